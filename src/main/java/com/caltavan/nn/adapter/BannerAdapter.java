/*
 * Feeds a ViewPager with banner pages built from a list of Post entries and keeps a RadioGroup of
 * indicator dots in step with the page shown. With two or more posts the page count is the post
 * count times loopCount, and instantiateItem, destroyItem and onPageSelected all reduce a pager
 * position modulo the post count, so every position maps back to one post index and shares one
 * cached view. bind() has to run before addPosts or notifyDataSetChanged, because both use the
 * pager and the indicator group. Auto-scroll is a chain of delayed Handler messages, each moving
 * one page and queuing the next, until stopAutoScroll removes the queued message.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.ViewPagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Banner PageAdapter
 */
public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Multiplier for the virtual page count once there are two or more posts, e.g. 3 posts × 1000
     * = 3000 pages; being public and static, a change applies to every instance.
     */
    public static int loopCount = 1000;

    /**
     * Message code for the scroll chain; stopAutoScroll removes pending messages by this code.
     */
    private static final int WHAT_AUTO_SCROLL = 1;

    private Activity activity;
    private List<Post> posts = new ArrayList<>();
    /**
     * Cached page view per post index rather than per pager position, so with 3 posts positions 1
     * and 4 share one view.
     */
    private HashMap<Integer, View> views = new HashMap<>();
    /**
     * Live pages per post index. With 2 posts the pages on either side of the current one share
     * one view, so it leaves the container only when the last of them is destroyed.
     */
    private HashMap<Integer, Integer> pageCounts = new HashMap<>();

    private ViewPager viewPager;
    private RadioGroup indicatorGroup;

    /**
     * Each auto-scroll message moves one page and then queues the next one 5 seconds later.
     * stopAutoScroll removes any message already queued.
     */
    private Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int currentItem = getCurrentPosition();
            switch (msg.what) {
                case WHAT_AUTO_SCROLL:
                    // When currentItem + 1 is past the page count, counting restarts at 0 so the
                    // move goes to page 1.
                    if (currentItem + 1 > getCount()) {
                        currentItem = 0;
                    }
                    // The pager fires onPageSelected on this adapter, which checks the matching
                    // dot; scheduleNext then queues the following move only while auto-scroll is
                    // still on.
                    viewPager.setCurrentItem(currentItem + 1);
                    scheduleNext();
                    break;
            }
            return false;
        }
    });

    private boolean autoScroll = false;
    /**
     * True while a message is queued, so startAutoScroll does not start a second chain; only
     * stopAutoScroll resets it.
     */
    private boolean scrollScheduled = false;

    private OnBannerClickListener clickListener;

    public BannerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Turns auto-scroll on and starts the chain only if none is queued, so repeated calls queue
     * nothing extra.
     */
    public void startAutoScroll() {
        autoScroll = true;
        if (!scrollScheduled) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        // With zero or one post nothing is queued, so a single banner never moves.
        if (posts.size() > 1 && autoScroll) {
            scrollScheduled = true;
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(WHAT_AUTO_SCROLL), 5000);
        }
    }

    public void stopAutoScroll() {
        scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
        scrollScheduled = false;
        autoScroll = false;
    }

    public Post getPost(int index) {
        // An index at or past the post count gives null instead of an exception.
        return index >= posts.size() ? null : posts.get(index);
    }

    /**
     * While there are no posts the base notification runs at once. Otherwise it is posted to the
     * pager's queue rather than run at once. Needs bind() first, because viewPager is used.
     */
    @Override
    public void notifyDataSetChanged() {
        if (isEmpty()) {
            super.notifyDataSetChanged();
            return;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                BannerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears posts and both caches without notifying the pager and without removing indicator
     * buttons.
     */
    public void clearAll() {
        posts.clear();
        views.clear();
        pageCounts.clear();
    }

    public boolean isEmpty() {
        if (posts == null || posts.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Appends posts, attaches this adapter to the pager the first time posts exist, adds one dot
     * per new post, checks the dot for the current page and starts auto-scroll when more than one
     * post is held.
     */
    public void addPosts(List<Post> infos) {
        posts.addAll(infos);

        // The adapter is set only while the pager has none, so later additions leave the pager's
        // adapter in place.
        if (!isEmpty() && viewPager != null && viewPager.getAdapter() == null) {
            viewPager.setAdapter(this);
        }

        // Each dot is 12dp square with a 2dp left margin, converted to pixels for the screen
        // density.
        int size = DensityUtils.dpToPx(getActivity(), 12);
        int margin = DensityUtils.dpToPx(getActivity(), 2);
        for (int i = 0; i < infos.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            // Dots are disabled and unclickable, so their checked state changes only through
            // onPageSelected.
            button.setClickable(false);
            button.setEnabled(false);
            button.setButtonDrawable(R.drawable.selector_banner);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
            lp.leftMargin = margin;
            indicatorGroup.addView(button, lp);
        }
        // Checks the dot for the current page now that buttons exist for the new posts.
        onPageSelected(getCurrentPosition());
        if (posts.size() > 1) {
            startAutoScroll();
        }
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no posts no view is added and null is returned.
        if (posts.size() == 0) {
            return null;
        }

        View view;
        // Positions fold to a post index only for two or more posts; with one post getCount is 1,
        // so position is already 0.
        if (posts.size() > 1) {
            position = position % posts.size();
        }
        view = views.get(position);

        // Inflated and added to the container only on the first use of a post index; later
        // positions for that index reuse the same view.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null);
            view.setClickable(true);
            view.setOnClickListener(this);
            views.put(position, view);
            container.addView(view);
        }
        // Counts the live pages sharing this view so destroyItem removes it only after the last of
        // them.
        Integer pages = pageCounts.get(position);
        pageCounts.put(position, pages == null ? 1 : pages + 1);
        // The post index kept in this tag is what onClick reports to the listener.
        view.setTag(R.id.position, position);
        ImageView imageView = view.findViewById(R.id.image);
        // The placeholder colour is shown first; a post with an empty icon URL keeps only the
        // placeholder.
        imageView.setImageResource(R.color.color_image_placeholder);
        Post info = posts.get(position);
        if (!TextUtils.isEmpty(info.getIcon())) {
            com.bumptech.glide.Glide.with(activity)
                    .load(info.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageView);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself, so identity comparison is enough.
        return view == object;
    }

    /**
     * Once no live page shows the post index any more, drops its cache entry and removes the view
     * from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // E.g. with 2 posts and page 5 current, pages 4 and 6 both fold to index 0; destroying
        // page 4 lowers the count from 2 to 1 and returns early, leaving the view in place.
        if (posts.size() > 0) {
            if (posts.size() > 1) {
                position = position % posts.size();
            }
            Integer pages = pageCounts.get(position);
            if (pages != null && pages > 1) {
                pageCounts.put(position, pages - 1);
                return;
            }
            // Last page for this index: the count and cached view are dropped, so the next
            // instantiateItem for it inflates a new view.
            pageCounts.remove(position);
            views.remove(position);
        }
        // With no posts the caches are skipped and the view is simply removed.
        container.removeView((View) object);
    }

    private BannerAdapter bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // setOnPageChangeListener replaces any listener set on the pager earlier with the same
        // method.
        this.viewPager.setOnPageChangeListener(this);
        return this;
    }

    private BannerAdapter bindIndicator(RadioGroup indicator) {
        this.indicatorGroup = indicator;
        return this;
    }

    /**
     * Configures the pager through ViewPagerHelper, stores both widgets and returns this for
     * chaining.
     */
    public BannerAdapter bind(ViewPager viewPager, RadioGroup indicator) {
        ViewPagerHelper.setup(viewPager);
        return bindViewPager(viewPager).bindIndicator(indicator);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Folds the pager position to a post index and checks the dot at that index, relying on
        // addPosts having added one button per post.
        if (posts.size() > 0) {
            if (posts.size() > 1) {
                position = position % posts.size();
            }
            View v = indicatorGroup.getChildAt(position);
            ((RadioButton) v).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup container, int checkedId) {
        for (int i = 0, n = container.getChildCount(); i < n; i++) {
            View child = container.getChildAt(i);
            if (child.getId() == checkedId) {
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // One post gives one page with no looping; two or more give posts × loopCount pages, e.g.
        // 2 × 1000 = 2000.
        return posts.size() > 1 ? posts.size() * loopCount : posts.size();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the boxed post index, turned back into an int through its string form.
        dispatchClick(view, Integer.parseInt(String.valueOf(view.getTag(R.id.position))));
    }

    private void dispatchClick(View view, int position) {
        if (clickListener != null) {
            clickListener.onBannerClick(viewPager, view, position);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Banner ClickListener
     */
    public interface OnBannerClickListener {
        /**
         * position is the post index stored on the page, not the pager position.
         */
        void onBannerClick(ViewPager pagerView, View clickedView, int position);
    }

}
