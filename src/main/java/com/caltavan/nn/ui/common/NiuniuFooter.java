/*
 * Supplies the footer view that SmartRefreshLayout drives through its RefreshFooter callbacks; the
 * label and progress bar looked up once in init are the only views changed later, by
 * setLoadmoreFinished. It uses the Translate spinner style, declines horizontal drag and asks for
 * no delay when loading finishes.
 */
package com.caltavan.nn.ui.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Load-more footer inflated from footer_load_more. Its only visible state change is switching to
 * and from the no-more-data look in setLoadmoreFinished(boolean).
 */
public class NiuniuFooter extends FrameLayout implements RefreshFooter {

    public NiuniuFooter(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NiuniuFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NiuniuFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds dp times density to whole pixels, e.g. 16 dp at density 1.5 gives 24 px.
     */
    public static int dp2px(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Set in init, which every constructor calls; if footer_load_more lacks a view with id name or
     * progressBar the lookup yields null and setLoadmoreFinished throws a NullPointerException.
     */
    TextView label;
    View progressBar;

    private void init(Context context) {
        // Passing this as the root attaches the inflated views directly as children of this
        // FrameLayout, so the lookups below search them.
        inflate(context, R.layout.footer_load_more, this);
        label = findViewById(R.id.name);
        progressBar = findViewById(R.id.progressBar);
    }

    private void resetState() {
    }

    public void onFinish() {
    }


    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content as it is dragged up.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        resetState();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        onFinish();
        // The returned value is the delay in milliseconds before the layout finishes; 0 finishes
        // at once.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // False tells the layout not to route horizontal drags to onHorizontalDrag.
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    /**
     * True shows the fixed text and hides the progress bar; false clears the text and shows the
     * progress bar again. The flag is returned unchanged.
     */
    @Override
    public boolean setLoadmoreFinished(boolean success) {
        label.setText(success ? "已经被掏空啦" : "");
        progressBar.setVisibility(success ? GONE : VISIBLE);
        return success;
    }
}
