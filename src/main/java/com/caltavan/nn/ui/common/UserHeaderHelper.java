/*
 * Animates a collapsing profile header from AppBarLayout offset changes. As the bar collapses, the
 * name, profile text and avatar slide toward the horizontal centre, and the name hands over to the
 * toolbar title once they line up. The avatar shrinks, the toolbar background and divider fade in,
 * and the toolbar icons are recoloured. All of this runs in one OnOffsetChangedListener registered
 * from the constructor. That listener shares lazily measured ranges stored in fields with the rest
 * of the class. setUser must be called for the sign icon to reflect the user's countdown state.
 */
package com.caltavan.nn.ui.common;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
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
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ViewLocationUtils;
import com.caltavan.nn.wdget.TriangleDrawable;

public class UserHeaderHelper {

    /**
     * Scroll distances over which the name, profile and icon reach centre, each measured from
     * screen positions on the first callback. A value of 0 means not yet measured, so it is
     * measured again on the next callback.
     */
    float titleOffsetRange = 0;
    float profileOffsetRange = 0;
    float iconOffsetRange = 0;

    private AppBarLayout appBarLayout;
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
     * Looks up every child by id, so the AppBarLayout must already contain the header and toolbar
     * layout. The profile text gets a scrolling movement method so long text scrolls inside its
     * bounds.
     */
    public UserHeaderHelper(AppBarLayout appBarLayout){
        this.appBarLayout= appBarLayout;
        userInfoLayout = appBarLayout.findViewById(R.id.user_info_relative_layout);
        nameView = userInfoLayout.findViewById(R.id.name);
        profileView = userInfoLayout.findViewById(R.id.profile);
        iconView = appBarLayout.findViewById(R.id.icon);
        bgImageView = appBarLayout.findViewById(R.id.img_bg);
        toolbar = appBarLayout.findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        lineView = toolbar.findViewById(R.id.line);
        signView = appBarLayout.findViewById(R.id.user_sgin);
        settingView = appBarLayout.findViewById(R.id.setting);
        moreView = appBarLayout.findViewById(R.id.more);
        followView = appBarLayout.findViewById(R.id.follow);
        followWrapView = appBarLayout.findViewById(R.id.follow_wrap);
        closeView = appBarLayout.findViewById(R.id.close);
        profileView.setMovementMethod(ScrollingMovementMethod.getInstance());
        initListeners();
    }

    public static UserHeaderHelper create(AppBarLayout appBarLayout) {
        return new UserHeaderHelper(appBarLayout);
    }

