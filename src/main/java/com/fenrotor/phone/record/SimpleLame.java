/*
 * JNI bridge to the native mp3lame encoder, whose state lives on the native side; callers must run
 * init, then encode and flush, then close, as RecordingThread does.
 */
package com.fenrotor.phone.record;

public class SimpleLame {

    public static native void init(int inSampleRate, int outChannel, int outSampkeRate, int outBitrate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();

    /**
     * Convinient call of init()
     */
    public static void initEncoderDefault(int inSampleRate, int outChannel, int outSampkeRate, int outBitrate) {
        // Fixes quality at 7.
        init(inSampleRate, outChannel, outSampkeRate, outBitrate, 7);
    }
}
