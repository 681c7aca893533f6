/*
 * A custom layout that inflates the voice-sending view into itself and drives the microphone
 * image's frame animation. The constructor installs the animation as the microphone background and
 * keeps it, so start, stop and stopAnimation only control playback.
 */
package com.caltavan.nn.im.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavan.nn.R;

public class VoiceSendingView extends RelativeLayout {


    private AnimationDrawable animationDrawable;

    public VoiceSendingView(Context context,AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending,this);

        ImageView microphone = findViewById(R.id.microphone);
        microphone.setBackgroundResource(R.drawable.animation_voice);
        // The cast needs R.drawable.animation_voice to be an animation-list drawable.
        animationDrawable = (AnimationDrawable)microphone.getBackground();
    }

    public void start() {
        animationDrawable.start();
    }

    public void stop() {
        animationDrawable.stop();
    }

    public void stopAnimation() {
        animationDrawable.stop();
    }
}
