/*
 * Drives the same collapsing profile-header animation from a HeaderViewPager's scroll position
 * instead of an AppBarLayout offset, and adds snapping. onScroll reads currY to slide the name,
 * profile text and avatar toward centre. It also swaps the name for the toolbar title, shrinks the
 * avatar, fades in the toolbar background and divider, and recolours the toolbar icons.
 * onScrollStateChanged samples currY while moving to learn the direction. When scrolling goes
 * idle, it snaps the pager either to 0 or to a point that leaves the header bottom visible. A
 * layout listener records the toolbar and image bottoms once, and the snap test compares against
 * them. Ranges are measured lazily and shared through fields.
 */
package com.caltavan.nn.ui.common;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.utils.ViewLocationUtils;
import com.caltavan.nn.wdget.HeaderViewPager;
import com.caltavan.nn.wdget.TriangleDrawable;

public class ViewPagerHeaderHelper {

    /**
     * Screen y of the toolbar's bottom and the header image's bottom, captured on a layout change
     * while either is still 0. imageBottom is the reference for the fully expanded position.
     */
    int toolbarBottom = 0;
    int imageBottom = 0;

    private View rootView;
    private View headerView;
    private HeaderViewPager viewPager;
    private Toolbar toolbar;
    private TextView nameView;
    private TextView profileView;
    private ImageView iconView;
    private ImageView bgImageView;
    private TextView titleView;
    private View lineView;
    private ImageView signView;
    private ImageView moreView;
    private ImageView settingView;
    private ImageView closeView;
    private ImageView followView;
    private View followWrapView;
    private Club club;
    private User user;
    private View userInfoLayout;

    /**
     * The title starts invisible and the divider transparent, so nothing shows in the toolbar
     * until the first scroll callback sets them. The toolbar icons are looked up under the toolbar
     * here, not under the header.
     */
    public ViewPagerHeaderHelper(View rootView){
        this.rootView = rootView;
        headerView = rootView.findViewById(R.id.header);
        viewPager = rootView.findViewById(R.id.headerViewPager);
        userInfoLayout = headerView.findViewById(R.id.user_info_relative_layout);
        nameView = userInfoLayout.findViewById(R.id.name);
        profileView = userInfoLayout.findViewById(R.id.profile);
        iconView = headerView.findViewById(R.id.icon);
        bgImageView = headerView.findViewById(R.id.img_bg);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        lineView = toolbar.findViewById(R.id.line);
        titleView.setVisibility(View.INVISIBLE);
        lineView.setAlpha(0);
        signView = toolbar.findViewById(R.id.user_sgin);
        settingView = toolbar.findViewById(R.id.setting);
        moreView = toolbar.findViewById(R.id.more);
        closeView = toolbar.findViewById(R.id.close);
        followView = headerView.findViewById(R.id.follow);
        followWrapView = headerView.findViewById(R.id.follow_wrap);
        profileView.setMovementMethod(ScrollingMovementMethod.getInstance());
        initListeners();
    }

    public static ViewPagerHeaderHelper create(View view) {
        return new ViewPagerHeaderHelper(view);
    }

