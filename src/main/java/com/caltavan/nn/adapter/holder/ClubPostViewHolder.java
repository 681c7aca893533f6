/*
 * Binds one post to a list row, showing its club, title, excerpt and first image, and opens
 * screens when the row or the club area is tapped. A tap anywhere on the row opens the post
 * detail, and a tap on the club area opens that club's home page. Images load through Glide. The
 * request manager comes from the fragment when the holder was built with one, otherwise from the
 * activity, and no load starts once that host is gone. Clicks act on the post stored at the end of
 * bind.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.util.ArrayList;
import java.util.Collection;

public class ClubPostViewHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener {

    private View statusView;
    public TextView statusText;
    private ImageView statusImage;
    private TextView  statusTitle;

    private View interestView;
    private ImageView interestIcon;
    private TextView interestName;

    private Activity activity;
    /**
     * When this is set, getActivity and getRequestManager go through the fragment, and the
     * activity field serves only as the fallback.
     */
    private Fragment fragment;
    /**
     * Post from the latest bind, null until bind runs. It is read by onClick, openPhoto and
     * isSamePost.
     */
    private Post post;

    /**
     * Resolved once from a color resource in the constructor and reused by the fit and optional
     * loads.
     */
    private Drawable placeholder;

    /**
     * Height cap in pixels for the status image: 200dp converted with the activity's density, e.g.
     * 400 px at density 2.
     */
    int  maxImageHeight = 0;

    public ClubPostViewHolder(Activity activity,View view) {
        super(view);

        this.activity = activity;
        this.placeholder = ActivityCompat.getDrawable(activity, R.color.white);
        bindViews(view);

        maxImageHeight = DensityUtils.dpToPx(activity,200.0F);
    }

    public ClubPostViewHolder(Fragment fragment,View view) {
        // Delegating first means the views, placeholder and height cap are set up from the
        // fragment's current activity before the fragment is stored, so the fragment must already
        // be attached.
        this(fragment.getActivity(),view);

        this.fragment = fragment;
    }

    public static ClubPostViewHolder createHolder(Activity activity, View view) {
        return new ClubPostViewHolder(activity,view);
    }

    public static ClubPostViewHolder createHolder(Fragment fragment, View view) {
        return new ClubPostViewHolder(fragment,view);
    }

    /**
     * True for a null or zero-size collection; openPhoto uses it before indexing.
     */
    public boolean isEmpty(Collection array) {
        return array == null || array.size() == 0;
    }

    /**
     * Both the row itself and the club area get this holder as their click listener; onClick tells
     * them apart by view identity and then by id.
     */
    public void bindViews(View view) {
        view.setClickable(true);
        view.setOnClickListener(this);

        statusView = view.findViewById(R.id.status_view);

        this.interestView = view.findViewById(R.id.interest);
        this.interestName = view.findViewById(R.id.interest_name);
        this.interestIcon = view.findViewById(R.id.interest_icon);

        this.statusImage = view.findViewById(R.id.status_image);
        this.statusTitle = view.findViewById(R.id.statusTitle);
        this.statusText = view.findViewById(R.id.status_text);

        setClickableListener(interestView);
    }

    /**
     * Null views are skipped, so a layout that lacks one of the ids still binds.
     */
    public void setClickableListener(View view) {
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }
    }

    /**
     * Compares the given post with the one stored by the last bind, via PostUtils.
     */
    public boolean isSamePost(Post post) {
        return PostUtils.isSamePost(this.post, post);
    }

    /**
     * Each section either fills and shows its view or hides it with GONE, so a recycled row never
     * keeps the previous post's club, title, excerpt or image.
     */
    public void bind(Post post) {
        Club club = post.getClub();
        if (club != null && !TextUtils.isEmpty(club.getName())) {
            this.interestView.setVisibility(View.VISIBLE);
            this.interestName.setText(club.getName());
            loadImageFit(interestIcon, club.getIcon());
        } else {
            this.interestView.setVisibility(View.GONE);
        }

        // isNullOrEmpty also treats the literal text "null", in any case, as empty, which hides
        // the title.
        if (!isNullOrEmpty(post.getName())) {
            this.statusTitle.setVisibility(View.VISIBLE);
            this.statusTitle.setText(post.getName());
        } else {
            this.statusTitle.setVisibility(View.GONE);
        }

        String excerpt = PostUtils.getExcerpt(post);
        if (!TextUtils.isEmpty(excerpt)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(excerpt);
        } else {
            statusText.setVisibility(View.GONE);
        }

        ArrayList<ImgHtmlTag> imgs = post.getImgHtmlTags();
        if (imgs == null || imgs.size() == 0) {
            statusImage.setVisibility(View.GONE);
        } else {

            statusImage.setVisibility(View.VISIBLE);

            ImgHtmlTag  img0 =  imgs.get(0);

            int width = img0.width;
            int height = img0.height;

            // The target width comes from the row's layout params, not from a measured size.
            int realWidth = itemView.getLayoutParams().width;
            // Missing dimensions fall back to the row width and a 4:3 height. For example,
            // realWidth 400 gives width 400 and height 400*3/4 = 300; multiplying before dividing
            // keeps integer precision.
            if(width == 0){
                width = realWidth;
            }

            if(height == 0){
                height = realWidth * 3/4;
            }



            // Scale to the item width, capped at the maximum image height
            int realHeight = (int) (height * (realWidth/(float)width));
            // Worked example: an 800x600 image in a 400 px row gives 600*(400/800f) = 300. The
            // result is then limited to maxImageHeight.
            realHeight = Math.min(realHeight,maxImageHeight);

            // The computed height is written into the image view's params before loading, so the
            // view has its final size whatever the download returns.
            ViewGroup.LayoutParams params = statusImage.getLayoutParams();
            params.height = realHeight;
            statusImage.setLayoutParams(params);

            String imgUrl = img0.src;
            // Appends a query that carries the computed pixel size, e.g.
            // src?imageView2/1/w/400/h/300 for the numbers above.
            String newUrl = String.format("%s?imageView2/1/w/%d/h/%d", imgUrl, realWidth, realHeight);
            loadImage(statusImage,newUrl);

        }
        // Stored only after the views are filled; onClick and openPhoto act on this value.
        this.post = post;
    }

    public boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    /**
     * Prefers the fragment's current activity, which can differ from the one captured at
     * construction.
     */
    public Activity getActivity() {
        return  this.fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public void onClick(View v) {
        // Row taps are matched by identity before the id switch, so the row's own id is never
        // consulted.
        if (v == this.itemView) {
            // Click any where  directed to post detail
            PostNavigator.openPostDetailFromActivity(getActivity(), post);
        } else {
            switch (v.getId()) {
                case R.id.interest:
                case R.id.interest_name:
                    Club club = post.getClub();
                    if (club != null) {
                        // With no club, the tap does nothing.
                        UIClubHomePageActivity.launchFromContext(getActivity(), club);
                    }
                    break;
            }
        }
    }

    // 打开图片
    private void openPhoto(int index) {
        ArrayList<ImgHtmlTag> imgs = post.getImgHtmlTags();
        // The index must be below the list size; a null or empty list opens nothing.
        if (!isEmpty(imgs) && index < imgs.size()) {
            UIPhotoActivity.start(getActivity(), imgs, imgs.get(index));
        }
    }


    /**
     * A plain center-cropped bitmap load, cached as the transformed result. Nothing happens when
     * no request manager is available.
     */
    public final void loadImage(ImageView imageView, String url) {
        RequestManager manager = getRequestManager();
        if (manager != null) {
            manager.load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(imageView);
        }
    }

    public final void loadImageFit(ImageView imageView, String url) {
        RequestManager manager = getRequestManager();
        if (manager != null) {
            manager.load(url)
                    .asBitmap()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .fitCenter()
                    .into(imageView);
        }
    }

    /**
     * A null or empty url hides the view instead of loading it. A non-empty url shows the view
     * even when the host is gone and no load starts.
     */
    public final void loadOptionalImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            RequestManager manager = getRequestManager();
            if (manager != null) {
            manager.load(url)
                    .asBitmap()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .fitCenter()
                    .into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null when the fragment is not added or the activity is finishing, and every load
     * method then skips its work. The fragment path does not check the activity.
     */
    private RequestManager getRequestManager() {
        RequestManager manager = null;
        Fragment fragment = getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) {
                manager = Glide.with(fragment);
            }
        } else {
            // TODO 默认是 Activity做参数
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                manager = Glide.with(activity);
            }
        }

        return manager;
    }
}
