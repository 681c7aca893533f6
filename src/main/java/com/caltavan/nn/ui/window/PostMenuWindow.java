/*
 * Shows a full-screen animated menu with three post-type icons (vote, voice, topic) and a "more"
 * toggle for a club. The constructor binds the views, makes the titles and the background
 * transparent, and starts the open animation. In that animation the icons fly in from fixed
 * offsets while they spin and grow, then bounce, and when the set ends the titles fade in. Tapping
 * "more" or the background, or pressing back or menu, plays the reverse close animation, which
 * dismisses the popup when it ends. Tapping an icon enlarges and fades it out, then opens the
 * matching writer screen for the club and dismisses. Each animation-end callback checks isShowing
 * first, so no work runs after the popup has closed.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.UIWriterActivity;
import com.caltavan.nn.utils.DensityUtils;

/**
 * 发帖菜单
 */
public class PostMenuWindow extends PopupWindow implements View.OnClickListener,
                                  View.OnKeyListener, PopupWindow.OnDismissListener{
    /**
     * Each icon is paired with a title. The titles only ever change alpha, while the icons are
     * translated, rotated and scaled.
     */
    private ImageView voteIcon;
    private TextView voteTitle;

    private ImageView voiceIcon;
    private TextView voiceTitle;

    private ImageView topicIcon;
    private TextView topicTitle;

    private ImageView moreIcon;

    /**
     * A full-screen view that receives outside taps and key events; it fades in on open and fades
     * out on close.
     */
    private View background;

    private Fragment fragment;
    private Club club;

    /**
     * The popup is anchored to the activity's decor view, so the fragment must be attached to an
     * activity.
     */
    public static void show(Fragment fragment,Club club){
        PostMenuWindow window = new PostMenuWindow(fragment,club);
        window.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public PostMenuWindow(Fragment fragment,Club club){
        this.fragment = fragment;
        this.club = club;
        LayoutInflater inflater = fragment.getLayoutInflater();
        View postWriteMenu = inflater.inflate(R.layout.ui_label_menu_post_write,null,false);
        setContentView(postWriteMenu);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(this);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        bindViews(postWriteMenu);
    }

    private void bindViews(View view){
        topicIcon = view.findViewById(R.id.menu_post_topic);
        voteTitle = view.findViewById(R.id.menu_post_vote_title);
        voiceIcon = view.findViewById(R.id.menu_post_voice);
        voiceTitle = view.findViewById(R.id.menu_post_voice_title);
        voteIcon = view.findViewById(R.id.menu_post_vote);
        topicTitle = view.findViewById(R.id.menu_post_topic_title);
        moreIcon = view.findViewById(R.id.menu_more);
        background = view.findViewById(R.id.background);
        background.setOnClickListener(this);
        background.setOnKeyListener(this);
        topicIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        voteIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        background = view.findViewById(R.id.background);

        // The titles and the background start invisible. The background is faded in by the open
        // animation, and the titles are faded in only after the icon set ends.
        voteTitle.setAlpha(0.0f);
        voiceTitle.setAlpha(0.0f);
        topicTitle.setAlpha(0.0f);
        background.setAlpha(0.0f);

        // The open animation starts inside the constructor, before show() calls showAtLocation.
        playOpenAnimation();
    }
    //设置动画时长
    private void setAnimDuration(ObjectAnimator animator,int duration){
        animator.setDuration(duration);
    }
    /**
     * The start offsets match the end positions of the close animation: vote at 130dp down, voice
     * at 65dp right and 80dp down, topic at 110dp right. The icons travel from there to 0, so
     * opening and closing mirror each other.
     */
    private void playOpenAnimation(){
        AnimatorSet showIconsSet = new AnimatorSet();
        {
            //相册子项动画
            ObjectAnimator voteTranslationY = ObjectAnimator.ofFloat(voteIcon,
                    "translationY",dpToPx(130),0.0f);
            ObjectAnimator voteRotation = ObjectAnimator.ofFloat(voteIcon,
                    "rotation",360.0f,0.0f);
            ObjectAnimator voteScaleX = ObjectAnimator.ofFloat(voteIcon,
                    "scaleX",0.45f,1.0f);
            ObjectAnimator voteScaleY = ObjectAnimator.ofFloat(voteIcon,
                    "scaleY",0.45f,1.0f);

            // Translation takes 200ms while rotation and scale take 400ms. Each icon therefore
            // reaches its place first and then keeps spinning from 360 to 0 degrees and growing
            // from 0.45 to 1.
            setAnimDuration(voteTranslationY,200);
            setAnimDuration(voteRotation,400);
            setAnimDuration(voteScaleX,400);
            setAnimDuration(voteScaleY,400);


            //语音子项动画
            ObjectAnimator voiceTranslationX = ObjectAnimator.ofFloat(voiceIcon,
                    "translationX",dpToPx(65),0.0f);
            ObjectAnimator voiceTranslationY = ObjectAnimator.ofFloat(voiceIcon,
                    "translationY",dpToPx(80),0.0f);
            ObjectAnimator voiceRotation = ObjectAnimator.ofFloat(voiceIcon,
                    "rotation",360.0f,0.0f);
            ObjectAnimator voiceScaleX = ObjectAnimator.ofFloat(voiceIcon,
                    "scaleX",0.45f,1.0f);
            ObjectAnimator voiceScaleY = ObjectAnimator.ofFloat(voiceIcon,
                    "scaleY",0.45f,1.0f);

            setAnimDuration(voiceTranslationX,200);
            setAnimDuration(voiceTranslationY,200);
            setAnimDuration(voiceRotation,400);
            setAnimDuration(voiceScaleX,400);
            setAnimDuration(voiceScaleY,400);

            // 图文子项
            ObjectAnimator topicTranslationX = ObjectAnimator.ofFloat(topicIcon,
                    "translationX",dpToPx(110),0.0f);
            ObjectAnimator topicRotation = ObjectAnimator.ofFloat(topicIcon,
                    "rotation",360.0f,0.0f);
            ObjectAnimator topicScaleX = ObjectAnimator.ofFloat(topicIcon,
                    "scaleX",0.45f,1.0f);
            ObjectAnimator topicScaleY = ObjectAnimator.ofFloat(topicIcon,
                    "scaleY",0.45f,1.0f);

            setAnimDuration(topicTranslationX,200);
            setAnimDuration(topicRotation,400);
            setAnimDuration(topicScaleX,400);
            setAnimDuration(topicScaleY,400);

            //more
            ObjectAnimator moreRotation = ObjectAnimator.ofFloat(moreIcon,
                    "rotation",0.0f,-45.0f);
            setAnimDuration(moreRotation,200);

            //反弹动画
            ObjectAnimator voteReover = ObjectAnimator.ofFloat(voteIcon,
                    "translationY",-dpToPx(4),dpToPx(4),0.0f);

            ObjectAnimator topicReover  = ObjectAnimator.ofFloat(topicIcon,
                    "translationX",-dpToPx(4),dpToPx(4),0.0f);
            ObjectAnimator voiceReoverX = ObjectAnimator.ofFloat(voiceIcon,"translationX",
                    -dpToPx(4),dpToPx(4),0.0f);
            ObjectAnimator voiceReoverY = ObjectAnimator.ofFloat(voiceIcon,
                    "translationY",-dpToPx(4),dpToPx(4),0.0f);

            setAnimDuration(voteReover,250);
            setAnimDuration(topicReover,250);
            setAnimDuration(voiceReoverX,250);
            setAnimDuration(voiceReoverY,250);

            //背景渐显
            background.animate().alpha(1.0f).setDuration(200).start();

            showIconsSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // If the popup closed before the set ended, the titles are not faded in.
                    if(isShowing()){
                        playTitleFadeIn();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            //反弹动画在相册子项位移动画执行完后再执行
            showIconsSet.play(voteTranslationY).with(voteRotation).with(voteScaleX)
                    .with(voteScaleY).with(voiceTranslationX).with(voiceTranslationY).with(voiceRotation)
                    .with(voiceScaleX).with(voiceScaleY).with(topicTranslationX).with(topicRotation)
                    .with(topicScaleX).with(topicScaleY).with(moreRotation)
                    .before(voteReover).before(topicReover).before(voiceReoverX).before(voiceReoverY);

            // An interpolator set on the AnimatorSet is applied to every child animation.
            showIconsSet.setInterpolator(new AccelerateDecelerateInterpolator());
            showIconsSet.start();
        }
    }
    //字体缓缓显示
    private void playTitleFadeIn(){
        ObjectAnimator voteTitleFadeIn = ObjectAnimator.ofFloat(topicTitle,"alpha",
                0.0f,1.0f);
        ObjectAnimator voiceTitleFadeIn = ObjectAnimator.ofFloat(voiceTitle,"alpha",
                0.0f,1.0f);
        ObjectAnimator topicTitleFadeIn = ObjectAnimator.ofFloat(voteTitle,"alpha",
                0.0f,1.0f);

        AnimatorSet showTitlesSet = new AnimatorSet();
        // The three fades run together, and the set's 200ms duration replaces the duration of each
        // child animation.
        showTitlesSet.playTogether(voteTitleFadeIn,voiceTitleFadeIn,topicTitleFadeIn);
        showTitlesSet.setInterpolator(new AccelerateDecelerateInterpolator());
        showTitlesSet.setDuration(200);
        showTitlesSet.start();
    }
    //关闭动画
    private void playCloseAnimation(){
        // The titles are hidden at once, without animation, so they never float beside icons that
        // are moving.
        topicTitle.setAlpha(0.0f);
        voiceTitle.setAlpha(0.0f);
        voteTitle.setAlpha(0.0f);
        //图标旋转动画
        AnimatorSet vanishSet = new AnimatorSet();
        {
            // Each icon turns from 0 to 760 degrees over 400ms, which is two full turns plus 40
            // degrees.
            ObjectAnimator topicRotation = ObjectAnimator.ofFloat(topicIcon,
                    "rotation",0.0f,760.0f);
            ObjectAnimator voiceRotation = ObjectAnimator.ofFloat(voiceIcon,
                    "rotation",0.0f,760.0f);
            ObjectAnimator voteRotation = ObjectAnimator.ofFloat(voteIcon,
                    "rotation",0.0f,760.0f);
            setAnimDuration(topicRotation,400);
            setAnimDuration(voiceRotation,400);
            setAnimDuration(voteRotation,400);

            vanishSet.playTogether(topicRotation,voteRotation,voiceRotation);
            vanishSet.start();
        }
        ///缩小
        ObjectAnimator topicShrinkX = ObjectAnimator.ofFloat(topicIcon,
                "scaleX",1.0f,0.0f);
        ObjectAnimator voiceShrinkX = ObjectAnimator.ofFloat(voiceIcon,
                "scaleX",1.0f,0.0f);
        ObjectAnimator voteShrinkX = ObjectAnimator.ofFloat(voteIcon,
                "scaleX",1.0f,0.0f);

        ObjectAnimator topicShrinkY = ObjectAnimator.ofFloat(topicIcon,
                "scaleY",1.0f,0.0f);
        ObjectAnimator voiceShrinkY = ObjectAnimator.ofFloat(voiceIcon,
                "scaleY",1.0f,0.0f);
        ObjectAnimator voteShrinkY = ObjectAnimator.ofFloat(voteIcon,
                "scaleY",1.0f,0.0f);

        setAnimDuration(topicShrinkX,200);
        setAnimDuration(voiceShrinkX,200);
        setAnimDuration(voteShrinkX,200);
        setAnimDuration(topicShrinkY,200);
        setAnimDuration(voiceShrinkY,200);
        setAnimDuration(voteShrinkY,200);
        //加号扭转动画
        ObjectAnimator moreRotation = ObjectAnimator.ofFloat(moreIcon,
                "rotation",-45.0f,0.0f);
        setAnimDuration(moreRotation,300);

        // These targets equal the open animation's start offsets, so the icons slide back to where
        // they came from while they shrink to scale 0.
        ObjectAnimator voteTranslateY = ObjectAnimator.ofFloat(voteIcon,
                "translationY",0.0f,dpToPx(130));
        ObjectAnimator voiceTranslateX = ObjectAnimator.ofFloat(voiceIcon,
                "translationX",0.0f,dpToPx(65));
        ObjectAnimator voiceTranslateY = ObjectAnimator.ofFloat(voiceIcon,
                "translationY",0.0f,dpToPx(80));
        ObjectAnimator topicTranslateX = ObjectAnimator.ofFloat(topicIcon,
                "translationX",0.0f,dpToPx(110));

        setAnimDuration(voteTranslateY,200);
        setAnimDuration(voiceTranslateX,200);
        setAnimDuration(voiceTranslateY,200);
        setAnimDuration(topicTranslateX,200);

        //关闭关系动画
        final AnimatorSet closeSet = new AnimatorSet();
        // All of these start together. The shrinks and translations take 200ms and the plus
        // rotation takes 300ms, so closeSet ends 300ms after it starts, which is about 600ms after
        // the close tap because of the delay below.
        closeSet.playTogether(moreRotation,voteShrinkY,voiceShrinkY,topicShrinkY,voteTranslateY,voiceTranslateX,
                             voiceTranslateY,topicTranslateX,topicShrinkX, voiceShrinkX,voteShrinkX);
        closeSet.setInterpolator(new AccelerateDecelerateInterpolator());
        closeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissal happens only if the popup is still showing, so the popup is not
                // dismissed a second time when it has already closed.
                if(isShowing()){
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The background fade starts at once and finishes at 200ms, before the icons begin to move
        // back at 300ms.
        background.animate().alpha(0.0f).setDuration(200).start();
        // closeSet starts only after a 300ms delay, which gives the spin time to play before the
        // icons move and shrink.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the popup was dismissed during the delay, closeSet is not started.
                if(isShowing()){
                    closeSet.start();
                }
            }
        },300);

        vanishSet.start();
    }

    private int dpToPx(int dp){
        // The conversion needs the fragment's context, so it must not run after the fragment has
        // detached.
        return DensityUtils.dpToPx(fragment.getContext(),dp);
    }

    @Override
    public void onClick(View view) {
        // "More" and the background both close the menu, while the three post icons first play the
        // click animation and then act.
        switch(view.getId()){
            case R.id.menu_more:
            case R.id.background:
                playCloseAnimation();
                break;
            case R.id.menu_post_vote:
            case R.id.menu_post_topic:
            case R.id.menu_post_voice:
                playItemClickAnimation(view);
                break;
        }
    }

    private void playItemClickAnimation(final View view){
        // Over 300ms the tapped icon grows from scale 1 to 4.5 and fades from alpha 1 to 0.
        final ObjectAnimator shrinkItemX = ObjectAnimator.ofFloat(view,
                "scaleX",1.0f,4.5f);
        final ObjectAnimator shrinkItemY = ObjectAnimator.ofFloat(view,"scaleY",
                1.0f,4.5f);
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view,
                "alpha",1.0f,0.0f);
        shrinkItemX.setDuration(300);
        shrinkItemY.setDuration(300);
        fadeOut.setDuration(300);

        AnimatorSet itemClickSet = new AnimatorSet();
        itemClickSet.playTogether(shrinkItemX,shrinkItemY,fadeOut);
        itemClickSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(isShowing()){
                    // The writer screen opens only while the fragment is still added, because
                    // getActivity() can return null after it detaches. When the fragment is not
                    // added, this callback neither opens a screen nor dismisses the popup.
                    if(fragment!=null&&fragment.isAdded()){
                        switch(view.getId()){
                            case R.id.menu_post_vote:
                                UIWriterActivity.startAlbumPostInClub(fragment.getActivity(), club);
                                break;
                            case R.id.menu_post_topic:
                                UIWriterActivity.startPostInClub(fragment.getActivity(), club);
                                break;
                            case R.id.menu_post_voice:
                                UIWriterActivity.startAudioPostInClub(fragment.getActivity(), club);
                                break;
                        }
                        // The popup is dismissed after the writer activity is started, so the menu
                        // is gone when the user returns.
                        dismiss();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        itemClickSet.start();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN is handled. Back and menu are consumed and play the close animation,
        // and every other key returns false so its normal handling still runs.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN ){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    playCloseAnimation();
                    return  true;
            }
        }
        return  false;
    }

    @Override
    public void onDismiss() {

    }
}