    private Resources getResources(){
        return headerView.getResources();
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Two successive samples of currY, recorded at least a touch slop apart, whose difference
     * gives the scroll direction when scrolling stops.
     */
    float previousScrollY = 0f;

    /**
     * Scroll distances for the name, profile and icon to reach centre. 0 means not yet measured,
     * so the value is measured again on the next onScroll.
     */
    float nameOffsetRange = 0;
    float profileOffsetRange = 0;
    float iconOffsetRange = 0;
    float lastScrollY = 0f;
    private void initListeners(){
        Drawable signYes = getResources().getDrawable(R.drawable.icon_sign_yes);
        Drawable signNo = getResources().getDrawable(R.drawable.icon_sign_no);
        Drawable setting = settingView.getDrawable();
        Drawable close = closeView.getDrawable();
        Drawable more = moreView.getDrawable();
        final Drawable bg = new ColorDrawable(Color.WHITE);
        final TriangleDrawable tb = new TriangleDrawable(Color.WHITE);
        tb.setTriangleHeight((int)getResources().getDimension(R.dimen.ui_margin_large));

        final View backgroundTriangle = headerView.findViewById(R.id.background_triangle);
        backgroundTriangle.setBackgroundDrawable(tb);
        final View imgBg = headerView.findViewById(R.id.img_bg);
        final View headerBottom = headerView.findViewById(R.id.header_bottom);

        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Screen positions are only valid after layout, so they are captured here. Once
                // both fields are non-zero, later layouts leave them untouched.
                if (toolbarBottom == 0  || imageBottom == 0){
                    toolbarBottom = ViewLocationUtils.getLocationOnScreen(toolbar)[1] + toolbar.getMeasuredHeight();
                    imageBottom = ViewLocationUtils.getLocationOnScreen(imgBg)[1] + imgBg.getMeasuredHeight();
                }
            }
        });

        viewPager.setScrollListener(new HeaderViewPager.HeaderScrollListener() {
            @Override
            public void onScrollStateChanged(HeaderViewPager viewPager, int state) {
                // A new drag starts direction tracking afresh from zero.
                switch (state){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        lastScrollY = 0f;
                        previousScrollY = 0f;
                        break;

                    default:
                        break;
                }
                // A sample is recorded only when currY is at least a touch slop past the older
                // sample. With slop 8 and samples 0 and 20, a currY of 10 passes because 0 + 8 <=
                // 10, which leaves previous 20 and last 10, so the difference is -10 and the
                // direction is toward 0.
                if ((previousScrollY + viewPager.getTouchSlop() ) <= viewPager.getCurrY() ){
                    previousScrollY = lastScrollY;
                    lastScrollY = viewPager.getCurrY();
                }

                if (state == RecyclerView.SCROLL_STATE_IDLE){
                    if (!viewPager.isScrolling()){
                        // Shadows the field: this is the image bottom now, while
                        // ViewPagerHeaderHelper.this.imageBottom is the expanded one captured at
                        // layout.
                        int imageBottom = ViewLocationUtils.getLocationOnScreen(imgBg)[1] + imgBg.getMeasuredHeight();
                        int[] bottom = ViewLocationUtils.getLocationOnScreen(backgroundTriangle);
                        // If the triangle view's top lies within the toolbar's vertical span, the
                        // pager snaps to maxY minus the header bottom's height.
                        if (bottom[1] > (toolbarBottom - toolbar.getMeasuredHeight()) && bottom[1] <= toolbarBottom){
                            int toY = viewPager.getMaxY() -  headerBottom.getMeasuredHeight();
                            viewPager.scrollToY(toY);
                        }else{
                            // Otherwise, when the image bottom sits between the toolbar bottom and
                            // its expanded position, the direction decides the target. A positive
                            // difference snaps to maxY minus the header bottom, and zero or
                            // negative scrolls back to 0.
                            if (lastScrollY - previousScrollY > 0){
                                if (imageBottom > toolbarBottom && imageBottom < ViewPagerHeaderHelper.this.imageBottom){
                                    int toY = viewPager.getMaxY() -  headerBottom.getMeasuredHeight();
                                    viewPager.scrollToY(toY);
                                }
                            }else {
                                if (lastScrollY - previousScrollY <= 0){
                                    if (imageBottom > toolbarBottom && imageBottom < ViewPagerHeaderHelper.this.imageBottom){
                                        viewPager.scrollToY(0);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScroll(final HeaderViewPager viewPager, int maxY, int currY) {
                //title x 从 0 变到 toolbar居中 y 不变
                int offset = toolbar.getHeight();
                if (nameOffsetRange == 0){
                    int[] nameLocation = ViewLocationUtils.getLocationOnScreen(nameView);
                    nameOffsetRange = nameLocation[1] - offset - nameLocation[0];
                }

                if (profileOffsetRange == 0){
                    int[] profileLocation = ViewLocationUtils.getLocationOnScreen(profileView);
                    profileOffsetRange = profileLocation[1] - offset - profileView.getMeasuredHeight();
                }

                //icon x 从左边到中间 y 不变
                if (iconOffsetRange == 0){
                    int[] iconLocation = ViewLocationUtils.getLocationOnScreen(iconView);
                    iconOffsetRange = iconLocation[1] - offset - iconLocation[0];
                }

                int triangleTop = tb.getTriangleTop();
                int totalTriangleY = bgImageView.getHeight() - offset * 2 - triangleTop;
                // With bounds.bottom 60, totalTriangleY 600 and currY 300, the triangle offset is
                // 60 / 600 * 300 = 30.
                int currentTriangleSize = (int) (((float)tb.getBounds().bottom)/totalTriangleY * Math.abs(currY));
                tb.setOffset(currentTriangleSize);

                int parentWidth = userInfoLayout.getMeasuredWidth();
                int margin = (parentWidth - nameView.getMeasuredWidth()) / 2;

                // For example, margin 400 (parent 1080, name 280) and range 400 at currY 200 give
                // dx = 200.5, truncated to 200. The result is clamped to [0, margin], so a
                // negative range yields 0.
                int dx = (int) (((float)margin) / nameOffsetRange * Math.abs(currY) + 0.5);
                if (dx < 0){
                    dx = 0;
                }

                if (dx > margin){
                    dx = margin;
                }

                ViewCompat.setTranslationX(nameView, dx);
                // Swaps the name for the title only after the name reaches its centred stop and
                // matches the title's x at or above it. Otherwise the name stays visible and the
                // title hidden.
                if (dx == margin){
                    // 交界处
                    int [] name = ViewLocationUtils.getLocationOnScreen(nameView);
                    int[] title = ViewLocationUtils.getLocationOnScreen(titleView);
                    if (name[0] == title[0] && name[1] <= title[1]){
                        nameView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }else {
                        nameView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    }
                }else {
                    nameView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }

                int margin1 = (parentWidth - profileView.getMeasuredWidth()) / 2;

                // Profile slide, truncated without the 0.5 rounding used for the name.
                int dx1 = (int) (((float)margin1) / profileOffsetRange * Math.abs(currY));
                if (dx1 < 0){
                    dx1 = 0;
                }

                if (dx1 > margin1){
                    dx1 = margin1;
                }

                ViewCompat.setTranslationX(profileView, dx1);


                int margin2 = (parentWidth - iconView.getMeasuredWidth()) / 2;

                int dx2 = (int) (((float)margin2) / iconOffsetRange * Math.abs(currY));
                if (dx2 < 0){
                    dx2 = 0;
                }
                if (dx2 > margin2){
                    dx2 = margin2;
                }

                ViewCompat.setTranslationX(iconView, dx2);
                ViewCompat.setTranslationX(followWrapView, ViewCompat.getTranslationX(iconView));
                if (dx2 == margin2){
                    // The centred icon scales with its screen y over the toolbar height. A y of 75
                    // under a 150 toolbar gives 0.5, and the follow wrapper takes the same scale.
                    float ratio = ((ViewLocationUtils.getLocationOnScreen(iconView)[1]) * 1.0f) / (offset * 1.0f);
                    if (ratio < 0){
                        ratio = 0;
                    }
                    if (ratio > 1){
                        ratio = 1;
                    }
                    ViewCompat.setScaleX(iconView, ratio);
                    ViewCompat.setScaleY(iconView, ratio);
                    ViewCompat.setScaleX(followWrapView, ratio);
                    ViewCompat.setScaleY(followWrapView, ratio);
                }else {
                    ViewCompat.setScaleX(iconView, 1f);
                    ViewCompat.setScaleY(iconView, 1f);
                    ViewCompat.setScaleX(followWrapView, 1f);
                    ViewCompat.setScaleY(followWrapView, 1f);
                }
                
                int[] bottom = ViewLocationUtils.getLocationOnScreen(backgroundTriangle);
                if (bottom[1] <= offset){
                    // The triangle top at y 50 under a 150 toolbar gives alpha 255 - 85 = 170. A
                    // top above the screen clamps to 255, and a top below the toolbar band gives
                    // 0.
                    int alpha = 255 - bottom[1] * 255 / offset;
                    if (alpha > 255){
                        alpha = 255;
                    }
                    if (alpha < 0){
                        alpha = 0;
                    }
                    bg.setAlpha(alpha);
                    toolbar.setBackgroundDrawable(bg);
                    lineView.setAlpha(alpha);
                }else {
                    bg.setAlpha(0);
                    toolbar.setBackgroundDrawable(bg);
                    lineView.setAlpha(0);
                }

                // The fade range is the triangle view's height minus the toolbar height. The
                // helper gets currY negated, so the value grows more negative as the pager
                // scrolls.
                int ibottomRange = backgroundTriangle.getMeasuredHeight() - offset;
                int offsetBottom = -currY;
                // Each icon is recoloured only while visible, starting from the drawables read
                // once in initListeners. The sign icon picks the "yes" or "no" image by the
                // current user's countdown state.
                if (signView != null && signView.getVisibility() == View.VISIBLE){
                    if (UserHelper.hasCountDown(getUser())){
                        signView.setImageDrawable( DrawableUtils.applyFadeEffect(signYes, false, Color.WHITE, 0x333333, ibottomRange,
                                offsetBottom));
                    }else {
                        signView.setImageDrawable(DrawableUtils.applyFadeEffect(signNo, Color.WHITE, 0xff333333, ibottomRange,
                                offsetBottom));
                    }
                }

                if (closeView != null && closeView.getVisibility() == View.VISIBLE){
                    closeView.setImageDrawable(DrawableUtils.applyFadeEffect(close, Color.WHITE, 0xff333333, ibottomRange,
                            offsetBottom));
                }

                if (settingView != null && settingView.getVisibility() == View.VISIBLE){
                    settingView.setImageDrawable(DrawableUtils.applyFadeEffect(setting, Color.WHITE, 0xff333333, ibottomRange,
                            offsetBottom));
                }

                if (moreView != null && moreView.getVisibility() == View.VISIBLE){
                    moreView.setImageDrawable( DrawableUtils.applyFadeEffect(more, Color.WHITE, 0xff333333, ibottomRange,
                            offsetBottom));
                }


            }
        });
    }

    public User getUser() {
        return user;
    }
}