    private Resources getResources(){
        return appBarLayout.getResources();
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

    private void initListeners(){
        // The icon drawables are read once, before any fade is applied, so each callback fades
        // from the original image and not from the one the previous callback set on the view.
        Drawable signYes = getResources().getDrawable(R.drawable.icon_sign_yes);
        Drawable signNo = getResources().getDrawable(R.drawable.icon_sign_no);
        Drawable setting = settingView.getDrawable();
        Drawable close = closeView.getDrawable();
        Drawable more = moreView.getDrawable();

        final Drawable bg = new ColorDrawable(Color.WHITE);
        final TriangleDrawable tb = new TriangleDrawable(Color.WHITE);
        // The triangle drawable becomes the background of the background_triangle view, and its
        // offset is updated on each callback.
        tb.setTriangleHeight((int)getResources().getDimension(R.dimen.ui_margin_large));

        View v = appBarLayout.findViewById(R.id.background_triangle);
        v.setBackgroundDrawable(tb);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //title x 从 0 变到 toolbar居中 y 不变
                NiuLogger.debug("verticalOffset %d",verticalOffset);
                // The toolbar height is the baseline for every range and ratio below.
                // verticalOffset is 0 when the bar is expanded and grows negative as it collapses,
                // hence Math.abs.
                int offset = toolbar.getHeight();
                if (titleOffsetRange == 0){
                    int[] nameLocation = ViewLocationUtils.getLocationOnScreen(nameView);
                    // For example, a name at screen x 50, y 600 under a 150-pixel toolbar gives
                    // 600 - 150 - 50 = 400.
                    titleOffsetRange = nameLocation[1] - offset - nameLocation[0];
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
                // Scales the scroll offset into the triangle's offset. With bounds.bottom 60,
                // totalTriangleY 600 and |offset| 300, the value is 60 / 600 * 300 = 30.
                int currentTriangleSize = (int) (((float)tb.getBounds().bottom)/totalTriangleY * Math.abs(verticalOffset));
                tb.setOffset(currentTriangleSize);

                int parentWidth = userInfoLayout.getMeasuredWidth();
                int margin = (parentWidth - nameView.getMeasuredWidth()) / 2;

                // Slides the name linearly toward centre and clamps it to [0, margin]. With parent
                // width 1080 and name width 280, margin is 400; with a range of 400 and |offset|
                // 200, dx = 400 / 400 * 200 + 0.5 = 200. A negative range makes dx negative, and
                // that is clamped to 0.
                int dx = (int) (((float)margin) / titleOffsetRange * Math.abs(verticalOffset) + 0.5);
                if (dx < 0){
                    dx = 0;
                }

                if (dx > margin){
                    dx = margin;
                }

                ViewCompat.setTranslationX(nameView, dx);
                // Screen positions are compared only once the name has hit its centred stop. If it
                // matches the title's x and is at or above it, the name is hidden and the title
                // shown. Every other state shows the name and hides the title.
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

                // Same linear slide for the profile text, but truncated without the 0.5 rounding.
                int dx1 = (int) (((float)margin1) / profileOffsetRange * Math.abs(verticalOffset));
                if (dx1 < 0){
                    dx1 = 0;
                }

                if (dx1 > margin1){
                    dx1 = margin1;
                }

                ViewCompat.setTranslationX(profileView, dx1);


                int margin2 = (parentWidth - iconView.getMeasuredWidth()) / 2;

                int dx2 = (int) (((float)margin2) / iconOffsetRange * Math.abs(verticalOffset));
                if (dx2 < 0){
                    dx2 = 0;
                }
                if (dx2 > margin2){
                    dx2 = margin2;
                }

                ViewCompat.setTranslationX(iconView, dx2);
                // The follow button wrapper copies the icon's translation here and its scale
                // below, so the two move as one.
                ViewCompat.setTranslationX(followWrapView, ViewCompat.getTranslationX(iconView));
                if (dx2 == margin2){
                    // Once centred, the icon shrinks with its screen y relative to the toolbar
                    // height. A y of 75 under a 150 toolbar gives scale 0.5, and a negative y
                    // clamps to 0.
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

                // The collapsible height, the AppBarLayout height minus the toolbar, is passed
                // with the raw offset to the fade helper for each icon.
                int ibottomRange = appBarLayout.getHeight() - offset;
                int[] bottom = ViewLocationUtils.getLocationOnScreen(v);
                if (bottom[1] <= offset){
                    // The toolbar background and divider fade in as the triangle view's top rises
                    // into the toolbar band. A top at y 50 with a 150 toolbar gives 255 - 50 * 255
                    // / 150 = 170, and a top above the screen exceeds 255 and clamps. The same
                    // ColorDrawable is reused and set again on each call.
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
                
                // Each icon is recoloured only while visible. The sign icon takes the "yes" image
                // with a different fade overload when UserHelper reports a countdown for the
                // current user, and otherwise the "no" image.
                if (signView != null && signView.getVisibility() == View.VISIBLE){
                    if (UserHelper.hasCountDown(getUser())){
                        signView.setImageDrawable( DrawableUtils.applyFadeEffect(signYes, false, Color.WHITE, 0x333333, ibottomRange,
                                verticalOffset));
                    }else {
                        signView.setImageDrawable(DrawableUtils.applyFadeEffect(signNo, Color.WHITE, 0xff333333, ibottomRange,
                                verticalOffset));
                    }
                }

                if (closeView != null && closeView.getVisibility() == View.VISIBLE){
                    closeView.setImageDrawable(DrawableUtils.applyFadeEffect(close, Color.WHITE, 0xff333333, ibottomRange,
                            verticalOffset));
                }

                if (settingView != null && settingView.getVisibility() == View.VISIBLE){
                    settingView.setImageDrawable(DrawableUtils.applyFadeEffect(setting, Color.WHITE, 0xff333333, ibottomRange,
                            verticalOffset));
                }

                if (moreView != null && moreView.getVisibility() == View.VISIBLE){
                    moreView.setImageDrawable( DrawableUtils.applyFadeEffect(more, Color.WHITE, 0xff333333, ibottomRange,
                            verticalOffset));
                }
            }
        });
    }

    public User getUser() {
        return user;
    }
}
