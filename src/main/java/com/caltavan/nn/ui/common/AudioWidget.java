/*
 * Drives a compact audio player row, made of a cover image, an elapsed/total time label, a seek
 * bar and overlapping play and pause icons, which is bound to one Voice at a time and kept in step
 * with the shared playback manager on Niuren. Taps on the icons choose play, pause or resume from
 * getState, update the Voice, run the icon and cover animations and then call the manager.
 * Playback callbacks arrive through the PlaybackListener methods, which filter by URL and post
 * messages to a Handler, so the seek bar, time text and stop or pause visuals change on the
 * widget's looper thread. Call release when the row is discarded so the manager drops the listener
 * and pending messages are cleared.
 */
package com.caltavan.nn.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.audio.AudioPlaybackManager;
import com.caltavan.nn.audio.PlayState;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

public class AudioWidget implements View.OnClickListener, AudioPlaybackManager.PlaybackListener {

    /**
     * Message codes posted to handler: progress carries two position values plus the Voice, while
     * stop and pause carry only the Voice.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_PAUSE = 3;
    /**
     * Built-in covers used when a Voice has no icon URL; a cover index of n selects element n-1,
     * and any index below 1 selects the first.
     */
    public static int[] COVER_IMAGES = {R.drawable.voice_cover_1, R.drawable.voice_cover_2, R.drawable.voice_cover_3,
            R.drawable.voice_cover_4, R.drawable.voice_cover_5 };
    private View rootView;
    private ImageView coverView;
    private TextView timeView;
    private ImageView playAnimView;
    private ImageView playBgView;
    private ImageView playStatusView;
    private ImageView pauseBgView;
    private ImageView pauseStatusView;
    private SeekBar progressBar;
    private Voice voice;
    private StringBuffer timeBuffer;
    /**
     * Runs on the handler's looper, so every view change made for manager callbacks happens there;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // This local shadows the field, so the bound Voice is reached below as
                    // AudioWidget.this.voice.
                    Voice voice = (Voice) msg.obj;
                    int max = (int) voice.getTimeMs();
                    int progress = msg.arg2;
                    // A duration of 0 means the Voice has no length yet, so arg1 becomes the
                    // maximum; onProgress fills arg1 with its currentTime argument and the seek
                    // handler fills it with voice.getTime().
                    if (max == 0) {
                        max = msg.arg1;
                    }
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                    String totalTime = formatTime(max);
                    String currentTime = formatTime(progress);
                    timeView.setText(currentTime + "/" + totalTime);
                    // Only the bound Voice stores the position, so a message queued before
                    // updateVoice switched to another URL does not overwrite the new Voice.
                    if (isCurrentVoice(voice)) {
                        AudioWidget.this.voice.setCurrentPositionMs(progress);
                    }
                    break;
                case MSG_STOP:
                    // onStopped starts the reverse animations, and resetToStopped then sets the
                    // same end scales, image and cover position directly, so the row ends in the
                    // idle layout.
                    onStopped();
                    resetToStopped();
                    resetTimeText();
                    if (isCurrentVoice((Voice) msg.obj)) {
                        AudioWidget.this.voice.setCurrentPositionMs(0);
                    }
                    break;
                case MSG_PAUSE:
                    onPaused();
                    break;
            }
            return false;
        }
    };
    private Handler handler;
    private ObjectAnimator rotateAnimator;
    private float coverOriginX = 0;
    private float timeOriginX = 0;

    /**
     * Passing false removes the click listeners, so taps on either icon do nothing until the row
     * is bound again with true.
     */
    public void bindVoice(Voice voice, boolean enable) {
        updateVoice(voice);
        if (enable) {
            pauseBgView.setOnClickListener(this);
            playBgView.setOnClickListener(this);
        } else {
            pauseBgView.setOnClickListener(null);
            playBgView.setOnClickListener(null);
        }
    }

