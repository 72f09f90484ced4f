/*
 * Records microphone audio into an MP3 file under external storage by handing the work to a
 * RecordingThread. The constructor fixes the sample rate and output file. startRecording launches
 * the thread, and stopRecording clears the volatile recording flag that the thread's loop polls.
 * Progress and errors reach the optional Handler as the MSG_ constants. The static block loads the
 * native mp3lame library when the class is first loaded.
 */
package com.fenrotor.phone.record;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * 类说明：Mp3录制器
 */
public class Mp3Recorder {
    /** 消息：开始录制 */
    public final static int MSG_STARTED = 0;
    /** 消息：录制结束 */
    public final static int MSG_FINISHED = 1;
    /** 消息：读取buffer失败 */
    public final static int MSG_ERROR_BUFFER = 2;
    /** 消息：创建输出文件失败 */
    public final static int MSG_ERROR_FILE = 3;
    /** 消息：启动录音失败 */
    public final static int MSG_ERROR_START = 4;
    /** 消息：读取录音数据失败 */
    public final static int MSG_ERROR_READ = 5;
    /** 消息：编码mp3帧失败 */
    public final static int MSG_ERROR_ENCODE = 6;
    /** 消息：写入mp3文件失败 */
    public final static int MSG_ERROR_WRITE = 7;
    /** 消息：关闭mp3语音输出流失败 */
    public final static int MSG_ERROR_CLOSE = 8;
    /** 消息：录制准备中... */
    public final static int MSG_PREPARING = 9;

    Handler messageHandler;
    int sampleRate;
    File outputFile;
    /**
     * Written by callers and by the recording thread, and read on each pass of the thread's loop;
     * volatile makes a stop from another thread visible to that loop.
     */
    volatile boolean recording = false;
    private Thread recordingThread;
    /**
     * Read by RecordingThread.run, which only posts MSG_PREPARING when this is false and keeps
     * going.
     */
    static boolean libraryLoaded = false;
    static {
        try {
            System.loadLibrary("mp3lame");
            libraryLoaded = true;
        } catch (Exception e) {
            libraryLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * sampleRate must be positive or InvalidParameterException is thrown; the file path becomes
     * <external storage>/u17phone/sound/<outputFileName>, creating the folders if missing.
     */
    public Mp3Recorder(String outputFileName, int sampleRate) {
        if (sampleRate <= 0) {
            throw new InvalidParameterException("Invalid sample rate specified.");
        }
        this.sampleRate = sampleRate;
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String saveDir = sdcardPath + File.separator + "u17phone" + File.separator + "sound";
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Only the path is set here; the file itself is created or truncated when the thread opens
        // it.
        outputFile = new File(dirFile, outputFileName);
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Does nothing when no file has been written yet.
     */
    public void deleteOutputFile() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }


    /**
     * Synchronized, and a no-op while the flag is set or an earlier thread is still alive, so
     * repeated calls or a restart during the final flush never run two threads.
     */
    public synchronized void startRecording() {
        // The recording flag is set before the thread starts, so a stopRecording that comes before
        // the thread reaches its loop is not lost.
        if (!isRecording() && (recordingThread == null || !recordingThread.isAlive())) {
            recording = true;
            recordingThread = new RecordingThread(this);
            recordingThread.start();
        }
    }

    /**
     * Returns at once without waiting; the thread flushes, closes the file and sends MSG_FINISHED
     * later.
     */
    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }


    /**
     * The thread reads this field at each report, so null means no messages are sent.
     */
    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

}
