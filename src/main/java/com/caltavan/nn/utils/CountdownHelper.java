/*
 * Counts down from 60 once per second on a java.util.Timer thread and relays each step to a
 * CountdownListener through a Handler, so the listener runs on the looper of the thread that
 * created the helper. start() calls onStart directly and schedules the task. Each run posts a tick
 * with the decremented count; once the count is 0 it calls finish(), which stops the timer and
 * posts a finish message that restores 60 and calls onFinish. Tick and finish messages are dropped
 * while the fragment is null or not added.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.caltavan.nn.ui.base.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒倒数一次，在 fragment 仍附着时把进度回调给监听器。
 */
public class CountdownHelper {

    public final static int COUNTDOWN_SECONDS = 60;
    private final int MSG_TICK = 1;
    private final int MSG_FINISH = 2;

    private Handler handler;
    private CountdownListener listener;
    /**
     * Counts down from 60: the first run sends 59 at once, the sixtieth run sends 0 about 59
     * seconds later, and the run after that finishes. cancel() leaves this value as it is, so a
     * later start() resumes from it.
     */
    private int remainingSeconds=COUNTDOWN_SECONDS;
    private Timer timer;

    private BaseFragment fragment;

    public static CountdownHelper create(BaseFragment fragment){
        return new CountdownHelper(fragment);
    }

    private CountdownHelper(BaseFragment fragment){

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning early drops the message, so a detached fragment gets no tick or finish
                // callbacks.
                if (CountdownHelper.this.fragment==null || !CountdownHelper.this.fragment.isAdded()){
                    return false;
                }

                switch (msg.what){
                    case MSG_FINISH:
                        remainingSeconds = COUNTDOWN_SECONDS;
                        cancel();
                        notifyFinish();
                        break;
                    case MSG_TICK:
                        notifyTick(msg.arg1);
                        break;
                }
                return false;
            }
        });

        this.fragment = fragment;
    }

    private void notifyStart(){
        if (listener != null)
            listener.onStart();
    }

    private void notifyTick(int seconds){
        if (listener != null)
            listener.onTick(seconds);
    }

    private void notifyFinish(){
        if (listener != null)
            listener.onFinish();
    }


    private Activity getActivity(){
        return this.fragment == null ? null : fragment.getActivity();
    }

    public void cancel(){
        if (timer != null){
            timer.cancel();
        }
    }

    public void finish(){
        if (timer != null){
            timer.cancel();
        }

        if (handler != null){
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }

    public void start(){
        notifyStart();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (remainingSeconds == 0){
                    finish();
                }else{
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_TICK;
                    msg.arg1 = --remainingSeconds;
                    msg.sendToTarget();
                }
            }
        }, 0, 1000);
    }

    public void setListener(CountdownListener countdownListener) {
        this.listener = countdownListener;
    }

    public interface CountdownListener{
        void onStart();
        void onTick(int seconds);
        void onFinish();
    }
}
