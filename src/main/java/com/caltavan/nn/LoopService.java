/*
 * Background HandlerThread that runs API callbacks and audio playback work in order on one looper
 * thread. Once start() prepares the looper, it builds the handler and registers a NetWorkReceiver
 * for connectivity-action broadcasts. dispatchIntent unpacks a "what" code and a Serializable task
 * from an Intent and posts them. The handler then sends code 1 to the request manager and code 2
 * to the audio manager on this thread, and quit() drops anything still queued.
 */
package com.caltavan.nn;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.caltavan.nn.audio.AudioPlaybackManager;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.receiver.NetWorkReceiver;

import java.io.Serializable;

public class LoopService extends HandlerThread{
    public static final int MSG_API_TASK = 1;
    public static final int MSG_AUDIO_TASK = 2;

    private NetWorkReceiver receiver;
    private Niuren app;

    /**
     * volatile because both are written on the looper thread in onLooperPrepared and read on
     * whichever thread calls dispatchIntent or quit.
     */
    private volatile Looper looper;
    private volatile LoopHandler handler;

    public LoopService(Niuren context){
        super("NBLoopService");
        app = context;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        looper = getLooper();
        handler = new LoopHandler(looper);
        receiver = new NetWorkReceiver();
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean quit() {
        boolean quit = super.quit();
        if (quit){
            // Runs only when super.quit() returned true; pending API and audio messages are
            // removed from the queue rather than delivered.
            handler.removeCallbacksAndMessages(null);
        }
        return quit;
    }

    /**
     * handler is null until the looper is prepared, so call this only after start() has taken
     * effect. "what" must be 1 with a Task or 2 with a PlaybackTask. A missing "what" defaults to
     * 0, and the message is then ignored.
     */
    public void dispatchIntent(Intent intent){
        if (intent != null){
            int what = intent.getIntExtra("what", 0);
            Serializable task = intent.getSerializableExtra("task");

            if (task != null){
                // The task rides in msg.obj unchanged and the handler casts it by code, so a Task
                // paired with 2, or a PlaybackTask paired with 1, throws ClassCastException on the
                // looper thread.
                handler.sendMessage(handler.obtainMessage(what, task));
            }
        }
    }

    /**数据ApiTask*/
    private void runApiTask(RequestTaskManager.Task task){
        if (task != null){
            Niuren.apimanager.dispatchCallback(task);
        }
    }

    /**播放任务*/
    private void runAudioTask(AudioPlaybackManager.PlaybackTask task){
        if (task != null){
            Niuren.audiomanager.dispatch(task);
        }
    }

    private final class LoopHandler extends Handler{

        public LoopHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any code other than 1 or 2 matches no case, and its task is dropped.
            switch (msg.what){
                case MSG_API_TASK:
                    runApiTask((RequestTaskManager.Task) msg.obj);
                    break;
                case MSG_AUDIO_TASK:
                    runAudioTask((AudioPlaybackManager.PlaybackTask) msg.obj);
                    break;
            }
        }
    }

}