    /**
     * Starts from the idle layout, then copies state and position from the manager's current Voice
     * when its URL matches, so a row for the voice being played or paused shows that state without
     * animating.
     */
    public void updateVoice(Voice voice) {
        this.voice = voice;
        resetLayout();
        updateTimeText(voice.getCurrentPositionMs());
        Voice currentVoice = Niuren.audiomanager.getCurrentVoice();
        if (currentVoice != null && currentVoice.getUrl().equals(voice.getUrl())) {
            // Measuring with unspecified specs gives the cover a measured width before layout,
            // which setCoverOffset needs in order to shift the cover when syncPlayState shows the
            // playing state.
            if (voice.getState() != Niuren.audiomanager.getState()) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                rootView.measure(widthMeasureSpec, heightMeasureSpec);
            }
            // The manager's Voice can be a different object with the same URL, so its state and
            // position are copied onto the bound one.
            voice.setState(currentVoice.getState());
            voice.setCurrentPositionMs(currentVoice.getCurrentPositionMs());
            syncPlayState();
            // resetLayout filled the bar from the bound Voice before the sync, so a paused voice
            // gets the manager's duration and position here.
            if (currentVoice.getState() == PlayState.PAUSE) {
                progressBar.setMax((int) currentVoice.getTimeMs());
                progressBar.setProgress((int) currentVoice.getCurrentPositionMs());
            }
        }
        // Repeated after the sync so the label shows the position copied from the manager.
        updateTimeText(voice.getCurrentPositionMs());
        if (TextUtils.isEmpty(voice.getIcon())) {
            // Example: cover index 3 shows COVER_IMAGES[2], while 0 or a negative index falls back
            // to COVER_IMAGES[0].
            coverView.setImageResource(COVER_IMAGES[voice.getCover_index() - 1 >= 0 ? voice.getCover_index() - 1: 0]);
        } else {
            Glide.with(rootView.getContext()).load(voice.getIcon()).asBitmap()
                    .centerCrop().into(coverView);
        }
    }

    /**
     * Applies the visuals for getState without animation; a different voice being current in the
     * manager reads as STOP here.
     */
    private void syncPlayState() {
        PlayState state = getState();
        switch (state) {
            case PAUSE:
                showPausedState();
                break;
            case PLAY:
                showPlayingState();
                break;
            case STOP:
                resetToStopped();
                break;
        }
    }

    private void resetTimeText() {
        updateTimeText(0);
    }

    /**
     * The total comes from the bound Voice's duration, so voice must be set before this runs.
     */
    private void updateTimeText(long currentTime) {
        String total = formatTime(voice.getTimeMs());
        String current = formatTime(currentTime);
        timeView.setText(current + "/" + total);
    }

    /**
     * Accepts either the audio_widget view itself or an ancestor that contains it; all child
     * lookups then go through that view.
     */
    public AudioWidget(View v) {
        if (v.getId() != R.id.audio_widget) {
            v = v.findViewById(R.id.audio_widget);
        }
        rootView = v;
        coverView = v.findViewById(R.id.voice_cover);
        timeView = v.findViewById(R.id.time);
        playAnimView = v.findViewById(R.id.voice_play_anim);
        playBgView = v.findViewById(R.id.icon_voice_play_bg);
        playStatusView = v.findViewById(R.id.voice_play_status);
        pauseBgView = v.findViewById(R.id.icon_voice_pause_bg);
        pauseStatusView = v.findViewById(R.id.voice_pause_status);
        progressBar = v.findViewById(R.id.progress);

        playBgView.setOnClickListener(this);
        pauseBgView.setOnClickListener(this);
        // resetLayout also creates the handler and registers with the manager; callbacks are
        // ignored until a Voice is bound, because isCurrentVoice needs one.
        resetLayout();
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag is applied only while this Voice is the one playing; in other states the
                // new bar position is not sent to the manager.
                if (handler != null && getState() == PlayState.PLAY && isCurrentVoice(voice)) {
                    long currentTime = seekBar.getProgress();
                    voice.setCurrentPositionMs(currentTime);
                    // Posts an immediate progress update with the new position as arg2 and
                    // voice.getTime() as the fallback maximum, then asks the manager to seek to
                    // the position stored on the Voice.
                    handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, (int) voice.getTime(), (int) currentTime, voice));
                    Niuren.audiomanager.seek(voice);
                }
            }
        });
    }

    /**
     * Puts every view into the idle layout: play icons at full size, pause icons and the playing
     * animation hidden, rotation stopped, and cover and time at their recorded origins.
     */
    private void resetLayout() {
        if (voice != null) {
            progressBar.setMax((int) voice.getTimeMs());
            progressBar.setProgress((int) voice.getCurrentPositionMs());
        } else {
            progressBar.setProgress(0);
        }
        rememberOrigins();
        playBgView.setScaleX(1.0f);
        playBgView.setScaleY(1.0f);
        playStatusView.setScaleX(1.0f);
        playStatusView.setScaleY(1.0f);
        pauseBgView.setScaleX(0f);
        pauseBgView.setScaleY(0f);
        pauseStatusView.setScaleX(0f);
        pauseStatusView.setScaleY(0f);
        playAnimView.setAlpha(0f);
        playAnimView.setScaleX(0f);
        setRotating(false);
        coverView.setX(coverOriginX);
        timeView.setX(timeOriginX);
        // The handler is created once, on the looper of the thread that first reaches here, which
        // is the constructor's thread.
        if (handler == null) {
            handler = new Handler(Looper.myLooper(), callback);
        }
        // Reached from the constructor and again on every updateVoice.
        Niuren.audiomanager.addListener(this);
    }

    /**
     * Changes only the bound Voice's data and leaves the views untouched; stopping also rewinds
     * the stored position to 0.
     */
    public void setState(PlayState state) {
        if (voice != null) {
            voice.setState(state);
            if (state == PlayState.STOP) {
                voice.setCurrentPositionMs(0);
            }
        }
    }

    public PlayState getState() {
        // A different URL being current in the manager makes this row read as STOP whatever its
        // own Voice holds, so a tap here takes the play path.
        return isOtherVoicePlaying() ? PlayState.STOP : voice == null ? PlayState.STOP : voice.getState();
    }

    private boolean isOtherVoicePlaying() {
        Voice currentVoice = Niuren.audiomanager.getCurrentVoice();
        String url = currentVoice == null ? null : currentVoice.getUrl();
        // False when the manager has no current Voice, the current one has no URL, or nothing is
        // bound.
        return currentVoice != null && url != null && voice != null && !url.equals(voice.getUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_voice_pause_bg:
            case R.id.icon_voice_play_bg:
                // Play and resume need a network connection; without one a toast is shown and the
                // state stays as it was, while pausing makes no such check.
                if (getState() == PlayState.STOP) {
                    if (NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
                        playVoice();
                    } else {
                        ToastUtils.show(Niuren.getContext(), R.string.error_network);
                    }
                } else if (getState() == PlayState.PLAY) {
                    pauseVoice();
                } else if (getState() == PlayState.PAUSE) {
                    if (NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
                        resumeVoice();
                    } else {
                        ToastUtils.show(Niuren.getContext(), R.string.error_network);
                    }
                }
                break;
        }
    }

    private boolean isCurrentVoice(Voice v) {
        // Voices match by URL rather than by identity, so separate objects for the same audio
        // count as the same voice.
        return voice != null && v != null && voice.getUrl().equals(v.getUrl());
    }

    /**
     * Immediate counterpart of onStopped, for when no animation is wanted.
     */
    private void resetToStopped() {
        showPauseImage();
        setRotating(false);
        applyIdleScales();
        setState(PlayState.STOP);
        setCoverOffset(false);
    }

    /**
     * Immediate playing layout for syncPlayState: pause icons shown, play icons hidden, cover
     * shifted and playing animation visible.
     */
    private void showPlayingState() {
        setState(PlayState.PLAY);
        showPlayingGif();
        setRotating(true);
        applyPlayingScales();
        setCoverOffset(true);
    }

    private void showPausedState() {
        setState(PlayState.PAUSE);
        showPauseImage();
        setRotating(false);
        applyIdleScales();
        setCoverOffset(false);
    }

    private void applyPlayingScales() {
        playBgView.setScaleX(0f);
        playBgView.setScaleY(0f);

        playStatusView.setScaleX(0f);
        playStatusView.setScaleY(0f);

        pauseBgView.setScaleX(1f);
        pauseBgView.setScaleY(1f);

        pauseStatusView.setScaleX(1f);
        pauseStatusView.setScaleY(1f);
    }

    private void applyIdleScales() {
        playBgView.setScaleX(1f);
        playBgView.setScaleY(1f);

        playStatusView.setScaleX(1f);
        playStatusView.setScaleY(1f);

        pauseBgView.setScaleX(0f);
        pauseBgView.setScaleY(0f);

        pauseStatusView.setScaleX(0f);
        pauseStatusView.setScaleY(0f);
    }

    /**
     * Sets PLAY and runs the animated transition only; it does not contact the manager.
     */
    public void startPlaying() {
        setState(PlayState.PLAY);
        showPlayingGif();
        setRotating(true);
        animateStartPlay();
        animateCover(true);
    }

    /**
     * The visuals change before manager.play is called, so the row shows the playing state at
     * once.
     */
    public void playVoice () {
        setState(PlayState.PLAY);
        startPlaying();
        Niuren.audiomanager.play(voice);
    }

    /**
     * Animated transition into the paused look, also run for MSG_PAUSE when the manager reports a
     * pause.
     */
    public void onPaused() {
        setState(PlayState.PAUSE);
        showPauseImage();
        animateStopIcons();
        setRotating(false);
        animateCover(false);
    }

    public void pauseVoice() {
        setState(PlayState.PAUSE);
        onPaused();
        Niuren.audiomanager.pause(voice);
    }


    public void resumeVoice() {
        setState(PlayState.PLAY);
        startPlaying();
        Niuren.audiomanager.play(voice);
    }

    /**
     * Animated transition to idle that also empties the progress bar; setState has already zeroed
     * the stored position.
     */
    public void onStopped() {
       setState(PlayState.STOP);
       showPauseImage();
       animateStopIcons();
       setRotating(false);
       animateCover(false);
       progressBar.setProgress(0);
   }

    public void stopVoice() {
        setState(PlayState.STOP);
        onStopped();
        Niuren.audiomanager.stop(voice);
    }

    /**
     * Moves the cover and time label left by one cover width at once; example: with coverOriginX
     * 40 and a measured width of 120, enabling puts the cover at -80.
     */
    private void setCoverOffset(boolean enable) {
        rememberOrigins();
        int width = coverView.getMeasuredWidth();
        if (enable) {
            coverView.setX(coverOriginX - width);
            timeView.setX(timeOriginX - width);
            playAnimView.setScaleX(1f);
            playAnimView.setAlpha(1f);
        } else {
            coverView.setX(coverOriginX);
            timeView.setX(timeOriginX);
            playAnimView.setScaleX(0f);
            playAnimView.setAlpha(0f);
        }
    }

    // Records the initial X positions once; later offsets are relative to them.
    private void rememberOrigins() {
        // Zero marks the origins as not yet recorded, so they are captured on the first call that
        // finds the time label's X non-zero.
        if (timeOriginX == 0) {
            coverOriginX = coverView.getX();
            timeOriginX = timeView.getX();
        }
    }

    /**
     * Animated form of setCoverOffset over 300 ms; it uses the laid-out width, and each run starts
     * from the opposite end position, so the views jump there first if they were elsewhere.
     */
    private void animateCover(boolean enable) {
        rememberOrigins();
        int width = coverView.getWidth();
        if (enable) {
            ObjectAnimator coverAnim = ObjectAnimator.ofFloat(coverView, "X", coverOriginX, coverOriginX - width);
            ObjectAnimator timeAnim = ObjectAnimator.ofFloat(timeView, "X", timeOriginX, timeOriginX - width);
            ObjectAnimator playAnimScale = ObjectAnimator.ofFloat(playAnimView, "scaleX", 0f, 1f);
            ObjectAnimator playAnimAlpha = ObjectAnimator.ofFloat(playAnimView, "alpha", 0f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.play(coverAnim).with(timeAnim).with(playAnimScale).with(playAnimAlpha);
            set.setDuration(300);
            set.setInterpolator(new AccelerateInterpolator());
            set.start();
        } else {
            ObjectAnimator coverAnim = ObjectAnimator.ofFloat(coverView, "X", coverOriginX - width, coverOriginX);
            ObjectAnimator timeAnim = ObjectAnimator.ofFloat(timeView, "X", timeOriginX - width, timeOriginX);
            ObjectAnimator playAnimScale = ObjectAnimator.ofFloat(playAnimView, "scaleX", 1f, 0f);
            ObjectAnimator playAnimAlpha = ObjectAnimator.ofFloat(playAnimView, "alpha", 1f, 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(coverAnim).with(timeAnim).with(playAnimScale).with(playAnimAlpha);
            set.setDuration(300);
            set.setInterpolator(new AccelerateInterpolator());
            set.start();
        }
    }

    /**
     * Spins the pause background a full turn every 3000 ms with repeat count -1, so it never stops
     * by itself; disabling cancels and drops the animator, so the next start builds a new one from
     * rotation 0.
     */
    private void setRotating(boolean enable) {
        if (enable) {
            if (rotateAnimator != null) {
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(pauseBgView, "rotation", 0f, 360f);
                rotateAnimator.setDuration(3000);
                rotateAnimator.setRepeatCount(-1);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.start();
            }
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    private void showPlayingGif() {
        Glide.with(rootView.getContext())
                .load("file:///android_asset/anim_voice_playing.gif")
                .asGif().fitCenter().into(playAnimView);
    }

    /**
     * Skips the load when the view's context is an Activity that has already been destroyed,
     * because Glide rejects loads for such an Activity.
     */
    private void showPauseImage() {
        Context context = rootView.getContext();
        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
            Glide.with(rootView.getContext()).load("file:///android_asset/anim_voice_pause.png").asBitmap().into(playAnimView);
        }
    }

    /**
     * Timeline: the pause background pulses 1 to 1.2 to 1 over 250 ms; after a 150 ms delay the
     * play icons shrink to 0 in 100 ms and the pause symbol settles from 1.2 to 1 in 250 ms, and
     * the playing GIF is loaded when the pulse ends.
     */
    private void animateStartPlay() {
        ObjectAnimator playbgScaleX = ObjectAnimator.ofFloat(playBgView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator playbgScaleY = ObjectAnimator.ofFloat(playBgView, "scaleY", 1.0f, 0.0f);
        AnimatorSet playBgAnimatorSet = new AnimatorSet();
        playBgAnimatorSet.play(playbgScaleX).with(playbgScaleY);
        playBgAnimatorSet.setDuration(100);
        playBgAnimatorSet.setInterpolator(new AccelerateInterpolator());
        playBgAnimatorSet.setStartDelay(150);
        playBgAnimatorSet.start();

        ObjectAnimator playBgStatusScaleX = ObjectAnimator.ofFloat(playStatusView, "scaleX", 1f, 0f);
        ObjectAnimator playBgStatusScaleY = ObjectAnimator.ofFloat(playStatusView, "scaleY", 1f, 0f);
        AnimatorSet playStatusAnimatorSet = new AnimatorSet();
        playStatusAnimatorSet.play(playBgStatusScaleX).with(playBgStatusScaleY);
        playStatusAnimatorSet.setDuration(100);
        playStatusAnimatorSet.setInterpolator(new AccelerateInterpolator());
        playStatusAnimatorSet.setStartDelay(150);
        playStatusAnimatorSet.start();

        ObjectAnimator pauseBgScaleX = ObjectAnimator.ofFloat(pauseBgView, "scaleX", 1f, 1.2f, 1.0f);
        ObjectAnimator pauseBgScaleY = ObjectAnimator.ofFloat(pauseBgView, "scaleY", 1f, 1.2f, 1.0f);
        pauseBgScaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rootView.getContext() != null) {
                    showPlayingGif();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet pauseBgAnimatorSet = new AnimatorSet();
        pauseBgAnimatorSet.play(pauseBgScaleX).with(pauseBgScaleY);
        pauseBgAnimatorSet.setDuration(250);
        pauseBgAnimatorSet.setInterpolator(new AccelerateInterpolator());
        pauseBgAnimatorSet.start();

        ObjectAnimator pauseBgStatusScaleX = ObjectAnimator.ofFloat(pauseStatusView, "scaleX", 1.2f, 1.0f);
        ObjectAnimator pauseBgStatusScaleY = ObjectAnimator.ofFloat(pauseStatusView, "scaleY", 1.2f, 1.0f);
        AnimatorSet pauseStatusAnimatorSet = new AnimatorSet();
        pauseStatusAnimatorSet.play(pauseBgStatusScaleX).with(pauseBgStatusScaleY);
        pauseStatusAnimatorSet.setDuration(250);
        pauseStatusAnimatorSet.setStartDelay(150);
        pauseStatusAnimatorSet.setInterpolator(new AccelerateInterpolator());
        pauseStatusAnimatorSet.start();
    }

    /**
     * Reverse of animateStartPlay: the play background grows from 0 in 200 ms and the play symbol
     * overshoots 0, 1, 1.4, 1 in 300 ms; after a 100 ms delay the pause symbol shrinks to 0 and
     * the pause background pulses.
     */
    public void animateStopIcons() {
        ObjectAnimator playbgScaleX = ObjectAnimator.ofFloat(playBgView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator playbgScaleY = ObjectAnimator.ofFloat(playBgView, "scaleY", 0.0f, 1.0f);
        AnimatorSet playBgAnimatorSet = new AnimatorSet();
        playBgAnimatorSet.play(playbgScaleX).with(playbgScaleY);
        playBgAnimatorSet.setDuration(200);
        playBgAnimatorSet.setInterpolator(new AccelerateInterpolator());
        playBgAnimatorSet.start();

        ObjectAnimator playBgStatusScaleX = ObjectAnimator.ofFloat(playStatusView, "scaleX", 0f, 1f, 1.4f, 1f);
        ObjectAnimator playBgStatusScaleY = ObjectAnimator.ofFloat(playStatusView, "scaleY", 0f, 1f, 1.4f, 1f);
        AnimatorSet playStatusAnimatorSet = new AnimatorSet();
        playStatusAnimatorSet.play(playBgStatusScaleX).with(playBgStatusScaleY);
        playStatusAnimatorSet.setDuration(300);
        playStatusAnimatorSet.setInterpolator(new AccelerateInterpolator());
        playStatusAnimatorSet.start();

        ObjectAnimator pauseBgScaleX = ObjectAnimator.ofFloat(pauseBgView, "scaleX", 1f, 1.2f, 1.0f);
        ObjectAnimator pauseBgScaleY = ObjectAnimator.ofFloat(pauseBgView, "scaleY", 1f, 1.2f, 1.0f);
        pauseBgScaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pulse ends at scale 1, so the background is hidden explicitly once it
                // finishes.
                pauseBgView.setScaleX(0);
                pauseBgView.setScaleY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet pauseBgAnimatorSet = new AnimatorSet();
        pauseBgAnimatorSet.play(pauseBgScaleX).with(pauseBgScaleY);
        pauseBgAnimatorSet.setDuration(200);
        pauseBgAnimatorSet.setInterpolator(new AccelerateInterpolator());
        pauseBgAnimatorSet.setStartDelay(100);
        pauseBgAnimatorSet.start();

        ObjectAnimator pauseStatusScaleX = ObjectAnimator.ofFloat(pauseStatusView, "scaleX", 1f, 0f);
        ObjectAnimator pauseStatusScaleY = ObjectAnimator.ofFloat(pauseStatusView, "scaleY", 1f, 0f);
        AnimatorSet pauseStatusAnimatorSet = new AnimatorSet();
        pauseStatusAnimatorSet.play(pauseStatusScaleX).with(pauseStatusScaleY);
        pauseStatusAnimatorSet.setDuration(200);
        pauseStatusAnimatorSet.setInterpolator(new AccelerateInterpolator());
        pauseStatusAnimatorSet.setStartDelay(100);
        pauseStatusAnimatorSet.start();
    }

    /**
     * Unregisters from the manager and drops queued progress, stop and pause messages, so none of
     * them reach this widget's views afterwards.
     */
    public void release() {
        Niuren.audiomanager.removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgress(Voice voice, long currentTime, long amount) {
        // Progress is shown only while this row reads as playing and the Voice matches by URL; the
        // second and third arguments become arg1 and arg2.
        if (handler != null && getState() == PlayState.PLAY && isCurrentVoice(voice)) {
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, (int) currentTime, (int) amount, voice));
        }
    }

    @Override
    public void onPlay(Voice voice) {
    }

    @Override
    public void onPause(Voice voice) {
        // A pause is forwarded in any state, as long as the URL matches.
        if (handler != null && isCurrentVoice(voice)) {
            handler.sendMessage(handler.obtainMessage(MSG_PAUSE, voice));
        }
    }

    @Override
    public void onStop(Voice voice) {
        Log.e("onStop", voice.toString());
        // A stop is forwarded after logging, and only for the bound Voice.
        if (handler != null && isCurrentVoice(voice)) {
            handler.sendMessage(handler.obtainMessage(MSG_STOP, voice));
        }
    }

    private String formatTime(long time) {
        if (timeBuffer == null) {
            timeBuffer = new StringBuffer(5);
        } else {
            timeBuffer.delete(0, timeBuffer.length());
        }
        // The text itself comes from AudioPlaybackManager.formatTime.
        return AudioPlaybackManager.formatTime(time);
    }
}
