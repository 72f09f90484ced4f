/*
 * Runs one recording session for an Mp3Recorder: it sizes the buffers, opens the output file,
 * starts the microphone, then reads 16-bit mono PCM, encodes it through SimpleLame and appends the
 * MP3 bytes until the recorder's flag drops or a step fails. After the loop it flushes the
 * encoder's remaining frames and closes the file. The nested finally blocks then stop and release
 * the AudioRecord, close the encoder and clear the flag. Each outcome is posted, if a Handler is
 * set, as one of the Mp3Recorder MSG_ codes.
 */
package com.fenrotor.phone.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频录制线程
 */
class RecordingThread extends Thread {

    /**
     * Shared with the caller: sampleRate, outputFile and messageHandler are read from it, and its
     * recording flag is cleared here.
     */
    final Mp3Recorder recorder;

    /**
     * 构造
     *
     * @param recorder Mp3Recorder实例
     */
    RecordingThread(Mp3Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (!Mp3Recorder.libraryLoaded) {
            if (recorder.messageHandler != null) {
                recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_PREPARING);
            }

        }
        //设置线程优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        //初始化buffer大小
        int buffSize = AudioRecord.getMinBufferSize(recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative size means the device rejects this rate or format; clearing the flag lets
        // isRecording report false and a later startRecording try again.
        if (buffSize < 0) {
            if (recorder.messageHandler != null) {
                recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_BUFFER);
            }
            recorder.recording = false;
            return;
        }
        // The internal buffer is twice the minimum, to give headroom between reads.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buffSize * 2);

        // Holds five seconds of samples at twice the rate, e.g. 8000 Hz gives 8000 × 2 × 1 × 5 =
        // 80000 shorts.
        short[] buffer = new short[recorder.sampleRate * 2 * 1 * 5];
        // Output room scales with the input, e.g. 80000 shorts gives 7200 + 80000 × 2 × 1.25 =
        // 207200 bytes.
        byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

        FileOutputStream output;
        try {
            output = new FileOutputStream(recorder.outputFile);
        } catch (FileNotFoundException e) {
            if (recorder.messageHandler != null) {
                recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_FILE);
            }
            recorder.recording = false;
            return;
        }
        //初始化编码器..
        SimpleLame.initEncoderDefault(recorder.sampleRate, 1, recorder.sampleRate, 32);

        // Mp3Recorder.startRecording set the flag before this thread started, so a stopRecording
        // made since then ends the loop at once. The outer finally clears it on every exit path.
        try {
            try {
                // AudioRecord throws IllegalStateException here when it failed to initialise; the
                // return skips MSG_FINISHED, but both finally blocks still run.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                //如果录制不能开始..
                if (recorder.messageHandler != null) {
                    recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_START);
                }
                return;
            }
            try {
                //录制已经开始..
                if (recorder.messageHandler != null) {
                    recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_STARTED);
                }
                while (recorder.recording) {
                    // Returns the number of shorts read, or a negative error code.
                    int bytesRead = audioRecord.read(buffer, 0, buffSize);
                    if (bytesRead < 0) {
                        if (recorder.messageHandler != null) {
                            recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_READ);
                        }
                        break;
                    } else if (bytesRead == 0) {
                        // Nothing was read, so the loop polls the flag again without encoding.
                        continue;
                    }

                    // The mono buffer is passed as both left and right channels; a result of 0
                    // means the encoder is still buffering.
                    int encodedBytes = SimpleLame.encode(buffer, buffer, bytesRead, mp3buffer);
                    if (encodedBytes < 0) {
                        if (recorder.messageHandler != null) {
                            recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_ENCODE);
                        }
                        break;
                    } else if (encodedBytes == 0) {
                        continue;
                    }
                    try {
                        output.write(mp3buffer, 0, encodedBytes);
                    } catch (IOException e) {
                        if (recorder.messageHandler != null) {
                            recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_WRITE);
                        }
                        break;
                    }
                }

                // Runs after every loop exit, including error breaks, so frames held inside the
                // encoder reach the file.
                int flushResult = SimpleLame.flush(mp3buffer);
                if (flushResult < 0) {
                    if (recorder.messageHandler != null) {
                        recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_ENCODE);
                    }
                }
                if (flushResult > 0) {
                    try {
                        output.write(mp3buffer, 0, flushResult);
                    } catch (IOException e) {
                        if (recorder.messageHandler != null) {
                            recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_WRITE);
                        }
                    }
                }
                try {
                    output.close();
                } catch (IOException e) {
                    if (recorder.messageHandler != null) {
                        recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_CLOSE);
                    }
                }
            } finally {
                // Runs on any exit from the inner block, including the start failure, so the
                // microphone is always freed.
                audioRecord.stop();
                audioRecord.release();
            }

        } finally {
            // Clears the flag on every path, so a new startRecording can succeed once this thread
            // ends.
            SimpleLame.close();
            recorder.recording = false;
        }

        // Reached only when recording actually started and the session ended without an exception.
        if (recorder.messageHandler != null)
            recorder.messageHandler.sendEmptyMessage(Mp3Recorder.MSG_FINISHED);

    }
}
