/*
 * Shows a full-screen popup with a title and a RecyclerView of strings, optionally followed by
 * extra Views joined on through a MergeAdapter. The static helpers build the window, show it
 * centred over the fragment's view and then attach a listener. A click on a string row goes from
 * SimpleTextHolder through the adapter's item click listener to itemListener. A click on an added
 * view goes to viewItemListener with position 0. The constructor starts the entrance animation,
 * and tapping the background runs the reverse animation, which then dismisses the window.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;

import org.ixrovio.adapter.MergeAdapter;

import java.util.List;

/**
 * 列表窗口, 支持在列表后追加自定义View
 */
public class SimpleListWin extends PopupWindow {
    /**
     * Provides the context, the layout inflater and the display metrics that the animations use.
     */
    private Fragment fragment;
    private View background;
    private ItemViewListener viewItemListener;
    private OnItemSelectListener itemListener;
    private View contentLayout;
    private RecyclerView recyclerView;
    private SimpleListAdapter adapter;

    /**
     * The extra views come after the string rows. A tap on one of them calls listener.onItemClick
     * with that view and position 0, and a tap on a string row calls it with a null view and the
     * row position.
     */
    public static SimpleListWin showSimpleListWithViews(Fragment host, String title, List<String> items, List<View> views, ItemViewListener listener) {
        SimpleListWin win = new SimpleListWin(host, title, items, views);
        win.showAtLocation(host.getView(), Gravity.CENTER, 0, 0);
        win.setViewItemListener(listener);
        return win;
    }

    public static SimpleListWin showSimpleList(Fragment host, String title, List<String> items, OnItemSelectListener listener) {
        SimpleListWin win = new SimpleListWin(host, title, items);
        win.showAtLocation(host.getView(), Gravity.CENTER, 0, 0);
        win.setItemListener(listener);
        return win;
    }

    public SimpleListWin(Fragment fragment, String title, List<String> items) {
        this(fragment, title, items, null);

    }

    public void setViewItemListener(ItemViewListener viewItemListener) {
        // Setting both fields lets string row clicks go through ItemViewListener.onItemSelected,
        // which calls onItemClick with a null view, while the extra views call onItemClick
        // directly.
        this.itemListener = viewItemListener;
        this.viewItemListener = viewItemListener;
    }

    public void setItemListener(OnItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public SimpleListWin(final Fragment fragment, String title, List<String> items, List<View> views) {
        super(fragment.getContext());
        this.fragment = fragment;
        View content = fragment
                .getLayoutInflater()
                .inflate(R.layout.ui_simple_list_win, null);

        TextView titleTv = content.findViewById(R.id.title);
        titleTv.setText(title);

        setContentView(content);
        // Using MATCH_PARENT for both sizes lets the background view cover the whole screen and
        // catch taps around the list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        background = content.findViewById(R.id.background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        recyclerView = content.findViewById(R.id.recyclerView);
        contentLayout = content.findViewById(R.id.root);

        adapter = new SimpleListAdapter(fragment);

        adapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, View v, int position, long id) {
                // itemListener is read at click time, so a listener set after the constructor, as
                // both static helpers do, still gets the clicks.
                if (itemListener != null) {
                    itemListener.onItemSelected(SimpleListWin.this, position);
                }
            }
        });
        adapter.addItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        // With views, the MergeAdapter puts the string adapter first and then each wrapped view in
        // list order. Without views, the string adapter is used on its own.
        if (views != null) {
            MergeAdapter mergeAdapter = new MergeAdapter();
            mergeAdapter.addAdapter(adapter);
            for (View view : views) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewItemListener != null) {
                            // Each extra view reports position 0, so listeners tell them apart by
                            // the view argument. For example, with two strings and one view, the
                            // rows report 0 and 1 through onItemSelected, and the view reports 0
                            // together with itself.
                            viewItemListener.onItemClick(SimpleListWin.this, view, 0);
                        }
                    }
                });

                mergeAdapter.addAdapter(MergeAdapter.wrapView(view));
            }
            recyclerView.setAdapter(mergeAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        animateIn();
    }

    private void animateIn() {
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(background, "alpha", 0, 1);
        bgAnim.setDuration(300);

        // The start offset is the screen height, not the layout's own height, so the content
        // always starts fully below the visible area.
        int screenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", screenHeight, 0);
        moveAnim.setDuration(300);


        AnimatorSet set = new AnimatorSet();
        // The fade from 0 to 1 and the slide to 0 run together for 300 ms.
        set.play(bgAnim).with(moveAnim);
        set.start();
    }

    public void animateOut() {
        int screenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, screenHeight);
        moveAnim.setDuration(300);

        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(background, "alpha", 1, 0);
        bgAnim.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(moveAnim).with(bgAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The check means dismiss is only called if the window is still showing when the
                // 300 ms exit finishes.
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    public interface OnItemSelectListener {
        public void onItemSelected(SimpleListWin win, int position);
    }

    /**
     * Lets a single listener handle both kinds of click: onItemSelected for string rows is turned
     * into onItemClick with a null view.
     */
    public static abstract class ItemViewListener implements OnItemSelectListener {
        @Override
        public void onItemSelected(SimpleListWin win, int position) {
            onItemClick(win, null, position);
        }

        public abstract void onItemClick(SimpleListWin win, View view, int position);

    }

    private class SimpleListAdapter extends BaseListAdapter<String> {

        public SimpleListAdapter(Fragment host) {
            super(host);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the adapter's click listener when it is created, not when it is
            // bound.
            return new SimpleTextHolder(inflateItem(R.layout.item_simple_text, parent, false), getFragment(), getItemClickListener());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SimpleTextHolder) {
                SimpleTextHolder vh = (SimpleTextHolder) holder;
                // Holders are reused, so the position is stored on every bind, and onClick reports
                // the most recently bound position.
                vh.position = position;
                String chat = getItem(position);
                vh.bindText(chat);
            }
        }
    }

    private static class SimpleTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private Fragment fragment;
        private TextView titleView;
        private BaseListAdapter.ItemClickListener clickListener;

        public SimpleTextHolder(View itemView, Fragment fragment, BaseListAdapter.ItemClickListener clickListener) {
            super(itemView);
            this.fragment = fragment;
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.text);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        public void bindText(String text) {
            titleView.setText(text);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The id argument is always 0.
                clickListener.onItemClick(this, v, position, 0);
            }
        }
    }
}
