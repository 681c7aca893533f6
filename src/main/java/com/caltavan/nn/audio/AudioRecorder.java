/*
 * Records microphone PCM on a background thread and passes each read buffer to an AacEncoder that
 * writes to outputFile, keeping a mean-square level for display. start launches record, which
 * loops until the state becomes STOP. pause makes the loop wait on lock after its current pass,
 * and resume wakes it. stop sets STOP, then waits on lock until record has released the recorder
 * and encoder and notified back. setOutputFile has to be called before start.
 */
package com.caltavan.nn.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class AudioRecorder {
    public static enum RecordState {
        RECORDING, PAUSH, STOP
    }

    // 录音状态
    private RecordState state = RecordState.STOP;
    // 录音机
    private AudioRecord recorder;
    // 锁
    private Object lock = new Object();
    // 当前振幅（均方值）
    private int amplitude = 0;
    // 音频源
    private int audioSource;
    // 采样率
    private int sampleRate;
    // 音道
    private int channelConfig;
    // 音频格式
    private int audioFormat;
    // 最小的缓冲
    private int bufferSize;

    // 输出文件
    public File outputFile;

    public AudioRecorder() {
        audioSource = MediaRecorder.AudioSource.MIC;
        sampleRate = 44100;  //单通道44.1kHz
        channelConfig = AudioFormat.CHANNEL_IN_MONO; // 声道 MONO
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;  // PCM_16BIT
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat); // 最小缓冲
    }

    public AudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                         int bufferSize) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSize = bufferSize;
    }

    // 获取当前振幅
    public int getAmplitude() {
        return amplitude;
    }

    // 获取最大值
    public int getMaxAmplitude() {
        // The full-scale value for 16-bit samples; any other format is treated as 8-bit.
        return audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 32768 : 255;
    }

    public RecordState getState() {
        return state;
    }

    public void setOutputFile(File f) {
        outputFile = f;
    }

    public void start() {
        // Only starts from STOP, so calling start while recording or paused does nothing and never
        // launches a second thread.
        if (state == RecordState.STOP) {
            state = RecordState.RECORDING;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            });
            thread.start();
        }
    }

    public void stop() {
        if (getState() != RecordState.STOP) {
            try {
                synchronized (lock) {
                    // A paused loop is sitting in lock.wait, so it is woken first; it then sees
                    // STOP and leaves the loop. The wait below releases the lock, which lets
                    // record take it for its final notify.
                    if (getState() == RecordState.PAUSH) {
                        lock.notifyAll(); // 再次激活wait
                    }
                    state = RecordState.STOP;
                    lock.wait(); // 等待Stop执行完毕
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (state == RecordState.RECORDING) {
            state = RecordState.PAUSH;
        }
    }

    public void resume() {
        if (state == RecordState.PAUSH) {
            // The state changes before the notify. record re-checks the state while holding the
            // lock, so a resume that arrives just before the loop waits is not lost.
            state = RecordState.RECORDING;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private void record() {
        Log.d("AudioRecord", "init");
        AacEncoder encoder = new AacEncoder(outputFile);
        // On encoder failure the thread ends without creating an AudioRecord.
        if (!encoder.prepare()) {
            Log.e("AudioRecord", "音频编码器初始化失败");
            state = RecordState.STOP;
            return;
        }
        byte[] buffer = new byte[this.bufferSize];
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat,
                bufferSize);
        recorder.startRecording();
        Log.d("AudioRecord", "start");
        while (state != RecordState.STOP) {
            long time = System.nanoTime();
            int len = recorder.read(buffer, 0, buffer.length);
            encoder.encode(buffer);
            amplitude = computeMeanSquare(buffer, len);
            // db is only logged; with a mean square of 0, Math.log10 gives negative infinity.
            double db = 10 * Math.log10(amplitude);
            if (state == RecordState.PAUSH) {
                Log.i("AudioRecord", "pause");
                try {
                    amplitude = 0;
                    synchronized (lock) {
                        if (state == RecordState.PAUSH) {
                            lock.wait();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("AudioRecord", "recording ms:" + (System.nanoTime() - time) / (1000 * 1000) + " amplitude " + amplitude + " volume:" + db);
        }
        state = RecordState.STOP;
        Log.i("AudioRecord", "stop");
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        encoder.release();
        Log.d("AudioRecord", "release");
        // Wakes stop, which is waiting for this point.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private int computeMeanSquare(byte[] buffer, int len) {
        // Squares each signed byte, sums the squares and divides by len with integer division. For
        // bytes 2 and -3 the result is (4 + 9) / 2 = 6, and a len of 0 or less returns 0.
        int amplitude = 0;
        for (int i = 0; i < len; i++) {
            amplitude += buffer[i] * buffer[i];
        }
        if (len > 0) {
            amplitude /= len;
        }
        return amplitude;
    }
}
