/*
 * Shows one banner card of the find feed as two stacked images, a background and a text layer, and
 * on tap opens the screen that the banner's type selects. The constructor sizes both images from
 * the screen width. `bind` loads the images at that size, remembers the `FindData` and adapter
 * position, and attaches the click listener. A tap records where both images sit on screen into a
 * `ShearArea`, packs it with the `FindData` into a Bundle, lets `dispatch` pick a fragment from
 * `data.getType()` and start it, and finally reports the position to the adapter callback.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.find.Find3RankPagerFragment;
import com.caltavan.nn.ui.find.ClubListFragment;
import com.caltavan.nn.ui.find.RecommendClubFragment;
import com.caltavan.nn.ui.find.RecommendProductFragment;
import com.caltavan.nn.ui.find.UIFind3InterestFragment;
import com.caltavan.nn.ui.find.UiFind3HotPostListFragment;
import com.caltavan.nn.ui.find.WonderfulPostsFragment;
import com.caltavan.nn.ui.find.PostDetailFragment;
import com.caltavan.nn.ui.find.findmvp.ShearArea;
import com.caltavan.nn.ui.find.findmvp.UIFind3ExpandActivity;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.caltavan.nn.ui.find.findmvp.fragment.ClubFindExpandFragment;
import com.caltavan.nn.ui.my.UserPublishingFragment;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;

public class FindBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView bgImage;
    public ImageView textImage;
    public CardView cardView;
    private Fragment fragment;
    private View itemRoot;
    protected FindData data;
    private String bgImg;
    private String textImg;
    private int position;
    private ClubListAdapter.FindCallback listener;
    /**
     * Usable image width in pixels, computed once in the constructor and reused by every bind as
     * the load size.
     */
    private float width;

    /**
     * Every `open*` method except `openClubFeed` starts its screen through here, so a subclass can
     * override this one method to change how those screens are launched.
     */
    protected void launchExpand(FragmentActivity fragmentActivity, Class<? extends BaseFragment> clz, Bundle args) {
        UIFind3ExpandActivity.launch(fragmentActivity, clz, args);
    }


    public FindBannerViewHolder(View itemView, Fragment fragment, ClubListAdapter.FindCallback listener) {
        super(itemView);
        itemRoot = itemView;
        this.fragment = fragment;
        this.listener = listener;
        bgImage = itemView.findViewById(R.id.icon);
        cardView = itemView.findViewById(R.id.root);
        textImage = itemView.findViewById(R.id.find_text);
        // Screen width minus 50dp. On a 1080 px screen at density 3 this is 1080 - 150 = 930, and
        // dividing by 0.8 gives both image heights as 1162 px, so the cards are 1.25 times as tall
        // as wide.
        float va = fragment.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 50.0F);
        width = va;
        bgImage.getLayoutParams().height = (int) (va / 0.8);
        textImage.getLayoutParams().height = (int) (va / 0.8);
    }

    public void bind(FindData data, int receiverPosition) {

        RequestManager requestManager = Glide.with(fragment);

        if (data != null) {
            this.data = data;
            bgImg = data.getBg_img();
            textImg = data.getText_img();
            position = receiverPosition;
            // Both loads use the same override size as the heights set in the constructor, so the
            // decoded bitmaps match the card. `DiskCacheStrategy.ALL` keeps both the source and
            // the resized result in the disk cache.
            requestManager
                    .load(bgImg)
                    .asBitmap()
                    .override((int) width, (int) (width / 0.8))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(bgImage);
            // The listener is set only here, so a holder that has never been bound with non-null
            // data ignores taps, and `onItemClick` never runs with a null data field.
            itemRoot.setOnClickListener(this);
            requestManager
                    .load(textImg)
                    .asBitmap()
                    .override((int) width, (int) (width / 0.8))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(textImage);
            // INVISIBLE rather than GONE keeps the card's space in the list when `isShow` is
            // false.
            cardView.setVisibility(data.isShow() ? View.VISIBLE : View.INVISIBLE);
            textImage.setVisibility(data.isShow() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        onItemClick();
    }

    public void onItemClick() {

        // Screen coordinates and measured sizes are read at tap time, after layout, so the
        // `ShearArea` describes where the images currently appear. The status bar height is stored
        // alongside them as an offset.
        int[] bgImageAttach = new int[2];
        bgImage.getLocationOnScreen(bgImageAttach);
        int[] textImageAttach = new int[2];
        textImage.getLocationOnScreen(textImageAttach);
        float bgImageHeight = bgImage.getMeasuredHeight();
        float bgImageWidth = bgImage.getMeasuredWidth();
        float textImageWidth = textImage.getMeasuredWidth();
        float textImageHeight = textImage.getMeasuredHeight();

        ShearArea shearArea = new ShearArea();
        shearArea.setAll(bgImg, textImg, bgImageHeight, bgImageWidth, textImageWidth, textImageHeight, position, bgImageAttach, textImageAttach);
        shearArea.setOffset(ScreenUtils.getStatusBarHeight(getContext()));
        Bundle args = new Bundle();
        args.putSerializable("data", shearArea);
        args.putSerializable("findData", data);

        // `dispatch` runs before the callback, so the new screen is already being started when the
        // adapter is told which position was selected.
        dispatch(data, args);

        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Types without a case, such as 13, fall through the switch and do nothing, as does type 3
     * through the empty `openNothing`. Types 5 and 15 only show a deleted-content toast. Every
     * opener receives the same Bundle, so the "data" and "findData" keys set in `onItemClick` are
     * always present.
     */
    public void dispatch(FindData data, Bundle args) {
        switch (data.getType()) {

            // 页面
            case 1:
                openRank(args);
                break;
            // 页面
            case 2:
                openHotPosts(args);
                break;
            case 3:
                openNothing(args);
                break;
            // 详情
            case 4:
                openClub(data.getT_id(), args);
                break;
            case 5:
                ToastUtils.show(getActivity(), "内容已删除");
                break;
            // 帖子
            case 6:
                openPost(data.getT_id(), args);
                break;
            // 页面
            case 7:
                openShop(0, args);
                break;
            // 商品
            case 8:
                openProduct(data.getT_id(), args);
                break;
            // 用户
            case 9:
                openUser(data.getT_id(), args);
                break;
            // 页面
            case 10:
                openTopic(data, args);
                break;
            // 页面
            case 11:
                openGroup(data, args);
                break;
            // 页面
            case 12:
                openRecommend(data, args);
                break;
            case 14:
                openHotList(args);
                break;
            case 15:
                ToastUtils.show(getActivity(), "内容已删除");
                break;
            case 16:
                openClubFeed(args, (data.getT_id()));
                break;
        }
    }

    public void openHotList(Bundle args) {
        launchExpand(getActivity(), RecommendProductFragment.class, args);
    }

    public void openRecommend(FindData data, Bundle args) {
        launchExpand(getActivity(), RecommendClubFragment.class, args);
    }

    public void openGroup(FindData data, Bundle args) {
        launchExpand(getActivity(), WonderfulPostsFragment.class, args);
    }

    public void openTopic(FindData data, Bundle args) {
        launchExpand(getActivity(), ClubListFragment.class, args);
    }

    /**
     * Builds a stub entity carrying only the id, the same pattern used by `openProduct`,
     * `openPost`, `openClub` and `openClubFeed`. That stub and the `FindData` are what the target
     * screen receives about the item.
     */
    public void openUser(int id, Bundle args) {
        User user = new User();
        user.setId(id);
        args.putSerializable("user", user);
        args.putBoolean("isFind", true);
        launchExpand(getActivity(), UserPublishingFragment.class, args);
    }

    public void openProduct(int id, Bundle args) {
        Product product = new Product();
        product.setId(id);
        args.putSerializable("product", product);
        args.putBoolean("isFind", true);
        launchExpand(getActivity(), UiCommodityDetailFragmentV2.class, args);
    }

    /**
     * The id argument is not used; the shop opens with the current user taken from `UserSession`.
     */
    public void openShop(int id, Bundle args) {
        args.putSerializable("user", UserSession.getCurrentUser());
        args.putBoolean("isFind", true);
        launchExpand(getActivity(), UIshopFragment.class, args);
    }

    /**
     * Besides the stub post, the Bundle gets 9999 under "type" and the banner's own type under
     * "data_type". The latter is read from the bound `data` field rather than from a parameter.
     */
    public void openPost(int id, Bundle args) {
        Post post = new Post();
        post.setId(id);
        post.setType(9999);
        args.putSerializable("post", post);
        args.putInt("type", 9999);
        args.putInt("data_type", data.getType());
        args.putBoolean("isFind", true);
        launchExpand(getActivity(), PostDetailFragment.class, args);
    }

    public void openClub(int id, Bundle args) {

        Club club = new Club();
        club.setId(id);
        args.putSerializable("club", club);
        launchExpand(getActivity(), UIFind3InterestFragment.class, args);
    }

    public void openNothing(Bundle args) {
    }

    public void openRank(Bundle args) {
        launchExpand(getActivity(), Find3RankPagerFragment.class, args);
    }

    public void openHotPosts(Bundle args) {
        launchExpand(getActivity(), UiFind3HotPostListFragment.class, args);
    }

    /**
     * Unlike `openClub`, this starts `ClubFindExpandFragment` through its own `launch` method, so
     * overriding `launchExpand` does not affect it. Neither club opener sets `isFind`.
     */
    public void openClubFeed(Bundle args, int id) {

        Club club = new Club();
        club.setId(id);
        args.putSerializable("club", club);
        ClubFindExpandFragment.launch(getActivity(), ClubFindExpandFragment.class, args);
    }

}
