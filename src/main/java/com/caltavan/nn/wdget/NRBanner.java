/*
 * Shows a horizontal RecyclerView with one ImageView page per URL and a snap helper so scrolling
 * settles on whole pages. The host fills each page through the bind listener and receives taps
 * through the click listener. While the playing flag is set, one self-reposting runnable advances
 * a page every INTERVAL. setData, setPlaying and attaching to a window all restart that timer, and
 * detaching stops it without clearing the flag.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture banner: one page per picture URL, swiped sideways, moving on by itself every few
 * seconds while playing. The host loads each picture (OnBannerListener) and hears taps
 * (OnBannerItemClickListener).
 */
public class NRBanner extends FrameLayout {

    public interface OnBannerListener {
        void onBindImage(BannerViewHolder holder, String str, int index);
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(RecyclerView recyclerView, View view, int position);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Milliseconds between automatic advances, and also the wait before the first advance after
     * any restart.
     */
    private static final long INTERVAL = 4000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<String> urls = new ArrayList<>();
    private OnBannerListener bannerListener;
    private OnBannerItemClickListener itemClickListener;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Advancing needs at least two pages. If either check fails, the chain ends without
            // reposting until setPlaying or setData starts it again.
            if (playing && urls.size() > 1) {
                // The layout manager gives -1 when no item is laid out, so the target becomes page
                // 0.
                int current = layoutManager.findFirstVisibleItemPosition();
                // The modulo wraps from the last page back to the first, for example 3 URLs with
                // current 2 gives (2 + 1) % 3 = 0, a smooth scroll back across all pages.
                recyclerView.smoothScrollToPosition((current + 1) % urls.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public NRBanner(Context context) {
        this(context, null);
    }

    public NRBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snaps each scroll to exactly one page, so findFirstVisibleItemPosition in the runnable
        // names the page being shown.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new BannerAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Copies the list, so later changes to the caller's list have no effect; null leaves the
     * banner empty.
     */
    public void setData(List<String> data) {
        urls.clear();
        if (data != null) {
            urls.addAll(data);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // Restarts the timer with the current flag, so the first advance over new data comes a
        // full INTERVAL later.
        setPlaying(playing);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Removing first keeps repeated calls from stacking several chains, which would advance
        // more than once per interval.
        removeCallbacks(next);
        if (playing) {
            postDelayed(next, INTERVAL);
        }
    }

    /**
     * Without a fixed height the banner is two fifths as high as it is wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1000 px gives a fixed height of 400 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer if the flag was left on while the view was detached.
        setPlaying(playing);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending callback is dropped; playing keeps its value, so reattaching resumes
        // play.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each page takes the parent's measured width, and falls back to MATCH_PARENT before
            // the first measure.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(final BannerViewHolder holder, int position) {
            if (bannerListener != null) {
                // The adapter loads nothing itself; without this listener, pages stay blank.
                bannerListener.onBindImage(holder, urls.get(position), position);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read when the tap happens, not when the page is bound,
                        // so it follows later data changes.
                        itemClickListener.onBannerItemClick(recyclerView, v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
