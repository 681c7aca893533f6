/*
 * Extends the library FlowLayout with children built from a TagAdapter and a tag click callback.
 * setAdapter registers this layout as the adapter's data-change listener and builds one child per
 * item through populateViews. Each onChanged call rebuilds every child from scratch. Each child
 * sends its click to onClick, which turns the view into its child index and passes that to the
 * OnTagClickListener.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

public class NRFlowLayout extends FlowLayout implements View.OnClickListener, TagAdapter.OnDataChangedListener {

    /**
     * Set only through setAdapter; populateViews reads it without a null check.
     */
    private TagAdapter adapter;

    private OnTagClickListener tagClickListener;

    public NRFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);

        typedArray.recycle();
    }

    public NRFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NRFlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                child.setVisibility(View.GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置标签点击的监听器
     *
     * @param tagClickListener ..
     */
    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
        // Passing null leaves the layout clickable and only clears the callback.
        if (tagClickListener != null) {
            setClickable(true);
        }
    }

    /**
     * The adapter must be non-null, because setOnDataChangedListener(this) is called on it immediately. Any existing
     * children are replaced.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnDataChangedListener(this);
        populateViews();
    }

    /**
     * 将我们的adapter渲染成view，并调用addview
     */
    private void populateViews() {
        // A full rebuild: all existing children are dropped, including any not created from the
        // adapter.
        removeAllViews();
        TagAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter creates each view with this layout as its parent. The click listener set
            // just below replaces any listener the adapter put on that view.
            View childView = adapter.getView(this, i, adapter.getItem(i));
            childView.setClickable(true);
            childView.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // Views without layout params get wrap-content MarginLayoutParams, so every child
            // carries margin-capable params when added.
            if (layoutParams == null) {
                layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            childView.setLayoutParams(layoutParams);
            addView(childView);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 子view点击的回调
     *
     * @param v ..
     */
    @Override
    public void onClick(View v) {
        // populateViews adds children in adapter order, so the child index matches the adapter
        // position; a view that is not a child gives -1 and is ignored.
        int position = indexOfChild(v);
        if (position >= 0 && tagClickListener != null) {
            // The boolean returned by onTagClick is not used here.
            tagClickListener.onTagClick(v, position, this);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onChanged() {
        populateViews();
    }

    /**
     * 设置点击的回调
     */
    public interface OnTagClickListener {
        /**
         * 点击事件
         *
         * @param view       点击的View
         * @param position   下标
         * @param parent     NRFlowLayout
         * @return 事件的返回
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
