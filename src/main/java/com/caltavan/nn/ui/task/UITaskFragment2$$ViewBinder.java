/*
 * Binds UITaskFragment2's close view, title and task list by id and routes clicks on the close
 * view to onViewClicked; unbind clears the three fields again.
 */
package com.caltavan.nn.ui.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UITaskFragment2$$ViewBinder<T extends UITaskFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if the layout lacks this id, rather than leaving the
        // field null.
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
        target.close = finder.castView(view, R.id.close, "field 'close'");
        // The debouncing listener drops rapid repeat taps, so one tap triggers only one goBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'taskList'");
        target.taskList = finder.castView(view, R.id.recyclerView, "field 'taskList'");
    }

    @Override
    public void unbind(T target) {
        // Cleared once the view is destroyed so the fragment stops holding the old view hierarchy.
        target.close = null;
        target.title = null;
        target.taskList = null;
    }
}
