/*
 * Backs a ViewPager of post photos. One page view is inflated per URL up front, each with a fixed
 * height and a click that opens the full-screen photo viewer at the matching image tag. Images
 * load lazily through Glide when the pager instantiates a page, and callers can also preload page
 * 1 or clear loaded images. Glide requests are tied to the fragment when one was given and to the
 * context otherwise.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> urls;
    private ArrayList<ImgHtmlTag> imgTags;
    private List<View> pageViews;
    private Fragment fragment;
    private Context context;

    public PhotoPagerAdapter(List<String> urls, Fragment fragment, float finalHeight, Post post) {
        this.urls = urls;
        this.fragment = fragment;
        context = fragment.getContext();
        imgTags = post.getImgHtmlTags();
        initPages(urls.size(), finalHeight);
    }

    public PhotoPagerAdapter(List<String> urls, Activity activity, float finalHeight, Post post) {
        this.urls = urls;
        context = activity;
        imgTags = post.getImgHtmlTags();
        initPages(urls.size(), finalHeight);
    }

    public PhotoPagerAdapter(List<String> urls, Context context, float finalHeight, ArrayList<ImgHtmlTag> imgHtmlTags) {
        this.urls = urls;
        this.context = context;
        this.imgTags = imgHtmlTags;
        initPages(urls.size(), finalHeight);
    }

    private void openPhoto(int i) {

        // Without image tags there is nothing to open. An index past the end of the tag list,
        // which happens when there are more URLs than tags, is ignored.
        if (imgTags == null) return;
        if (i < imgTags.size()) {
            UIPhotoActivity.start(context, imgTags, imgTags.get(i));
        }
    }

    /**
     * Builds pageViews, which getCount, instantiateItem and destroyItem all index by position, so
     * this must run before the pager asks for pages.
     */
    public void initPages(int count, float finalHeight) {

        pageViews = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // The view is inflated with no parent so the pager container can add and remove it
            // freely later.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_pager_icon, null, false);
            // The placeholder colour shows until Glide fills the image.
            view.setBackgroundResource(R.color.color_image_placeholder);

            // The width fills the page, and the height is truncated from the float, so 412.7
            // becomes 412 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) finalHeight);

            ImageView imageView = view.findViewById(R.id.icon);
            bindClick(i, imageView);
            imageView.setLayoutParams(layoutParams);

            pageViews.add(view);
        }
    }

    public void releaseImages() {
        if (pageViews == null || pageViews.size() == 1 || pageViews.size() == 1)
            return;

        // The loop starts at 1, so the first page keeps its image while the later pages are
        // cleared.
        for (int i = 1; i < pageViews.size(); i++) {
            ImageView imageView = pageViews.get(i).findViewById(R.id.icon);
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
        }
    }

    public void preloadNextPage() {
        // Only page 1 is preloaded; with fewer than two pages there is nothing beyond the first.
        if (pageViews == null || pageViews.size() < 2) return;

        View pageView = pageViews.get(1);
        ImageView imageView = pageView.findViewById(R.id.icon);
        loadImage(1, imageView);
    }

    public void loadPage(int p) {
        ImageView imageView = pageViews.get(p).findViewById(R.id.icon);
        loadImage(p, imageView);
    }

    public RequestManager getRequestManager() {
        if (fragment != null)
            return Glide.with(fragment);
        else
            return Glide.with(context);

    }

    private void loadImage(int p, ImageView imageView) {
        // A URL containing ".gif" is loaded as a still bitmap with the source file cached. Other
        // images get a half-size thumbnail first and a cross-fade, and all cache strategies apply.
        if (urls.get(p).contains(".gif")) {
            getRequestManager().load(urls.get(p)).asBitmap()
                    .centerCrop().priority(Priority.LOW)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            getRequestManager().load(urls.get(p)).thumbnail(0.5f).centerCrop()
                    .priority(Priority.LOW)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

        }
    }

    public void bindClick(final int pos, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoto(pos);
            }
        });
    }


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view is itself the page object, which is why isViewFromObject is a plain
        // identity check.
        container.addView(pageViews.get(position));
        loadPage(position);
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

}
