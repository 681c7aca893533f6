/*
 * Shows a side panel built on the parent list fragment. show() adds it over the activity's content
 * and pushes a back-stack entry; onCreateView wraps the parent's view in a layout with a dimmed
 * background and slides it in; a tap on the background slides it out and pops that entry. Each
 * time an adapter is set, the list items run a staggered enter animation from
 * createEnterAnimation. SlideAnimation is a ValueAnimator-driven slide over the same keyframes.
 */
package com.caltavan.nn.ui.follow;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.club.UIInterestListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ViewAnimator;

public class SlidePanelFragment extends UIInterestListFragment {

    /**
     * Adds the fragment on top of the activity's root content view and records a back-stack entry,
     * so Back or animateOut removes it. commitAllowingStateLoss lets the call go through even
     * after the activity has saved its state, though the transaction may then be lost on restore.
     */
    public static void show(FragmentActivity activity) {
        SlidePanelFragment fragment = new SlidePanelFragment();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already true when the parent's onCreate runs.
        showRecommend = true;
        super.onCreate(savedInstanceState);
        // Slide distance: the screen width minus 80 dp converted by DensityUtils. For example, a
        // 1080-pixel screen where 80 dp is 240 px gives 840.
        screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 80.0f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The more_action view must exist in the parent's layout, or findViewById returns null and
        // this line throws.
        getView().findViewById(R.id.more_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });
    }


    /**
     * Builds a set that does not share one interpolator, so each step keeps its own linear
     * interpolator and start offset. The first step moves from screenWidth to 4 dp left of rest
     * over 0 to 300 ms, and the second moves on to 2 dp right over 300 to 500 ms.
     */
    public AnimationSet createEnterAnimation(){

        float start = screenWidth;
        float middleOne = -DensityUtils.dpToPx(getActivity(), 4.0f);
        float middleTwo = DensityUtils.dpToPx(getActivity(), 2.0f);
        float end = 0;
        AnimationSet animation  = new AnimationSet(false);

        TranslateAnimation firstStep = new TranslateAnimation(Animation.ABSOLUTE,start,Animation.ABSOLUTE,middleOne,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0) ;
        firstStep.setInterpolator(new LinearInterpolator());
        firstStep.setDuration(300);
        firstStep.setStartOffset(0);

        TranslateAnimation secondStep = new TranslateAnimation(Animation.ABSOLUTE,middleOne,Animation.ABSOLUTE,middleTwo,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0) ;
        secondStep.setInterpolator(new LinearInterpolator());
        secondStep.setDuration(200);
        secondStep.setStartOffset(300);

        TranslateAnimation thirdStep = new TranslateAnimation(Animation.ABSOLUTE,middleTwo,Animation.ABSOLUTE,end,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0) ;
        thirdStep.setInterpolator(new LinearInterpolator());
        thirdStep.setDuration(100);
        thirdStep.setStartOffset(500);

        animation.addAnimation(firstStep);
        animation.addAnimation(secondStep);

        return animation;
    }

    /**
     * Builds a SlideAnimation through the keyframes screenWidth, -4 dp, +2 dp and 0 over 600 ms.
     * ValueAnimator.ofFloat spaces keyframes evenly, so each of the three segments takes about 200
     * ms.
     */
    public Animation showSortFragment(){

        float middleOne = -DensityUtils.dpToPx(getActivity(), 4.0f);
        float middleTwo = DensityUtils.dpToPx(getActivity(), 2.0f);
        SlideAnimation animation = new SlideAnimation();
        animation.setValues(screenWidth, middleOne, middleTwo, 0);
        animation.setDuration(600);
        return animation;
    }

    /**
     * Applies the animation to every visible child through a grid controller. Each child is
     * delayed by 0.05 of the animation's duration per column and per row, for example 30 ms steps
     * for a 600 ms animation; passing true runs the order in reverse. The RecyclerView must
     * already have an adapter, or getAdapter() returns null and notifyDataSetChanged throws.
     */
    public void runLayoutAnimation(Animation animation, boolean order) {
        final RecyclerView recyclerView = getRecyclerView();
        final GridLayoutAnimationController controller =
                new GridLayoutAnimationController(animation);
        controller.setColumnDelay(0.05f);
        controller.setRowDelay(0.05f);
        controller.setOrder(order ? GridLayoutAnimationController.ORDER_REVERSE : GridLayoutAnimationController.ORDER_NORMAL);
        recyclerView.setLayoutAnimation(controller);
        // Forces a rebind and a relayout, so the layout animation scheduled next has children to
        // run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter){
        super.setAdapter(adapter);
        // Every adapter change replays the enter animation in normal order.
        runLayoutAnimation(createEnterAnimation(), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's view keeps its list but loses its title bar, and is nested inside the panel
        // layout's content_layout, filling it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.titlebar).setVisibility(View.GONE);
        final View panel = inflater.inflate(R.layout.ui_interest_my_grid, container, false);
        LinearLayout contentLayout = panel.findViewById(R.id.content_layout);
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View background = panel.findViewById(R.id.background);
        if (background != null) {
            // The background is made clickable so taps on the dimmed area are caught here and
            // start the slide-out.
            background.setClickable(true);
            background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    animateOut(panel);
                }
            });
        }

        // The entry animation starts here, before the view is attached, which is why animateIn
        // measures the panel itself.
        animateIn(panel);
        return panel;
    }

    protected void animateIn(View panel) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // The panel is measured against the screen size with AT_MOST, so content_layout has a
        // measured width before any layout pass; without this, getMeasuredWidth would be 0 and the
        // content would not start off-screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST);
        panel.measure(widthSpec, heightSpec);
        View background = panel.findViewById(R.id.background);
        if (background != null) {
            // The background fades from fully transparent to half opacity over 300 ms. The content
            // slide is nested in this check, so it runs only when a background view exists.
            background.setAlpha(0.0f);
            ViewCompat.animate(background).alpha(0.5f).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
            View contentLayout = panel.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                // Start the content shifted right by its own measured width, then slide it to 0.
                contentLayout.setTranslationX(contentLayout.getMeasuredWidth());
                ViewAnimator.animate(contentLayout).translationX(0.0f).interpolate().duration(300).start();
            }
        }
    }

    /**
     * Reverses animateIn: the background fades to 0, and the content slides right by its measured
     * width over 300 ms. Only when that slide ends does the listener pop the back stack.
     */
    protected void animateOut(final View panel) {
        View background = panel.findViewById(R.id.background);
        if (background != null) {
            ViewCompat.animate(background).alpha(0.0f).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
            View contentLayout = panel.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                ViewCompat.animate(contentLayout).translationX(contentLayout.getMeasuredWidth()).setDuration(300)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                // Pops the back stack entry show() added. Not when Back already
                                // popped it during the slide, nor after state was saved; the panel
                                // then stays until Back.
                                if (isAdded() && !isStateSaved()) {
                                    getFragmentManager().popBackStack();
                                }
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        }).start();

            }
        }
    }

    /**
     * Translates horizontally through the given values, driven by a ValueAnimator.
     */
    public static class SlideAnimation extends Animation{

        /**
         * Driver of the slide: the Animation framework schedules frames, but the x offset comes
         * from this animator's current value.
         */
        private ValueAnimator animator;
        private float[] values;
        /**
         * Starts at 0, so a first animator value of 0 counts as no change and does not mark the
         * animation started.
         */
        private float lastValue = 0;
        private boolean started;
        /**
         * Must be called before the animation is run, since setStartTime and applyTransformation
         * use the animator this creates. The values become evenly spaced keyframes.
         */
        public void setValues(float... values){
            this.values = values;
            animator  = ValueAnimator.ofFloat(values);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // interpolatedTime is ignored; the offset comes only from the ValueAnimator's current
            // value.
            float value = (float) animator.getAnimatedValue();
            if(lastValue != value) {
                started = true;
                t.getMatrix().postTranslate(value,0);
                lastValue = value;
            }
            // Until a value differing from lastValue arrives, started stays false and the view is
            // held at the first keyframe, for example screenWidth to the right.
            if(!started){
                t.getMatrix().postTranslate(values[0],0);
            }
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void setStartTime(long startTimeMillis) {
            // Starts the ValueAnimator with this Animation's duration and uses the given time as
            // its start delay. It then hands getStartTime() back to super, so the argument does
            // not change the Animation's own start time.
            animator.setDuration(getDuration());
            animator.setStartDelay(startTimeMillis);
            animator.start();
            super.setStartTime(getStartTime());
        }
    }
}
