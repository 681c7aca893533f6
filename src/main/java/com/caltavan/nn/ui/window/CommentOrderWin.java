/*
 * Shows a small wrap-content popup that lists comment sort options as the children of a view
 * group, where the index of a child is its sort type. selectType highlights the child at the
 * chosen index and routes each child's clicks back to the window. A click reports that child's
 * index to the listener but does not change the highlight itself.
 */
package com.caltavan.nn.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

/**
 * 评论排序方式选择窗口
 */
public class CommentOrderWin extends PopupWindow implements View.OnClickListener {
    private OnOrderSelectListener listener;
    private ViewGroup list;

    private int selectedType = 0;

    public CommentOrderWin(Context context, int selected) {
        // The trailing true makes the window focusable.
        super(LayoutInflater.from(context).inflate(R.layout.win_comment_order_by_type, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        list = getContentView().findViewById(R.id.list);
        selectType(selected);
    }

    /**
     * Click listeners are attached again on every call. For example, if selected is 1 and there
     * are 3 children, child 1 gets the solid color and children 0 and 2 get the selector. An index
     * outside 0 to count-1 leaves every child on the selector.
     */
    public void selectType(int selected) {
        this.selectedType = selected;
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = list.getChildAt(i);
            child.setClickable(true);
            child.setOnClickListener(this);
            if (i == selected) {
                child.setBackgroundResource(R.color.color_item_comment_order_by_type);
            } else {
                child.setBackgroundResource(R.drawable.selector_comment_order_by_type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild turns the clicked view into its position. The listener decides whether to
        // call selectType or dismiss.
        int position = list.indexOfChild(v);
        notifySelected(position);
    }

    private void notifySelected(int position) {
        if (listener != null) {
            listener.onOrderSelected(this, position);
        }
    }

    public void setListener(OnOrderSelectListener listener) {
        this.listener = listener;
    }

    public static interface OnOrderSelectListener {
        void onOrderSelected(PopupWindow win, int position);
    }
}
