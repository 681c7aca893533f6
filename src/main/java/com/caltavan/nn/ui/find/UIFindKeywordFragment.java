package com.caltavan.nn.ui.find;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;
import com.caltavan.nn.utils.KeyboardUtils;

/**
 * 搜索
 */
public class UIFindKeywordFragment extends UIKeywordSearchFragment {

    /**
     * Filled by the generated view binder during ButterKnife.bind. It starts at alpha 0, and in
     * this class it is only animated from 1 to 0, in hideSearchBox.
     */
    @Bind(R.id.search_keyword_content)
    View search_keyword_content;
    private int savedOffset = 0;

    /**
     * Left edge of the hint layout, recorded when the box opens so hideSearchBox can slide the
     * hint back to the same x. It stays 0 if hideSearchBox runs before showSearchBox, and then the
     * hint does not move.
     */
    private int hitLeftX = 0;

    public View searchIconTip;
    public View searchBoxLayout;
    public View searchHitLayout;
    public View interestCreate;
    public View cancelButton;

    /**
     * The zero transition turns off the window animation, so this fragment's own animations are
     * the only motion on open.
     */
    public static final void launch(Activity activity) {
        Bundle args = new Bundle();
        args.putInt("theme", R.style.NR_Theme_UILauncherActivity);
        DelegateFragmentActivity.startFragment(activity, UIFindKeywordFragment.class.getName(), args);
        activity.overridePendingTransition(0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_search_keyword, container, false);
        // This binds this class's field and the inherited search_input_edit_text, so it must come
        // before any use of either below.
        ButterKnife.bind(this, view);
        searchIconTip = view.findViewById(R.id.icon_search_tip);
        searchBoxLayout = view.findViewById(R.id.search_box_layout);
        searchHitLayout = view.findViewById(R.id.search_hit_layout);
        interestCreate = view.findViewById(R.id.interest_create);
        cancelButton = view.findViewById(R.id.cancel);
        search_input_edit_text.setOnEditorActionListener(this);
        // The clear button stays hidden until the field holds text. The watcher below toggles it.
        final View searchCloseView = view.findViewById(R.id.search_close);
        searchCloseView.setVisibility(View.GONE);
        searchCloseView.setClickable(true);
        searchCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_input_edit_text.setText("");
            }
        });
        final TextView hitText = (TextView) view.findViewById(R.id.search_hit_text);
        search_input_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the hint and hides the clear button. Any text blanks the
                // hint.
                if (TextUtils.isEmpty(s)) {
                    searchCloseView.setVisibility(View.GONE);
                    hitText.setText(R.string.search_bar_hit);
                } else {
                    searchCloseView.setVisibility(View.VISIBLE);
                    hitText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_keyword_content.setAlpha(0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSearchSubmitted(String text) {
        // The text is handed to the results screen before the field is cleared, so the results get
        // the typed query and the field is empty on return.
        SearchNavigator.launch(this, text);
        // 清空输入框
        search_input_edit_text.setText("");
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void showSearchBox() {
        super.showSearchBox();
        // The slide runs alongside the create button's fade. The cancel button fades in only after
        // that fade ends, so both branches last about 200 ms (200 for the slide, 100 + 100 for the
        // fades).
        AnimatorSet animatorSet = new AnimatorSet();
        // For example, a left of 120 slides from 120 to 0 over 200 ms, and hideSearchBox later
        // slides from 0 back to 120.
        hitLeftX = searchHitLayout.getLeft();
        ValueAnimator va = ValueAnimator.ofFloat(hitLeftX, 0);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                searchHitLayout.setX(value);
            }
        });
        animatorSet.play(va);
        ObjectAnimator createBtnOA = ObjectAnimator.ofFloat(interestCreate,
                "alpha", 1f, 0f);
        createBtnOA.setDuration(100);
        createBtnOA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                interestCreate.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        // The button is made visible at alpha 0 so the fade-in starts from transparent instead of
        // flashing fully drawn.
        cancelButton.setAlpha(0);
        ObjectAnimator cancelBtnOA = ObjectAnimator.ofFloat(cancelButton,
                "alpha", 0f, 1f);
        cancelBtnOA.setDuration(100);
        animatorSet.play(cancelBtnOA).after(createBtnOA);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The input is enabled, shown and focused only after the whole set ends, so focus
                // arrives once the hint has moved away.
                searchIconTip.setVisibility(View.VISIBLE);
                searchHitLayout.setVisibility(View.GONE);
                if (search_input_edit_text != null) {
                    search_input_edit_text.setEnabled(true);
                    search_input_edit_text.setClickable(true);
                    search_input_edit_text.setFocusable(true);
                    search_input_edit_text.setFocusableInTouchMode(true);
                    search_input_edit_text.requestFocus();
                    search_input_edit_text.setVisibility(View.VISIBLE);
                    search_input_edit_text.setHint(R.string.search_bar_hit);
                }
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

    @Override
    protected void hideSearchBox() {
        // The input is hidden at once, before any animation runs.
        searchIconTip.setVisibility(View.GONE);
        searchHitLayout.setVisibility(View.VISIBLE);
        search_input_edit_text.setVisibility(View.GONE);
        search_input_edit_text.setHint("");

        ObjectAnimator backAlpha = ObjectAnimator.ofFloat(search_keyword_content,
                "alpha", 1f, 0f);
        backAlpha.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // This reverses showSearchBox: the hint slides from 0 back to hitLeftX, then the cancel
        // button fades out before the create button fades in.
        ValueAnimator va = ValueAnimator.ofFloat(0, hitLeftX);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                searchHitLayout.setX(value);
            }
        });
        animatorSet.play(va);
        ObjectAnimator cancelBtnOA = ObjectAnimator.ofFloat(cancelButton,
                "alpha", 1f, 0f);
        cancelBtnOA.setDuration(100);
        cancelBtnOA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        interestCreate.setVisibility(View.VISIBLE);
        // Shown at alpha 0 for the same reason as the cancel button when opening.
        interestCreate.setAlpha(0);
        ObjectAnimator createBtnOA = ObjectAnimator.ofFloat(interestCreate,
                "alpha", 0f, 1f);
        createBtnOA.setDuration(100);
        animatorSet.play(createBtnOA).after(cancelBtnOA);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity finishes only after every animation in the set has ended. Finishing
                // earlier would cut them off.
                finishActivity();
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

    private void finishActivity() {
        getActivity().finish();
        // This zero transition matches the one used in launch.
        getActivity().overridePendingTransition(0, 0);
    }
}
