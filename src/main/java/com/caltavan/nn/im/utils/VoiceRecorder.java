package com.caltavan.nn.im.utils;

import android.os.SystemClock;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.audio.AudioRecorder;

import java.io.File;

/**
 * Records one voice clip for a chat message into a new AAC file in the cache folder, through the
 * app's audio.AudioRecorder. getDuration is the recorded length in whole seconds.
 */
public class VoiceRecorder {

    private AudioRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void startRecording() {
        File dir = new File(Niuren.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".aac");
        filePath = file.getPath();
        duration = 0;
        startTime = SystemClock.elapsedRealtime();
        recorder = new AudioRecorder();
        recorder.setOutputFile(file);
        recorder.start();
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
            duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
