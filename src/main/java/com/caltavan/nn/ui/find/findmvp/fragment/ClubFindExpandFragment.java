/*
 * Shows a full-screen club page that grows out of a tapped card area and shrinks back into it on
 * close, back press or a drag gesture. The arguments supply the club, the find data and the card
 * geometry as a ShearArea. loadArguments turns that geometry into header sizes and offsets, and
 * loadImages loads the card images. Once the header image loads or fails, loadImages starts the
 * expand animation, and the club's details are bound only after that animation ends. Four club
 * pages sit in a pager that cannot be swiped and is driven by the tab layout. The collapse and
 * dismiss animations post EventBus events and remove the fragment when they finish, and the shared
 * animating flag stops a back press or a drag from starting another animation meanwhile.
 */
package com.caltavan.nn.ui.find.findmvp.fragment;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.caltavan.nn.club.ClubRepository;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubBaseFragment;
import com.caltavan.nn.ui.club.ClubDynamicFragment;
import com.caltavan.nn.ui.club.ClubHistoryFragment;
import com.caltavan.nn.ui.club.ClubMainTabLayout;
import com.caltavan.nn.ui.club.ClubPageView;
import com.caltavan.nn.ui.club.ClubTeamListFragment;
import com.caltavan.nn.ui.club.ClubUserRankFragment;
import com.caltavan.nn.ui.club.UIClubMessageFragment;
import com.caltavan.nn.ui.club.UIInviteInterestFragment;
import com.caltavan.nn.ui.club.album.UIClubAlbumHomeFragment;
import com.caltavan.nn.ui.club.chatroom.ChatroomListFragment;
import com.caltavan.nn.ui.club.schedule.ClubScheduleFragment;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.event.ValueHolder;
import com.caltavan.nn.ui.find.findmvp.ShearArea;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.ui.window.ShearImageWindow;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ShareUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.NRViewPager;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClubFindExpandFragment extends ClubBaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnTouchListener, ClubMainTabLayout.OnSelectTabChangeListener, RoundCoordinatorLayout.OnInterceptTouchListener {

    /**
     * Values stored in scrollDirection once a gesture has gone far enough to pick an axis; 0 means
     * no axis has been picked yet.
     */
    private static final int DIRECTION_VERTICAL = 2;
    private static final int DIRECTION_HORIZONTAL = 3;

    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private CircleImageView clubIcon;
    private RelativeLayout rootLayout;
    private NRViewPager viewPager;
    private ImageView tabBarImage;
    private ImageView findTextImage;
    private ImageView titleBarImage;
    private RelativeLayout backgroundLayout;
    private ImageView closeButton;

    /**
     * Icon width divided by screen width, for example 270 / 1080 = 0.25. handleDragScale treats
     * this as the smallest scale the page can reach before it dismisses.
     */
    private float scaleRatio;
    private View bottomBar;
    private ImageView eventMoreButton;
    /**
     * Half the extra height the header gains when it is scaled up to full width. The expand and
     * collapse offsets subtract it from getXEnd so the header lines up with the card.
     */
    private int headerOffset;
    private int titleOffset;
    private Club club;
    private LinearLayout clubMessageLayout;
    private TextView attentionButton;
    private Bundle arguments;
    private ShearArea findMvp;
    /**
     * Set while the expand, collapse or dismiss animation runs, and by handleDragScale once it
     * starts a dismiss. It stops canFinishOnBack and handleDragScale from starting another
     * animation.
     */
    private boolean animating;
    /**
     * Holds the pager's page instances. The adapter hands out these same objects, and
     * notifyFragments and currentFragmentView index into them by pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ClubMainTabLayout scrollTabLayout;
    /**
     * Starts as a raw 92 and is replaced in pixels by computeHeaderHeight. The animations compare
     * getXs()[1] against it to decide whether the title bar image must move.
     */
    protected int headerHeight = 92;
    private FindData findData;
    /**
     * Only startExpandAnimation sets this. The collapse, dismiss and delayed-event timings reuse
     * it, so they match the length of the expand.
     */
    private int animDuration;
    private RoundCoordinatorLayout coordinatorLayout;
    /**
     * Touch coordinates shared by onIntercept and onTouch, so a gesture that starts in one can be
     * measured in the other.
     */
    private float downX = 0;
    private float moveX = 0;
    private float downY = 0;
    private float moveY = 0;
    private int scrollDirection = 0;//0表示未判定，2表示垂直方向，手势下滑，3表示水平方向，手势右滑
    /**
     * Latest AppBarLayout offset. 0 means the bar is fully expanded, which is the only state in
     * which a downward drag counts as vertical.
     */
    private int appBarOffset;
    /**
     * Set once the drag reaches scaleRatio and the dismiss has been scheduled. It stops further
     * drag scaling and stops restoreScale from running on release.
     */
    private boolean scalingDown;


    /**
     * Adds this fragment over the activity's content view, with the arguments it reads later. The
     * bundle must not be null, and it must hold a ShearArea under "data" because loadArguments
     * calls into it without a null check.
     */
    public static void launch(final FragmentActivity activity, final Class<? extends BaseFragment> resideFragment, Bundle arguments) {
        arguments.putString("UIFind3ExpandActivity", resideFragment.getName());

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        Fragment fragment = Fragment.instantiate(activity, ClubFindExpandFragment.class.getName(), arguments);

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the add not being kept in that saved state.
        transaction.add(android.R.id.content, fragment, "UIFindExpandFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadClub();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_find_club, container, false);

        // Views must be bound first, because loadArguments writes layout params on clubIcon,
        // findTextImage and clubMessageLayout.
        bindViews(view);

        loadArguments();

        if (club != null) {
            // Requests a fresh copy of the club by id once the arguments have supplied it. The
            // stream is subscribed with no handlers.
            ClubRepository.create().fetchClub(club.getId()).subscribe();

        }

        return view;
    }

    private void loadClub() {
        if (club != null) {
            Observable.just(club).map(new Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    final Club club1 = DatabaseHelper.getClubDao().getByName(String.valueOf(((Club) o).getId()));

                    ClubFindExpandFragment.this.club = club1;

                    return club1;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // headerHeight has to be in pixels before loadImages can trigger startExpandAnimation,
        // which compares against it.
        computeHeaderHeight();

        final int windowWidth = getResources().getDisplayMetrics().widthPixels;

        // The ShearArea's title and subtitle are the two image URLs. Its left and right values are
        // used as the display heights for the icon and the find text.
        loadImages(findMvp.getTitle(), findMvp.getSubtitle(), windowWidth, findMvp.getLeft(), findMvp.getRight());

        // Builds the pages only when the arguments held a club; otherwise the pager gets no
        // adapter.
        setupPager(club);

    }


    /**
     * Reads the arguments and sizes the header from the card geometry. The card width (getTop) is
     * scaled up to the screen width, and every card height is multiplied by the same factor.
     * Example: a screen 1080 wide, a card 270 wide and getLeft 150 give imageRatio 4, a header 600
     * tall and headerOffset (600 − 150) / 2 = 225.
     */
    public void loadArguments() {
        arguments = getArguments();

        if (arguments != null) {
            club = (Club) arguments.getSerializable("club");
            findData = (FindData) arguments.getSerializable("findData");
            findMvp = (ShearArea) arguments.getSerializable("data");
            int windowWidth = ScreenUtils.getScreenWidth(getContext());

            final float iconSize = findMvp.getTop();

            scaleRatio = iconSize / windowWidth;

            final float imageWidth = windowWidth;
            final float imageRatio = imageWidth / iconSize;

            final ViewGroup.LayoutParams params = clubIcon.getLayoutParams();

            final int headHeight = (int) (findMvp.getLeft() * imageRatio);
            headerOffset = (int) ((headHeight - findMvp.getLeft()) / 2F);

            params.height = headHeight;

            ViewGroup.LayoutParams findTextPrams = findTextImage.getLayoutParams();
            findTextPrams.height = (int) (findMvp.getBottom() * imageRatio);

            // The message block spans the whole screen width, so its scale-X animations shrink it
            // from full width down to the card width.
            clubMessageLayout.getLayoutParams().width = windowWidth;

            // Screen width minus the card's right value minus 25dp, measured in pixels.
            titleOffset = (int) (getResources().getDisplayMetrics().widthPixels - findMvp.getRight() - DensityUtils.dpToPx(getContext(), 25));
        }
    }

    /**
     * Fills the header and the info block from the club. It returns early when the view is gone or
     * the club is null, and startExpandAnimation calls it only after the expand finishes. Each
     * empty or missing field shows the "暂无" placeholder text instead.
     */
    private void bindClub(final Club club) {
        final View view = getView();
        if (view == null || club == null) {
            return;
        }

        // 图片

        {
            final ImageView imageView = view.findViewById(R.id.clubIcon);

            if (!TextUtils.isEmpty(club.getIcon())) {
                Glide.with(getContext()).load(club.getIcon()).placeholder(R.color.background).dontAnimate().into(imageView);
            }

            TextView clubName = view.findViewById(R.id.club_name);
            clubName.setText(club.getName());

            ImageView authIcon = getView().findViewById(R.id.auth_icon);
            ImageView authIcon2 = getView().findViewById(R.id.auth_icon2);

            // Both verification badges follow the same flag: they show only when getIsAuth is
            // exactly 1.
            if (club.getIsAuth() == 1) {
                authIcon.setVisibility(View.VISIBLE);
                authIcon2.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
                authIcon2.setVisibility(View.GONE);

            }
        }

        // 描述
        final String intro = club.getIntroduction();
        {
            TextView profile = getView().findViewById(R.id.profile);
            profile.setText(intro);
        }

        // 成员数量
        {
            TextView userNumber = getView().findViewById(R.id.club_user_number);
            userNumber.setText(String.valueOf(club.getBeFavoritedNum()));

            TextView honors = getView().findViewById(R.id.honors);

            // Shows at most three honor lines. Example: "a\nb\nc\nd" splits into four parts and
            // becomes "a\nb\nc". With two lines or fewer, the raw string is shown unchanged.
            if (!TextUtils.isEmpty(club.getHonors())) {
                String honorStrTemp = club.getHonors();
                String[] honorStrArr = honorStrTemp.split("\\n");
                if (honorStrArr.length > 2) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < 3; i++) {
                        stringBuilder.append(honorStrArr[i]);
                        if (i != 2) {
                            stringBuilder.append("\n");
                        }
                    }
                    honors.setText(stringBuilder);
                } else {
                    honors.setText(club.getHonors());
                }
            } else {
                honors.setText("暂无");
            }
            ImageView inviteUserIcon = getView().findViewById(R.id.invite_user_icon);
            TextView inviteUserName = getView().findViewById(R.id.invite_user_tv);

            ClubColour colour = club.getColour();
            // The colour value is stored without a leading '#', so one is added. Color.parseColor
            // throws IllegalArgumentException if the result is not a valid hex colour.
            if (colour != null) {
                inviteUserName.setTextColor(Color.parseColor("#" + colour.getDrawableColor()));
                inviteUserIcon.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                userNumber.setTextColor(Color.parseColor("#" + colour.getDrawableColor()));
            }


        }
        //俱乐部成绩等
        {
            TextView clubScore = getView().findViewById(R.id.club_score);
            boolean empty = TextUtils.isEmpty(club.getScore());
            // A score of exactly "0" counts the same as an empty score and shows the placeholder.
            if (!empty && !club.getScore().equals("0")) {
                clubScore.setText(club.getScore());
            } else {
                clubScore.setText("暂无");
            }
            TextView createAt = getView().findViewById(R.id.create_at);
            if (!TextUtils.isEmpty(club.getEstablishedAt())) {
                createAt.setText(club.getEstablishedAt());
            } else {
                createAt.setText("暂无");
            }
        }

        //　地址
        {
            final Location location = club.getLocation();
            TextView mAddress = getView().findViewById(R.id.address);
            ImageView arrow = getView().findViewById(R.id.map_icon);
            // The map arrow shows only when there is a location with a non-empty address, which
            // matches the checks openMap makes before it opens the map.
            if (location != null) {
                arrow.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(location.getAddress())) {
                    mAddress.setText(location.getAddress());
                } else {
                    arrow.setVisibility(View.GONE);
                    mAddress.setText("暂无");
                }


            } else {
                arrow.setVisibility(View.GONE);
                mAddress.setText("暂无");
            }
        }

        // The follow button hides when getAttention is 1 and shows for any other value.
        if (club.getAttention() == 1) {
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Creates the four club pages from one shared bundle holding the club, and wires them to the
     * pager.
     */
    private void setupPager(Club club) {

        if (club != null) {
            View view = getView();
            if (view == null)
                return;

            Bundle bundle = new Bundle();
            bundle.putSerializable("club", club);

            fragments.add(Fragment.instantiate(getContext(), ClubDynamicFragment.class.getName(), bundle));
            fragments.add(Fragment.instantiate(getContext(), ClubScheduleFragment.class.getName(), bundle));
            fragments.add(Fragment.instantiate(getContext(), ClubTeamListFragment.class.getName(), bundle));
            fragments.add(Fragment.instantiate(getContext(), ClubHistoryFragment.class.getName(), bundle));

            /**
             * 动态
             * 赛程
             * 队员
             * 历史*/

            viewPager.setOffscreenPageLimit(3);
            // Swiping is turned off, so the tab layout, through onSelectTabChanged, is the only
            // way to change pages. With an offscreen limit of 3, all four pages stay alive once
            // they are created.
            viewPager.setPagingEnabled(false);

            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });


        }
    }


    /**
     * Loads the background bars from local files, then the header image and the find-text image
     * from the network, each sized to the screen width by the given height. Only the header
     * image's result drives the expand animation.
     */
    public void loadImages(final String findImage, final String mTopBarImage, final int windowWidth, final float iconSize, final float findTextHeight) {

        loadBackgroundImages(tabBarImage, titleBarImage);

        //先加载动画的头像，旁边的位置图等，之后在加载剩下的数据
        Glide.with(getContext()).load(findImage).fitCenter().override(windowWidth, (int) iconSize)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // 图片加载失败时也展开
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        final View view = getView();
                        if (view != null && isAdded()) {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    headerLayout.setVisibility(View.VISIBLE);
                                    startExpandAnimation();
                                }
                            }, 100);
                        }
                        // Returning false lets Glide go on to apply its normal error handling to
                        // the target. The page still expands after a failure, so it never stays
                        // hidden.
                        return false;
                    }

                    // 图片加载完成后展开
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        final View view = getView();
                        if (view != null && isAdded()) {
                            try {
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (headerLayout != null) {
                                            headerLayout.setVisibility(View.VISIBLE);
                                        }
                                        startExpandAnimation();
                                    }
                                }, 100);
                            } catch (Exception e) {
                            }

                        }
                        // Returning false lets Glide put the image into clubIcon itself. The 100
                        // ms post gives that happen before the animation starts.
                        return false;
                    }
                }).placeholder(R.color.translucent).dontAnimate()

                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(clubIcon);

        Glide.with(getContext()).load(mTopBarImage).fitCenter().override(windowWidth, (int) findTextHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.translucent).dontAnimate()
                .into(findTextImage);

    }


    protected void computeHeaderHeight() {
        // 92dp plus the status bar height, for example 92dp at 3x density (276 px) plus a 72 px
        // status bar gives 348 px.
        headerHeight = dpToPx(92) + ScreenUtils.getStatusBarHeight(getContext());
    }

    /**
     * Reads two image files, each with a fixed name, from the app's public external directory.
     * Both memory and disk caching are off, so every call reads the current file contents rather
     * than a cached copy.
     */
    protected void loadBackgroundImages(ImageView iconImage, ImageView titleBarImage) {
        File iconImageFile = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTabWidget" + "." + 0);

        Glide.with(this)
                .load(iconImageFile)
                .skipMemoryCache(true)
                .placeholder(R.color.translucent)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iconImage);


        File titleBarImageFile = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTopBarImage" + "." + 0);

        Glide.with(this)
                .load(titleBarImageFile)
                .skipMemoryCache(true)
                .placeholder(R.color.translucent)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(titleBarImage);
    }


    /**
     * Grows the header and message block from the card's size and position up to full screen. The
     * header slides from the card's offset to 8dp above its resting place, then settles back to 0
     * in a second 400 ms step. The tab bar drops 48dp, and when the card sat under the header area
     * the title bar slides up out of view.
     */
    public void startExpandAnimation() {
        animating = true;

        //中心点高度
        final int offset = findMvp.getXEnd() - headerOffset;

        if (Math.abs(offset) < 200) {
            animDuration = 200;
        } else {
            animDuration = 400;
        }

        int[] outRect = new int[2];

        findTextImage.getLocationOnScreen(outRect);


        clubIcon.setmRadius(dpToPx(0));

        // Each movement starts at the card offset and overshoots to −8dp, and arrowAnimator2 and
        // clubMessageAnimatior2 then return it to 0.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY", offset, -dpToPx(8));
        ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(titleBarImage, "translationY", 0, -headerHeight);
        ObjectAnimator clubMessageAnimatior = ObjectAnimator.ofFloat(clubMessageLayout, "translationY", offset, -dpToPx(8));

        headerAnimator.setDuration(animDuration);
        clubMessageAnimatior.setDuration(animDuration);
        titleBarAnimator.setDuration(animDuration);


        final int windowWidth = getResources().getDisplayMetrics().widthPixels;
        final int windowHeight = getResources().getDisplayMetrics().heightPixels;

        final float iconRatio = findMvp.getTop() / windowWidth;


        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(headerLayout, "ScaleX", iconRatio, 1);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(headerLayout, "ScaleY", iconRatio, 1);
        ObjectAnimator clubMessageScaleAnimatorX = ObjectAnimator.ofFloat(clubMessageLayout, "ScaleX", iconRatio, 1);

        // Drops the message block from one screen height plus 20dp above, reaching its place in
        // 350 ms.
        ObjectAnimator slideY = ObjectAnimator.ofFloat(clubMessageLayout, "translationY", -windowHeight - DensityUtils.dpToPx(getContext(), 20), 0);
        slideY.setDuration(350);

        scaleAnimatorX.setDuration(animDuration);
        scaleAnimatorY.setDuration(animDuration);
        clubMessageScaleAnimatorX.setDuration(animDuration);

        ObjectAnimator tabBarAnimator = ObjectAnimator.ofFloat(tabBarImage, "translationY", 0, dpToPx(48));
        tabBarAnimator.setDuration(animDuration);
        tabBarAnimator.start();


        ObjectAnimator arrowAnimator2 = ObjectAnimator.ofFloat(headerLayout, "translationY", -dpToPx(8), 0);
        ObjectAnimator clubMessageAnimatior2 = ObjectAnimator.ofFloat(clubMessageLayout, "translationY", -dpToPx(8), 0);


        arrowAnimator2.setDuration(400);
        clubMessageAnimatior2.setDuration(400);

        final AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The start callback shows the message block and schedules the expand events. The end
        // callback clears animating, reveals the bars and buttons, and binds the club data.
        animatorSet.addListener(new UIFindExpandFragment.AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                postExpandStarted();

                clubMessageLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                bottomBar.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                eventMoreButton.setVisibility(View.VISIBLE);

                bindClub(club);
            }
        });

        // All the first-stage animators play together. The two before() calls both hang off
        // headerAnimator, so the two settle-back animators start together once it ends.
        animatorSet.play(headerAnimator).with(slideY).with(scaleAnimatorX).with(scaleAnimatorY).with(clubMessageScaleAnimatorX)
                .with(clubMessageAnimatior).before(arrowAnimator2).before(clubMessageAnimatior2);

        // Runs only when the card's getXs()[1] coordinate is above the bottom of the header, which
        // is the only case in which the title bar would overlap it.
        if (findMvp.getXs()[1] < headerHeight) {
            titleBarImage.setVisibility(View.VISIBLE);
            titleBarAnimator.start();
        }

        animatorSet.start();
    }


    /**
     * Reverses the expand from a close tap or a back press. It hides the interactive parts at
     * once, then scales the header back to card size and moves it to the card's position,
     * overshooting by 8dp before settling. The fragment removes itself when the animation set
     * ends.
     */
    private void startCollapseAnimation() {
        closeButton.setVisibility(View.GONE);
        eventMoreButton.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        clubMessageLayout.setVisibility(View.GONE);
        animating = true;
        backgroundLayout.setBackgroundResource(R.color.translucent);

        int[] outRect = new int[2];

        headerLayout.getLocationOnScreen(outRect);

        clubIcon.setmRadius(dpToPx(12));

        final int offset = findMvp.getXEnd() - headerOffset;

        final int offset1;

        // When the app bar is scrolled, the header's top is off screen, so that distance and the
        // card's own offset are added. Example: offset 275, screen top −120 and getOffset 30 give
        // 275 + 120 + 30 = 425.
        if (outRect[1] < 0) {
            offset1 = offset - outRect[1] + findMvp.getOffset();

        } else {

            offset1 = offset;
        }

        Log.e("UIClubFindFragment", "" + offset1);

        // Schedules a PairHolder(1, index) event for animDuration + 350 ms, after the collapse has
        // finished.
        postShowClubMessage();

        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY", 0, offset1, dpToPx(8) + offset1);

        ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(titleBarImage, "translationY", -titleBarImage.getMeasuredHeight(), 0);

        ObjectAnimator headerAnimator2 = ObjectAnimator.ofFloat(headerLayout, "translationY", dpToPx(8) + offset1, offset1);

        final int windowWidth = getResources().getDisplayMetrics().widthPixels;


        final float iconRatio = findMvp.getTop() / windowWidth;
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(headerLayout, "ScaleX", 1, iconRatio);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(headerLayout, "ScaleY", 1, iconRatio);
        ObjectAnimator clubMessageScaleAnimatorX = ObjectAnimator.ofFloat(clubMessageLayout, "ScaleX", 1, iconRatio);
        // Squashes the message block vertically to nothing while it also slides up by the header
        // height.
        ObjectAnimator clubMessageAnimator = ObjectAnimator.ofFloat(clubMessageLayout, "ScaleY", 1, 0);

        scaleAnimatorX.setDuration(animDuration);
        scaleAnimatorY.setDuration(animDuration);
        clubMessageScaleAnimatorX.setDuration(animDuration);
        clubMessageAnimator.setDuration(animDuration);


        ObjectAnimator messageAnimator = ObjectAnimator.ofFloat(clubMessageLayout, "translationY", 0, -headerLayout.getMeasuredHeight());

        messageAnimator.setDuration(300);


        final ValueAnimator cancelAnimator = ValueAnimator.ofInt(getResources().getDisplayMetrics().heightPixels, 0);


        cancelAnimator.setDuration(animDuration);

        cancelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        cancelAnimator.start();

        headerAnimator.setDuration(animDuration);

        titleBarAnimator.setDuration(animDuration);

        headerAnimator2.setDuration(400);

        final AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new UIFindExpandFragment.AnimatorAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                onCollapseStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                removeSelf();

                animating = false;
            }
        });
        // The first group plays together, and the header then moves back by 8dp in the 400 ms
        // headerAnimator2.
        animatorSet.play(scaleAnimatorX).with(headerAnimator).with(messageAnimator).with(scaleAnimatorY).with(clubMessageAnimator).with(clubMessageScaleAnimatorX).before(headerAnimator2);

        if (findMvp.getXs()[1] < headerHeight) {
            titleBarAnimator.start();
        }

        ObjectAnimator tabBarAnimtor = ObjectAnimator.ofFloat(tabBarImage, "translationY", dpToPx(48), 0);

        tabBarAnimtor.setDuration(animDuration);
        tabBarAnimtor.start();

        // The message block is hidden again 250 ms in, after its shrinking animations are mostly
        // done.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                clubMessageLayout.setVisibility(View.GONE);
            }
        }, 250);
        // ValueHolder(0) is posted 50 ms before the main collapse step ends.
        postShowExpandFlag();

        animatorSet.start();
    }


    /**
     * Posts ValueHolder(8) and PairHolder(2, index) 50 ms after the expand starts.
     */
    protected void postExpandStarted() {

        headerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ValueHolder(8));
                EventBus.getDefault().post(new PairHolder(2, findMvp.getIndex()));
            }
        }, 50);
    }

    /**
     * Runs as the collapse and dismiss animations start; it does nothing here.
     */
    public void onCollapseStart() {
    }

    /**
     * The isAdded check stops a second remove after the fragment has already left.
     * commitAllowingStateLoss lets the removal run even after state has been saved.
     */
    public void removeSelf() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();


        }
    }

    private void postShowClubMessage() {
        headerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PairHolder(1, findMvp.getIndex()));
            }
        }, animDuration + 350);
    }

    private void postShowExpandFlag() {
        headerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animDuration - 50);
    }


    @Override
    public boolean canFinishOnBack() {
        if (!animating) {
            startCollapseAnimation();
        }

        return true;
    }


    @Override
    public void onSelectTabChanged(ClubMainTabLayout tabLayout, int oldSelect, int newSelect) {
        // Jumps without a smooth scroll, which matches the pager having swiping turned off.
        viewPager.setCurrentItem(newSelect, false);


    }

    /**
     * When the event's club matches this page's club by id, the follow button hides. Events for
     * other clubs are ignored.
     */
    @Override
    public void onClubClick(Club otherClub) {
        if (isAdded() && otherClub != null) {
            if (otherClub.getId() == club.getId()) {
                attentionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the event's club matches this page's club by id, the follow button shows.
     */
    @Override
    public void onClubFollow(Club otherClub) {
        if (isAdded() && otherClub != null) {
            if (otherClub.getId() == club.getId()) {
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClubUnfollow(Club otherClub) {
        if (isAdded() && otherClub != null) {
            if (otherClub != null && club != null && otherClub.getId() == club.getId()) {
                club = otherClub;

                bindClub(club);

                notifyFragments(club);
            }
        }
    }


    /**
     * Updates only pages that are currently added and implement ClubPageView. Pages not yet
     * created keep the club from their original bundle.
     */
    private void notifyFragments(Club otherClub) {
        if (fragments == null || otherClub == null) {
            return;
        }

        int count = fragments.size();

        for (int i = 0; i < count; i++) {
            Fragment fragment = fragments.get(i);

            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof ClubPageView) {
                    ((ClubPageView) fragment).setClub(otherClub);
                }
            }
        }
    }


    /**
     * Opens the location page only when the club has a non-empty address and coordinates. A point
     * at exactly latitude 0 and longitude 0 counts as unset: (0, 0) returns, but (0, 12.5) opens.
     */
    private void openMap() {
        if (club != null) {

            final Location location = club.getLocation();
            if (location == null || TextUtils.isEmpty(club.getLocation().getAddress())) {

                return;
            }

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();

            if (latitude == 0 && longitude == 0) {
                return;
            }

            String address = location.getAddress();
            LocationDetailFragment.start(getActivity(), club.getName(), address, latitude, longitude);

        }
    }


    private void showNoPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你没有权限");
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }


    /**
     * Looks up the views and makes this fragment the listener for clicks, tab changes, app bar
     * offsets and coordinator touches. All clicks arrive in onClick.
     */
    private void bindViews(View view) {
        if (view != null) {
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            // The coordinator sends both its intercept decisions and its own touches here, so one
            // drag can be claimed in onIntercept and then handled in onTouch.
            coordinatorLayout.setOnTouchListener(this);
            coordinatorLayout.setOnInterceptTouchEvent(this);

            appBarLayout = view.findViewById(R.id.app_bar);
            appBarLayout.addOnOffsetChangedListener(this);


            headerLayout = view.findViewById(R.id.header);

            clubIcon = view.findViewById(R.id.icon);
            findTextImage = view.findViewById(R.id.find_text);
            rootLayout = view.findViewById(R.id.framelayout_root);

            viewPager = view.findViewById(R.id.viewPager);
            titleBarImage = view.findViewById(R.id.titleBarImage);

            tabBarImage = view.findViewById(R.id.tab_bar);
            backgroundLayout = view.findViewById(R.id.background);


            clubMessageLayout = view.findViewById(R.id.club_message);

            bottomBar = view.findViewById(R.id.bottom_bar);

            closeButton = view.findViewById(R.id.close);

            //关闭按钮
            closeButton.setOnClickListener(this);

            eventMoreButton = view.findViewById(R.id.event_more);

            eventMoreButton.setOnClickListener(this);
            attentionButton = view.findViewById(R.id.attention_club);

            attentionButton.setOnClickListener(this);

            scrollTabLayout = view.findViewById(R.id.scroll_tab);

            //俱乐部动态、赛程、队员、历史
            scrollTabLayout.setOnSelectTabChangeListener(this);

            //更多、名称
            view.findViewById(R.id.club_more).setOnClickListener(this);
            view.findViewById(R.id.club_name).setOnClickListener(this);

            //俱乐部描述
            view.findViewById(R.id.profile).setOnClickListener(this);

            //群聊
            view.findViewById(R.id.tab_chat).setOnClickListener(this);
           //成员
            view.findViewById(R.id.tab_member).setOnClickListener(this);

            //相册
            view.findViewById(R.id.club_album).setOnClickListener(this);

            //地址相关
            view.findViewById(R.id.address).setOnClickListener(this);
            view.findViewById(R.id.map_icon).setOnClickListener(this);

            view.findViewById(R.id.send_post).setOnClickListener(this);

            //邀请兴趣
            view.findViewById(R.id.invite_user_icon).setOnClickListener(this);

            view.findViewById(R.id.invite_user_tv).setOnClickListener(this);

        }


    }


    @Override
    public void onClick(View v) {
        // Sends each click to its action by view id. Several ids share a case where they lead to
        // the same action.
        switch (v.getId()) {

            case R.id.address:
            case R.id.map_icon:
                openMap();
                break;
            case R.id.close:
                // Unlike canFinishOnBack, this starts the collapse without checking animating.
                startCollapseAnimation();
                break;


            case R.id.send_post:
                PostMenuPopup.show(getActivity(), club);
                break;


            case R.id.club_album:
            case R.id.club_photo_linear:
                UIClubAlbumHomeFragment.launch(this, club);
                break;


            case R.id.club_name:
            case R.id.clubIcon:
            case R.id.profile:
            case R.id.club_more:
                // The club info page opens only when getAttention is 1.
                if (club != null && club.getAttention() == 1) {

                    UIClubMessageFragment.start(this, club);
                }
                break;


            case R.id.invite_user_tv:
            case R.id.invite_user_icon:

                if (ClubUtils.canInviteMember(club)) {
                    UIInviteInterestFragment.show(this, club);
                } else {
                    showNoPermissionDialog();
                }

                break;
            case R.id.tab_chat:
                ChatroomListFragment.start(getActivity(), club);
                break;

            case R.id.tab_member:
                ClubUserRankFragment.start(getActivity(), club);
                break;


            case R.id.attention_club:
                if (club != null) {
                    // Asks the repository to set the favorite flag to 1. The follow button is
                    // updated later by the onClubFollow and onClubClick callbacks when they match
                    // this club.
                    ClubRepository.create().updateFavorite(club.getId(), 1).subscribe();
                }

                break;

            case R.id.event_more:
                final ShearImageWindow window = ShearImageWindow.create(this).withListener(new ShearImageWindow.OnShareListener() {
                    @Override
                    public void onShare(PopupWindow window, SHARE_MEDIA shareMedia) {
                        if (club != null) {
                            // The share image is built from the app bar plus the current page's
                            // content view, which may be null.
                            ShareUtils.shareTwoViews(ClubFindExpandFragment.this, appBarLayout, currentFragmentView(), shareMedia, club);
                            window.dismiss();
                        }
                    }
                });
                window.show();
                break;

        }
    }


    /**
     * Returns the content view of the selected page, or null when that page does not implement
     * ClubPageView.
     */
    private View currentFragmentView() {
        final int position = viewPager.getCurrentItem();
        final Fragment fragment = fragments.get(position);

        View view = null;
        if (fragment instanceof ClubPageView) {
            view = ((ClubPageView) fragment).getContentView();
        }
        return view;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Saves the offset for the drag checks, which allow a vertical drag only at offset 0.
        appBarOffset = offset;
    }

    @Override
    public boolean onIntercept(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();

            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();

                if (moveY - downY > 20 && appBarOffset == 0) {
                    //向下方向滚动
                    scrollDirection = DIRECTION_VERTICAL;
                }
                if (moveX - downX > 20 && downX < 50) {
                    //向右方向滚动
                    scrollDirection = DIRECTION_HORIZONTAL;
                }

                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        return scrollDirection != 0 ? true : false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

            case MotionEvent.ACTION_MOVE:
                // Once the drag has reached the dismiss threshold, later moves are ignored so the
                // dismiss animation is not disturbed.
                if (!scalingDown) {
                    backgroundLayout.setBackgroundResource(R.color.find_backgtound);
                    moveX = event.getX();
                    moveY = event.getY();


                    if (moveY - downY > 20 && appBarOffset == 0) {
                        //向下方向滚动
                        scrollDirection = DIRECTION_VERTICAL;
                    }
                    if (moveX - downX > 20 && downX < 50) {
                        //向右方向滚动
                        scrollDirection = DIRECTION_HORIZONTAL;
                    }

                    if (scrollDirection != 0) {
                        if (scrollDirection == DIRECTION_VERTICAL) {
                            handleDragScale(moveY - downY);
                        } else if (scrollDirection == DIRECTION_HORIZONTAL) {
                            handleDragScale(moveX - downX);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                // On release after a real drag, the background turns translucent and the page
                // springs back to full size, unless a dismiss is already running. The touch state
                // is then reset for the next gesture.
                if (scrollDirection != 0) {
                    backgroundLayout.setBackgroundResource(R.color.translucent);
                    if (!scalingDown) {
                        restoreScale();
                    }
                } else {
                    // A tap or a short move picked no axis, so nothing is reset and no scale
                    // animation runs.
                    break;
                }

                moveY = 0;
                downY = 0;
                moveX = 0;
                downX = 0;
                scrollDirection = 0;

                break;
        }

        return scrollDirection != 0 ? true : false;
    }

    /**
     * Animates the coordinator from its current scale back to 1 over 300 ms and removes its
     * rounded corners.
     */
    private void restoreScale() {
        float orignScaleX = coordinatorLayout.getScaleX();
        float orignScaleY = coordinatorLayout.getScaleY();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(coordinatorLayout, "scaleX", orignScaleX, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(coordinatorLayout, "scaleY", orignScaleY, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(animatorX).with(animatorY);
        coordinatorLayout.setRadi(0);
        animatorSet.start();

    }

    /**
     * Changes the page scale by a fixed 0.01 per move event. The sign of the total distance from
     * the down point decides shrink or grow; the size of the distance does not matter. Starting
     * from 1.0 with scaleRatio 0.25, about 75 shrinking moves reach the threshold.
     */
    private void handleDragScale(float distance) {
        if (animating) {
            return;
        }
        coordinatorLayout.setRadi(DensityUtils.dpToPx(getContext(), 13));
        final float currentScaleX = coordinatorLayout.getScaleX();
        float currentScaleY = coordinatorLayout.getScaleY();
        // At or below the card ratio, the scale is clamped to the ratio and further drags are
        // locked out with animating and scalingDown. The app bar is expanded without animation so
        // the header sits at a known spot, and the dismiss starts 100 ms later.
        if (currentScaleX <= scaleRatio) {
            animating = true;
            scalingDown = true;
            coordinatorLayout.setScaleX(scaleRatio);
            coordinatorLayout.setScaleY(scaleRatio);
            appBarLayout.setExpanded(true, false);
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    startDismissAnimation(currentScaleX);
                }
            }, 100);
        } else {
            scalingDown = false;
            if (distance > 0) {
                coordinatorLayout.setScaleX(currentScaleX - 0.01f);
                coordinatorLayout.setScaleY(currentScaleY - 0.01f);
            } else {
                coordinatorLayout.setScaleX(currentScaleX + 0.01f);
                coordinatorLayout.setScaleY(currentScaleY + 0.01f);
            }
        }
    }

    /**
     * Moves the already-shrunk page back onto the card after a drag. Unlike the collapse, this
     * translates the whole coordinator rather than only the header, by the distance from the
     * header's current screen top to the card's end plus its offset. That movement overshoots by
     * 8dp and settles back, and the fragment removes itself at the end.
     */
    public void startDismissAnimation(float scale) {
        viewPager.setVisibility(View.GONE);
        clubMessageLayout.setVisibility(View.GONE);
        clubIcon.setmRadius(DensityUtils.dpToPx(getContext(), 13));
        backgroundLayout.setBackgroundResource(R.color.translucent);
        coordinatorLayout.setRadi(DensityUtils.dpToPx(getContext(), 13));
        int[] outRect = new int[2];
        headerLayout.getLocationOnScreen(outRect);
        // Example: getXEnd 500, getOffset 30 and a header currently at screen y 180 give 500 + 30
        // − 180 = 350 px.
        final int offset1 = findMvp.getXEnd() + findMvp.getOffset() - outRect[1];
        ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", 0, offset1, dpToPx(8) + offset1);
        titleBarAnimator.setDuration(300);

        ObjectAnimator headerAnimator1 = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", dpToPx(8) + offset1, offset1);

        headerAnimator1.setDuration(animDuration);

        ScreenUtils.getScreenHeight(getContext());

        int clubMessageHeight = clubMessageLayout.getMeasuredHeight();

        ObjectAnimator clubMessageAnimator = ObjectAnimator.ofFloat(clubMessageLayout, "translationY", 0, -headerLayout.getMeasuredHeight());

        clubMessageAnimator.setDuration(300);

        ObjectAnimator clubMessageScaleAnimator = ObjectAnimator.ofFloat(clubMessageLayout, "scaleY", 1, 0);
        clubMessageScaleAnimator.setDuration(300);


        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.addListener(new UIFindExpandFragment.AnimatorAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                onCollapseStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                removeSelf();

                animating = false;
            }
        });
        // The translation, the message slide and the message squash play together, then the
        // coordinator settles back 8dp over animDuration.
        animatorSet1.play(titleBarAnimator).with(clubMessageAnimator).with(clubMessageScaleAnimator).before(headerAnimator1);


        animatorSet1.start();


        // No duration is set, so this uses the ValueAnimator default of 300 ms.
        ObjectAnimator titleBarAninatpr = ObjectAnimator.ofFloat(titleBarImage, "translationY", -titleBarImage.getMeasuredHeight(), 0);

        if (findMvp.getXs()[1] < headerHeight) {
            titleBarAninatpr.start();
        }

        ObjectAnimator tabBarAnimator = ObjectAnimator.ofFloat(tabBarImage, "translationY", dpToPx(48), 0);

        tabBarAnimator.setDuration(animDuration);
        tabBarAnimator.start();


        // Posts the same PairHolder(1, index) event as the collapse, 100 ms sooner after the main
        // animation time than the collapse does.
        headerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PairHolder(1, findMvp.getIndex()));
            }
        }, animDuration + 250);
        postShowExpandFlag();
    }
}
