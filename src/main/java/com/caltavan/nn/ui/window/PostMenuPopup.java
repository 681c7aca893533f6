/*
 * Shows a bottom menu with three post buttons (text, voice and vote) that slide up into place and
 * slide back down when the menu closes. The static show helpers inflate the layout and build the
 * popup. The constructor wires clicks and the back or menu key, then posts the entrance animation.
 * entranceOffset is measured at entrance time and reused as the exit distance. Closing always runs
 * animateDismiss, whose set dismisses the popup when it ends. A button click also adds a second
 * listener that then opens the writer screen for the stored club.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.UIWriterActivity;

public class PostMenuPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    private View contentView;
    private View textView;
    private View voteView;
    private View voiceView;
    private View tipsView;
    private Activity activity;
    /**
     * Forwarded to UIWriterActivity when a button is picked; it stays null when the popup is
     * opened through show(Activity).
     */
    private Club club;

    public void setClub(Club club) {
        this.club = club;
    }

    /**
     * The view is measured with no size limits so that it has measured sizes before the popup
     * window lays it out.
     */
    private void bindViews(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tipsView = view.findViewById(R.id.menu_post_tips);
        textView = view.findViewById(R.id.menu_post_text);
        voiceView = view.findViewById(R.id.menu_post_voice);
        voteView = view.findViewById(R.id.menu_post_vote);
    }

    /**
     * This opens the menu with no club and with showTips false.
     */
    public static void show(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.ui_write_post_op, null);
        PostMenuPopup popup = new PostMenuPopup(activity, view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup.show();
    }

    public static void show(Activity activity, Club club, boolean showTips) {
        View view = activity.getLayoutInflater().inflate(R.layout.ui_write_post_op, null);
        PostMenuPopup popup = new PostMenuPopup(activity, view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, showTips);
        popup.setClub(club);
        popup.show();
    }

    public static void show(Activity activity, Club club) {
        show(activity, club, false);
    }

    /**
     * Only text, voice and vote get this class as their click listener; cancel gets its own
     * listener that closes the menu with the exit animation.
     */
    public PostMenuPopup(Activity activity, View view, int w, int h, boolean showTips) {
        super(view, w, h);
        this.activity = activity;
        bindViews(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        contentView = getContentView();
        View textButton = contentView.findViewById(R.id.menu_post_text);
        View voiceButton = contentView.findViewById(R.id.menu_post_voice);
        View voteButton = contentView.findViewById(R.id.menu_post_vote);
        textButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        // The content view must be focusable in touch mode to receive the key events that onKey
        // handles.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        contentView.findViewById(R.id.menu_post_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAnimated();
                    }
                });
        // The entrance animation is posted so that it runs later on the UI thread, after the
        // static helpers have called show.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                startEntranceAnimation();
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    dismissAnimated();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void startEntranceAnimation() {
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0f);
        ViewCompat.animate(background).alpha(1f).setDuration(200).start();
        // Buttons start pushed down by the distance from textView's top to the bottom of the
        // content. With a measured height of 1800 px and textView at y 1200, each button starts
        // 600 px lower than its resting place.
        entranceOffset = contentView.getMeasuredHeight() - textView.getY();

        textView.setTranslationY(entranceOffset);
        voteView.setTranslationY(entranceOffset);
        voiceView.setTranslationY(entranceOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        playEntranceAnimation(animatorSet);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Set by the entrance animation and reused by the exit animation. It stays 0 until the posted
     * entrance has run.
     */
    float entranceOffset;

    /**
     * Each button rises from entranceOffset to 22 dp above its resting place over 300 ms, then
     * settles back to 0 over 200 ms. Vote starts 50 ms after text and voice 100 ms after text,
     * which staggers them.
     */
    public void playEntranceAnimation(AnimatorSet animatorSet) {
        int offset = -dpToPx(22);
        ObjectAnimator textAnimator1 = ObjectAnimator.ofFloat(textView, "translationY",
                entranceOffset, offset).setDuration(300);

        ObjectAnimator textAnimator2 = ObjectAnimator.ofFloat(textView, "translationY",
                offset, 0).setDuration(200);

        animatorSet.play(textAnimator1);
        animatorSet.play(textAnimator2).after(textAnimator1);

        offset = -dpToPx(22);
        ObjectAnimator voteAnimator1 = ObjectAnimator.ofFloat(voteView, "translationY",
                entranceOffset, offset).setDuration(300);

        ObjectAnimator voteAnimator2 = ObjectAnimator.ofFloat(voteView, "translationY",
                offset, 0).setDuration(200);

        // after(long) adds a delay before the animator, so vote starts 50 ms after the set starts.
        animatorSet.play(voteAnimator1).after(50);
        animatorSet.play(voteAnimator2).after(voteAnimator1);

        offset = -dpToPx(22);
        ObjectAnimator voiceAnimator1 = ObjectAnimator.ofFloat(voiceView, "translationY",
                entranceOffset, offset).setDuration(300);

        ObjectAnimator voiceAnimator2 = ObjectAnimator.ofFloat(voiceView, "translationY",
                offset, 0).setDuration(200);

        animatorSet.play(voiceAnimator1).after(100);
        animatorSet.play(voiceAnimator2).after(voiceAnimator1);
    }

    /**
     * The value is scaled by the screen density and truncated to an int. At density 3, 22 dp
     * becomes 66 px, so the overshoot above is -66 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, activity.getResources().getDisplayMetrics());
    }

    private void dismissAnimated() {
        animateDismiss(new AnimatorSet()).start();
    }

    /**
     * The background fade runs separately from the set, takes 600 ms and outlasts the 400 ms
     * button exit. The returned set dismisses the popup when it ends; callers must start it
     * themselves.
     */
    private AnimatorSet animateDismiss(AnimatorSet animatorSet) {
        View background = contentView.findViewById(R.id.background);
        ViewCompat.animate(background).alpha(0f).setDuration(600).start();

        playExitAnimation(animatorSet);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is not dismissed once the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                PostMenuPopup.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * The exit plays in the reverse order of the entrance: voice leaves first, vote after 50 ms
     * and text after 100 ms. Each button moves from 0 down by entranceOffset over 300 ms.
     */
    public void playExitAnimation(AnimatorSet animatorSet) {
        float offset = entranceOffset;
        ObjectAnimator voiceAnimator = ObjectAnimator.ofFloat(voiceView, "translationY", 0,
                offset).setDuration(300);
        animatorSet.play(voiceAnimator);

        ObjectAnimator voteAnimator = ObjectAnimator.ofFloat(voteView,
                "translationY", 0, offset).setDuration(300);
        animatorSet.play(voteAnimator).after(50);

        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(textView, "translationY", 0,
                offset).setDuration(300);
        animatorSet.play(textAnimator).after(100);

    }

    @Override
    public void onDismiss() {

    }

    /**
     * The popup is anchored to the bottom of the activity's decor view with no offset.
     */
    public void show() {
        View root = activity.getWindow().getDecorView();
        if (root != null) showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Only the three post buttons reach this method; ids that do not match are ignored.
        switch (v.getId()) {
            case R.id.menu_post_vote:
                openVotePost();
                break;
            case R.id.menu_post_voice:
                openVoicePost();
                break;
            case R.id.menu_post_text:
                openTextPost();
                break;
            default:
                break;

        }
    }

    private void openTextPost() {
        // This listener is added after the dismiss listener from animateDismiss, so the popup is
        // dismissed before the text writer is started. It makes the same activity check.
        AnimatorSet animatorSet = animateDismiss(new AnimatorSet());
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                UIWriterActivity.startPostInClub(getActivity(), club);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * This works like openTextPost but starts the audio writer.
     */
    private void openVoicePost() {
        AnimatorSet animatorSet = animateDismiss(new AnimatorSet());
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                UIWriterActivity.startAudioPostInClub(getActivity(), club);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    /**
     * This works like openTextPost, but the vote button opens the album writer.
     */
    private void openVotePost() {
        AnimatorSet animatorSet = animateDismiss(new AnimatorSet());
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                UIWriterActivity.startAlbumPostInClub(getActivity(), club);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
