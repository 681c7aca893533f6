/*
 * Shows a full-screen detail page that grows out of a card in a list and shrinks back into it.
 * launch adds the fragment with a Bundle that names the inner content Fragment. onViewCreated
 * reads the card geometry, sizes the header, picks a bottom bar by FindData type and asks
 * FindPresenterImpl to load images; the presenter then drives the FindView callbacks such as
 * onImageLoaded. Collapse starts from the close button, from back, or from a drag in onTouch, and
 * each path ends in refresh, which removes this fragment. The isAnim flag keeps a second animation
 * from starting while one runs.
 */
package com.caltavan.nn.ui.find.findmvp.fragment;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.ClubSlot;
import com.caltavan.nn.ui.event.EventHolder;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.event.ValueHolder;
import com.caltavan.nn.ui.find.RecommendClubFragment;
import com.caltavan.nn.ui.find.OnUserSelectListener;
import com.caltavan.nn.ui.find.PostDetailFragment;
import com.caltavan.nn.ui.find.findmvp.FindPresenterImpl;
import com.caltavan.nn.ui.find.findmvp.FindView;
import com.caltavan.nn.ui.find.findmvp.ShearArea;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FindView so the presenter can drive it. It also listens to the app bar offset and to
 * touches on the coordinator layout, and acts as OnUserSelectListener for user info requested
 * through the presenter.
 */
public class UIFindExpandFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, View.OnTouchListener, FindView, OnUserSelectListener {
    public static final int REQUEST_CODE = 201;
    public static final String FRAGMENT_TAG = "UIFindExpandFragment";
    /**
     * 参数中保存内容Fragment类名的键
     */
    protected static final String FRAGMENT_ARG_KEY = "UIFind3ExpandActivity";

    @Bind(R.id.app_bar)
    AppBarLayout    appBar;
    /**
     * Not bound by ButterKnife. resetView looks it up by R.id.titleBarImage, so it stays null
     * until resetView has run with arguments and a view.
     */
    ImageView mTopBarImage;
    @Bind(R.id.framelayout)
    FrameLayout     framelayout;
    @Bind(R.id.tab_bar)
    ImageView       tabBar;
    @Bind(R.id.background)
    RelativeLayout  background;
    @Bind(R.id.coordinatorLayout)
    RoundCoordinatorLayout coordinatorLayout;
    @Bind(R.id.header)
    RelativeLayout  header;
    @Bind(R.id.icon)
    CircleImageView icon;
    @Bind(R.id.event_more)
    ImageView       more;
    @Bind(R.id.follow_wrap)
    Button          followWrap;
    @Bind(R.id.close)
    ImageView       close;
    @Bind(R.id.viewStub)
    ViewStub        viewStub;
    @Bind(R.id.find_text)
    ImageView       findText;

    /**
     * Values for dragMode; 0 means no drag has started.
     */
    private static final int DRAG_VERTICAL  = 2;
    private static final int DRAG_HORIZONTAL = 3;

    private int mTopBarWidth;
    /**
     * True while an expand or collapse animation runs. While it is set, canFinishOnBack does not
     * start updateMenu and drawScale changes nothing.
     */
    private boolean isAnim;
    /**
     * Card geometry read from the "data" argument. Its top divided by the screen width gives the
     * scale the header starts from or shrinks to. xEnd and offset give the card's vertical
     * position for the translations.
     */
    private ShearArea mData;
    private FindData mFindData;
    private FindPresenterImpl mFindPresenter;
    private Button mFollowbutton;
    private TextView mEventSupportButton;
    private TextView mEventSupportNumber;
    private TextView mLawButton;
    private TextView mMessageButton;
    /**
     * Last AppBarLayout offset. AppBarLayout reports 0 when fully expanded, and only then can a
     * vertical drag start.
     */
    private int offsetY;
    private Club mClub;
    private Fragment mCurrentFragment;
    private User mUser;
    private Bundle mArguments;
    /**
     * Touch coordinates; reset to 0 when a drag ends on release.
     */
    private float downX = 0, moveX = 0, downY = 0, moveY = 0;
    /**
     * Holds 92 only until initHeaderHeight replaces it with a pixel value. It is compared with
     * mData.getXs()[1] to decide whether the top bar image animates.
     */
    protected int headerHeight = 92;
    /**
     * Card top divided by screen width. When a drag shrinks the coordinator layout down to this
     * scale, the drag turns into an automatic collapse. Example: top 540 on a 1080 px screen gives
     * 0.5.
     */
    private float minScale;
    /**
     * Set once a drag reaches minScale. Further move events then do not scale, and release does
     * not run cancelToTop.
     */
    private boolean scaleAnim;

    /**
     * Half of the extra height the icon gets when scaled to full width; subtracted from xEnd to
     * get the header's starting translation.
     */
    private int mHalfheight;
    private int dragMode = 0;
    /**
     * 150 until onImageLoaded sets 200 or 400. It is the duration of most animations and the basis
     * of the delayed event timings.
     */
    private int animTime = 150;
    /**
     * showHeader inflates at most one of these three bars, depending on the FindData type.
     */
    private View luckBottomBar;
    private View userBottomBar;
    private View eventBottomBar;

    /**
     * The FindView getters hand the presenter the header, the host activity and the frame layout.
     */
    @Override
    public View getProgressView() {
        return getHeaderLayout();
    }

    @Override
    public Activity getHostActivity() {
        return getActivityHost();
    }

    @Override
    public View getRootView() {
        return getHeaderContainer();
    }

    @Override
    public View getContentView() {
        return getFrameContainer();
    }

    /**
     * 在Activity的内容区上添加此Fragment，并在其中显示introClass对应的页面
     *
     * @param introClass 实际显示的Fragment
     * @param args       传递参数
     */
    public static void launch(FragmentActivity activity, Class<? extends BaseFragment> introClass, Bundle args) {
        // args must be non-null. The inner class name is stored so that onViewCreated can
        // instantiate it. The fragment is added over android.R.id.content, so it covers the whole
        // activity content. commitAllowingStateLoss lets the add run even after state is saved,
        // but then the add is not restored.
        args.putString(FRAGMENT_ARG_KEY, introClass.getName());
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, Fragment.instantiate(activity, UIFindExpandFragment.class.getName(), args), FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    protected void initHeaderHeight() {
        // Example: at a density of 2 with a 50 px status bar, 92 dp becomes 184 px, so
        // headerHeight is 234 px.
        headerHeight = dpToPx(92.0F) + ScreenUtils.getStatusBarHeight(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find3_expand, container, false);
        ButterKnife.bind(this, view);
        // Touches on the coordinator layout go to onTouch, which handles drag-to-dismiss.
        coordinatorLayout.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps must come before resetView. resetView calls mFindPresenter.loadImages, and
        // the later animations compare against headerHeight.
        initHeaderHeight();
        mFindPresenter = new FindPresenterImpl(this);
        Bundle arguments = getArguments();
        resetView();
        close.setOnClickListener(this);
        more.setOnClickListener(this);
        followWrap.setOnClickListener(this);
        // Hidden until onImageLoaded makes it visible 50 ms after the expand set is scheduled.
        framelayout.setVisibility(View.GONE);
        if (arguments != null) {
            mCurrentFragment = Fragment.instantiate(getContext(), arguments.getString(FRAGMENT_ARG_KEY));
            // resetView has just filled mArguments from getArguments, so the inner fragment
            // receives the same Bundle that names it. Without arguments or a view, no inner
            // fragment is attached.
            if (mCurrentFragment != null && mArguments != null) {
                mCurrentFragment.setArguments(mArguments);
                // PostDetailFragment gets the header as its anchor.
                if (mCurrentFragment instanceof PostDetailFragment) {
                    ((PostDetailFragment) mCurrentFragment).setAnchorView(header);
                }
                if (mCurrentFragment instanceof RecommendClubFragment) {
                    // RecommendClubFragment is registered to follow app bar offset changes.
                    appBar.addOnOffsetChangedListener(((RecommendClubFragment) mCurrentFragment));
                }
                attachFragment(mCurrentFragment);
            }
        }
        // Registered after any inner fragment listener; it keeps offsetY current for onTouch.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public int getScreenWidth() {
        // Reads the platform's internal status_bar_height dimen by reflection and returns its size
        // in pixels. Any failure, such as the class or field not being present, is logged and 0 is
        // returned.
        int statusBarHeight2 = 0;
        try {
            Class aClass = Class.forName("com.android.internal.R$dimen");
            Object object = aClass.newInstance();
            //取值
            int statusBar_height = Integer.parseInt(aClass.getField("status_bar_height").get(object).toString());
            statusBarHeight2 = getResources().getDimensionPixelSize(statusBar_height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight2;
    }

    /**
     * 设置Drawable的颜色
     *
     * @param drawable Drawable
     * @param color    颜色
     * @return Drawable
     */
    @Override
    public Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        // SRC_IN keeps the drawable's shape and alpha and fills it with color. The filter is set
        // on the drawable passed in, which is also what is returned.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubSlot clubSlot) {
        // Does nothing when detached or when the slot carries no club. Otherwise it caches the
        // club for getClub and copies its attention state onto both follow buttons. An attention
        // of 0 gives an enabled teal "关注"; any other value gives a disabled grey "已关注".
        // mFollowbutton exists only for type 4, hence the null check.
        Club club = clubSlot.getClub();
        if (isAdded() && club != null) {
            //接收到改变的信号
            mClub = club;
            if (mFollowbutton != null) {
                if (club.getAttention() == 0) {
                    //没有关注
                    mFollowbutton.setText("关注");
                    mFollowbutton.setTextColor(0xFF4ED5C7);
                    mFollowbutton.setClickable(true);
                    mFollowbutton.setEnabled(true);
                } else {
                    //已关注
                    mFollowbutton.setText("已关注");
                    mFollowbutton.setTextColor(0xFF999999);
                    mFollowbutton.setClickable(false);
                    mFollowbutton.setEnabled(false);
                }
            }
            if (followWrap != null) {
                if (club.getAttention() == 0) {
                    //没有关注
                    followWrap.setText("关注");
                    followWrap.setTextColor(0xFF4ED5C7);
                    followWrap.setClickable(true);
                    followWrap.setEnabled(true);
                } else {
                    //已关注
                    followWrap.setText("已关注");
                    followWrap.setTextColor(0xFF999999);
                    followWrap.setClickable(false);
                    followWrap.setEnabled(false);
                }
            }
        }
    }


    @Override
    public Club getClub() {
        // Never returns null: before any ClubSlot arrives, it creates and keeps an empty Club.
        if (mClub == null) {
            mClub = new Club();
            return mClub;
        }
        return mClub;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention attention) {
        // Ignored when detached or without a user. Otherwise setUser updates the follow button of
        // the user bar.
        User user = attention.getUser();
        if (!isAdded() || user == null)
            return;

        setUser(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHolder eventHolder) {
        // Statuses 1 and 2 mean sign-up is open; 3 and 4 mean the event has ended. An is_result of
        // 1 overrides both. Example: status 2 with is_result 1 ends with the text "已经报名" on a
        // disabled button. Any other status leaves the text empty. Unlike the other handlers, this
        // one does not check isAdded, and it writes the position even when the event is null.
        Event event = eventHolder.getEvent();
        int position = eventHolder.getPosition();
        if (event != null) {
            String status = "";
            switch (event.getStatus()) {
                case 1:
                case 2:
                    status = "马上报名";
                    setTextState(mEventSupportButton, true);
                    break;
                case 3:
                case 4:
                    status = "已经结束";
                    setTextState(mEventSupportButton, false);
                    break;
            }
            if (event.getIs_result() == 1) { // 更新已报名状态
                status = "已经报名";
                setTextState(mEventSupportButton, false);
            }
            if (mEventSupportButton != null) {
                mEventSupportButton.setText(status);
            }
        }
        if (mEventSupportNumber != null) {
            mEventSupportNumber.setText(String.valueOf(position));
        }
    }

    @Override
    public void resetView() {
        // 调取此方法来刷新数据源
        mArguments = getArguments();
        if (mArguments != null && getView() != null) {
            mFindData = (FindData) mArguments.getSerializable("findData");
            mUser = (User) mArguments.getSerializable("user");
            mData = (ShearArea) mArguments.getSerializable("data");
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            float scaleTop = mData.getTop();
            // Example: screen width 1080 and card top 540 give minScale 0.5 and scale 2.0.
            minScale = scaleTop / screenWidth;
            float scale = screenWidth / scaleTop;

            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            // Continuing the example, a card left of 300 gives an icon height of 600 and
            // mHalfheight (600 − 300) / 2 = 150.
            int dufHeight = (int) (mData.getLeft() * scale);
            mHalfheight = (int) ((dufHeight - mData.getLeft()) / 2.0f);
            layoutParams.height = dufHeight;

            // The findText height is scaled from the card bottom by the same factor.
            findText.getLayoutParams().height = (int) (mData.getBottom() * scale);
            framelayout.getLayoutParams().width = screenWidth;

            mTopBarImage = getView().findViewById(R.id.titleBarImage);
            int widthPixels = getResources().getDisplayMetrics().widthPixels;

            // The width left of the card's right edge, minus a 25 dp margin.
            mTopBarWidth = (int) (widthPixels - mData.getRight() - DensityUtils.dpToPx(getContext(), 25.0F));
            mFindPresenter.loadImages(mData.getTitle(), mData.getSubtitle(), widthPixels, mData.getLeft(), mData.getRight());
            // showHeader relies on mFindData and mTopBarImage being set above.
            showHeader();
        }
    }

    @Override
    public void attachFragment(Fragment fragment) {
        // replace keeps a single inner fragment in the frame layout. Its tag is FRAGMENT_ARG_KEY.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment, FRAGMENT_ARG_KEY);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void showHeader() {
        // Each type picks one bottom bar: 5 an event sign-up bar, 4 a follow button, 8 a luck draw
        // bar, 9 a user bar. Any other type leaves bottomBar null. A ViewStub can be inflated only
        // once, so showHeader must run at most once per view.
        loadBlurImages(tabBar, mTopBarImage);

        if (mFindData.getType() == 5) {
            viewStub.setLayoutResource(R.layout.find_event_buttom_bar);
            eventBottomBar = viewStub.inflate();
            mEventSupportButton = eventBottomBar.findViewById(R.id.event_support_btn);
            mEventSupportNumber = eventBottomBar.findViewById(R.id.event_support_num);
            mEventSupportButton.setOnClickListener(this);
            bottomBar = eventBottomBar;
        }


        if (mFindData.getType() == 4) {
            viewStub.setLayoutResource(R.layout.find_event_interest_buttom_bar);
            mFollowbutton = viewStub.inflate().findViewById(R.id.follow_interest);
            mFollowbutton.setOnClickListener(this);
            bottomBar = mFollowbutton;
        }

        if (mFindData.getType() == 8) {
            viewStub.setLayoutResource(R.layout.find_luck_root_bar);
            luckBottomBar = viewStub.inflate();
            ImageView luckDraw = luckBottomBar.findViewById(R.id.luck_draw);
            luckDraw.setOnClickListener(this);
            bottomBar = luckBottomBar;
        }
        if (mFindData.getType() == 9) {
            viewStub.setLayoutResource(R.layout.find_user_buttom_bar);
            userBottomBar = viewStub.inflate();
            mLawButton = userBottomBar.findViewById(R.id.focus);
            mLawButton.setOnClickListener(this);
            mMessageButton = userBottomBar.findViewById(R.id.message);
            mMessageButton.setOnClickListener(this);
            // Type 9 registers this fragment as the OnUserSelectListener before asking the
            // presenter for the user's info.
            mFindPresenter.setUserListener(this);
            mFindPresenter.loadUserInfo(mUser);
            bottomBar = userBottomBar;
        }
        if (bottomBar != null) {
            // Starts invisible so that onImageLoaded can fade it in.
            bottomBar.setAlpha(0);
        }
    }

    /**
     * 加载背景
     */
    protected void loadBlurImages(ImageView tabWidget, ImageView topBarImage) {
        // Loads two images saved in the app's external directory. Both memory and disk caching are
        // skipped, so each load reads the current file contents. A translucent placeholder shows
        // until the load finishes.
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTabWidget.0");
        Glide.with(this).load(file)
                .skipMemoryCache(true)
                .placeholder(R.color.translucent)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(tabWidget);

        File file1 = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTopBarImage.0");
        Glide.with(this).load(file1)
                .skipMemoryCache(true)
                .placeholder(R.color.translucent)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(topBarImage);
    }

    /**
     * 设置Textview的颜色
     *
     * @param enable true表示能点击
     */
    @Override
    public void setTextState(TextView textView, boolean enable) {
        // A null view is ignored. Enabling restores the primary selector background. Disabling
        // tints the current background grey through tintDrawable.
        if (textView == null)
            return;
        textView.setEnabled(enable);
        if (enable) {
            textView.setBackgroundResource(R.drawable.selector_background_primary_corners_4);
        } else {
            ViewCompat.setBackground(textView, tintDrawable(textView.getBackground(), 0xFFE0DDD9));
        }
    }


    @Override
    public void hideHeader() {
        // Runs when a collapse starts. The close button is always hidden; the other controls are
        // hidden only if they exist and are visible.
        close.setVisibility(View.GONE);
        if (followWrap.getVisibility() == View.VISIBLE) {
            followWrap.setVisibility(View.GONE);
        }
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
        }

        if (luckBottomBar != null && luckBottomBar.getVisibility() == View.VISIBLE) {
            luckBottomBar.setVisibility(View.GONE);
        }
        if (eventBottomBar != null && eventBottomBar.getVisibility() == View.VISIBLE) {
            eventBottomBar.setVisibility(View.GONE);
        }
        if (mFollowbutton != null && mFollowbutton.getVisibility() == View.VISIBLE) {
            mFollowbutton.setVisibility(View.GONE);
        }
        if (userBottomBar != null) {
            userBottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded() {
        // Runs the expand animation. anim is the distance from the card position. Example: xEnd
        // 250 and mHalfheight 150 give 100, which is under 200, so animTime is 200; a distance of
        // 200 or more gets 400.
        isAnim = true;
        int anim = mData.getXEnd() - mHalfheight;
        if(Math.abs(anim) < 200){
            animTime = 200;
        }else {
            animTime = 400;
        }
        int[] location = new int[2];
        findText.getLocationOnScreen(location);
        // Corners are squared off while the page fills the screen.
        icon.setmRadius(dpToPx(0));
        // The header and frame slide from the card position to −8 dp. After that, tabWidget_Top
        // and tabWidget_L settle them back to 0 over 400 ms.
        ObjectAnimator animatorIcon = ObjectAnimator.ofFloat(header, "translationY", anim, -dpToPx(8));
        // 动画持续时间
        animatorIcon.setDuration(animTime);
        ObjectAnimator animatorFrame = ObjectAnimator.ofFloat(framelayout, "translationY", anim, -dpToPx(8));
        animatorFrame.setDuration(animTime);
        ObjectAnimator animatorTop = ObjectAnimator.ofFloat(mTopBarImage, "translationY", 0, -headerHeight);

        animatorTop.setDuration(animTime);
        int screenMeasuredWidth = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Same ratio as minScale. The header grows from the card's scale to 1.
        float expetScaleTop = mData.getTop() / (screenMeasuredWidth);
        ObjectAnimator X_Icon = ObjectAnimator.ofFloat(header, "ScaleX", expetScaleTop, 1);
        ObjectAnimator Y_Ioc = ObjectAnimator.ofFloat(header, "ScaleY", expetScaleTop, 1);
        ObjectAnimator Trans_Frame = ObjectAnimator.ofFloat(framelayout, "ScaleX", expetScaleTop, 1);
        ObjectAnimator Trans_Frame_Y = ObjectAnimator.ofFloat(framelayout, "translation", -heightPixels - DensityUtils.dpToPx(getContext(), 20), 0);
        Trans_Frame_Y.setDuration(350);
        X_Icon.setDuration(animTime);
        Y_Ioc.setDuration(animTime);
        Trans_Frame.setDuration(animTime);

        ObjectAnimator tabWidget_Trans = ObjectAnimator.ofFloat(tabBar, "translationY", 0, dpToPx(48));
        tabWidget_Trans.setDuration(animTime);
        // The tab bar slides down 48 dp on its own, outside the set.
        tabWidget_Trans.start();
        ObjectAnimator tabWidget_Top = ObjectAnimator.ofFloat(header, "translationY", -dpToPx(8), 0);
        ObjectAnimator tabWidget_L = ObjectAnimator.ofFloat(framelayout, "translationY", -dpToPx(8), 0);
        tabWidget_Top.setDuration(400);
        tabWidget_L.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorAdapter(){

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                postExpandEvents();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnim = false;
                // When the animation ends, close is always shown. Types 5, 8, 10, 11, 13, 14 and
                // 15 also show more; type 12 shows the follow button as well; every other type
                // hides more.
                close.setVisibility(View.VISIBLE);
                switch (mFindData.getType()){
                    case 5:
                    case 8:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                        more.setVisibility(View.VISIBLE);
                        return;
                    case 12:
                        followWrap.setVisibility(View.VISIBLE);
                        more.setVisibility(View.VISIBLE);
                        return;
                }
                more.setVisibility(View.GONE);
            }
        });
        animatorSet.play(animatorIcon)
                .with(Trans_Frame_Y)
                .with(X_Icon)
                .with(Y_Ioc)
                .with(Trans_Frame)
                .with(animatorFrame)
                .before(tabWidget_Top)
                .before(tabWidget_L);
        // The top bar image animates in only when the card's second Xs value lies above
        // headerHeight.
        if(mData.getXs()[1] < headerHeight){
            mTopBarImage.setVisibility(View.VISIBLE);
            animatorTop.start();
        }

        // Fades in the bottom bar that showHeader left at alpha 0, while it slides from −8 dp to
        // 0.
        if(bottomBar != null){
            ObjectAnimator bt_trans = ObjectAnimator.ofFloat(bottomBar, "translationY", - dpToPx(8), 0);
            ObjectAnimator bt_alpha = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
            AnimatorSet bt_anim = new AnimatorSet();
            bt_anim.setDuration(400);
            bt_anim.setInterpolator(new AccelerateDecelerateInterpolator());
            bt_anim.play(bt_alpha).with(bt_trans);
            bt_anim.start();
        }
        // The frame becomes visible 50 ms after scheduling, while the expand set is running.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                framelayout.setVisibility(View.VISIBLE);
            }
        },50);
        animatorSet.start();
    }

    @Override
    public void updateMenu() {
        // Collapse started by close or back; it reverses onImageLoaded.
        isAnim = true;
        background.setBackgroundResource(R.color.translucent);

        int[] location = new int[2];
        header.getLocationOnScreen(location);
        icon.setmRadius(dpToPx(12));
        int anim = mData.getXEnd() - mHalfheight;
        // If the header has scrolled above the screen top, the distance is extended by that amount
        // plus the card offset. Example: base 100, location −80 and offset 20 give 200.
        if(location[1] <0 ){
            anim = anim - location[1] + mData.getOffset();
        }
        postFindStateEvent();
        // The header and frame move 0 → anim → anim + 8 dp. animatorFrameG then brings the header
        // back to anim over 400 ms.
        ObjectAnimator animatorIcon = ObjectAnimator.ofFloat(header, "translationY", 0,anim, anim + dpToPx(8));
        ObjectAnimator animatorTop = ObjectAnimator.ofFloat(mTopBarImage, "translationY", -mTopBarImage.getMeasuredHeight(), 0);
        ObjectAnimator animatorFrame = ObjectAnimator.ofFloat(framelayout, "translationY", 0,anim, anim + dpToPx(8));
        ObjectAnimator animatorFrameG = ObjectAnimator.ofFloat(header, "translationY", anim + dpToPx(8),anim);
        int screenMeasuredWidth = getResources().getDisplayMetrics().widthPixels;
        float expetScaleTop = mData.getTop() / (screenMeasuredWidth);
        ObjectAnimator X_Icon = ObjectAnimator.ofFloat(header, "ScaleX", 1, expetScaleTop);
        ObjectAnimator Y_Ioc = ObjectAnimator.ofFloat(header, "ScaleY", 1, expetScaleTop);
        ObjectAnimator Trans_Frame = ObjectAnimator.ofFloat(framelayout, "ScaleX", expetScaleTop, 1);
        X_Icon.setDuration(animTime);
        Y_Ioc.setDuration(animTime);
        Trans_Frame.setDuration(animTime);
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // The frame slides up off the screen by the display height plus 20 dp over 300 ms.
        ObjectAnimator Trans_Frame_Y = ObjectAnimator.ofFloat(framelayout, "translationY", 0, -heightPixels - DensityUtils.dpToPx(getContext(), 20));
        Trans_Frame_Y.setDuration(300);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(getResources().getDisplayMetrics().heightPixels,  0);
        valueAnimator.setDuration(animTime);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        animatorIcon.setDuration(animTime);
        animatorTop.setDuration(animTime);
        animatorFrameG.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorAdapter(){

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Controls are hidden as the collapse starts. refresh at the end removes the
                // fragment, and only then is isAnim cleared.
                hideHeader();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refresh();
                isAnim = false;
            }
        });
        animatorSet.play(X_Icon)
                .with(animatorIcon)
                .with(Trans_Frame_Y)
                .with(animatorFrame)
                .with(Y_Ioc)
                .with(Trans_Frame)
                .before(animatorFrameG);
        if(mData.getXs()[1] < headerHeight){
            animatorTop.start();
        }
        ObjectAnimator tabWidget_Trans = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0);
        tabWidget_Trans.setDuration(animTime);
        tabWidget_Trans.start();
        // The frame is hidden 250 ms after scheduling, partway through the collapse.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                framelayout.setVisibility(View.GONE);
            }
        },250);
        // Together with postFindStateEvent above, this schedules the collapse events relative to
        // animTime.
        postBarVisibilityEvent();
        animatorSet.start();
    }

    @Override
    public void setUser(User user) {
        // Acts only once the type 9 user bar exists. An attention of 0 shows an enabled teal "关注";
        // anything else shows a disabled grey "已关注".
        if(mLawButton != null && user != null){
            if (user.getAttention() == 0) {
                mLawButton.setTextColor(0xFF4ED5C7);
                mLawButton.setClickable(true);
                mLawButton.setEnabled(true);
                mLawButton.setText("关注");
            } else {
                mLawButton.setTextColor(0xFF999999);
                mLawButton.setClickable(false);
                mLawButton.setText("已关注");
                mLawButton.setEnabled(false);
            }
        }
    }

    @Override
    public void showShareButton() {
        // Removes the inner content fragment from the child manager.
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            beginTransaction.remove(mCurrentFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to CommentPopup's static handler.
        CommentPopup.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean canFinishOnBack() {
        // Always returns true. The collapse starts only if no animation is already running, so
        // repeated back presses do not restart it.
        if (!isAnim) {
            updateMenu();
        }
        return true;
    }

    @Override
    public void refresh() {
        // Removes this fragment through the parent manager. It is skipped once the fragment is no
        // longer added.
        if (isAdded()) {
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            beginTransaction.remove(this);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public RelativeLayout getHeaderLayout() {
        return header;
    }

    public FragmentActivity getActivityHost() {
        return getActivity();
    }

    @Override
    public ImageView getCoverImage() {
        return icon;
    }

    @Override
    public ImageView getAvatarImage() {
        return findText;
    }

    public RelativeLayout getHeaderContainer() {
        return header;
    }

    public FrameLayout getFrameContainer() {
        return framelayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                updateMenu();
                break;
            case R.id.message:
                // Users on the blacklist get a toast, and no chat is opened.
                if (User.isBlack(mUser)) {
                    ToastUtils.show(getContext(), "用户在黑名单中");
                    return;
                }
                mFindPresenter.openChat(mUser);
                break;
            case R.id.event_support_btn:
                //活动报名
                mFindPresenter.promptLogin();
                break;
            case R.id.follow_interest:
            // Both follow buttons submit the same request with the item's t_id and 1.
            case R.id.follow_wrap:
                //关注
                mFindPresenter.submitFavorite(mFindData.getT_id(), 1);
                break;
            case R.id.luck_draw:
                mFindPresenter.showInputWindow(mCurrentFragment);
                break;
            case R.id.focus:
                //关注用户
                mFindPresenter.favoriteUser(mUser);
                break;
            case R.id.event_more:
                // The action of more depends on the type: 5, 8, or a screenshot share for any
                // other type.
                if (mFindData.getType() == 5) {
                    mFindPresenter.onResume();
                } else if (mFindData.getType() == 8) {
                    mFindPresenter.showInvitationWindow();
                } else{
                    mFindPresenter.showScreenshotShare();
                }
                break;
        }
    }

    @Override
    public void onUserSelected(User mUser) {
        // Updates the user bar's follow button. When UserSession reports this user as the current
        // one, it is stored again through login.
        if (isAdded()) {
            setUser(mUser);
            if (UserSession.isCurrentUser(mUser)) {
                UserSession.login(mUser);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        offsetY = offset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Turns a downward or left-edge drag into shrinking the page. Returns true while a drag is
        // active, so the coordinator layout consumes those events.
        boolean handled = false;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX =event.getX();
                downY=event.getY();
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                if(!scaleAnim){
                    background.setBackgroundResource(R.color.find_backgtound);
                    moveX = event.getX();
                    moveY = event.getY();
                    // 进行拖拽
                    if(moveY - downY > 20 && offsetY == 0){
                        // 上下拖拽触发距离
                        dragMode = DRAG_VERTICAL;
                    }
                    // Horizontal mode needs more than 20 px of rightward movement from a touch
                    // that began within 50 px of the left edge. It is checked second, so it wins
                    // when both conditions hold.
                    if(moveX - downX > 20 && downX < 50){
                        dragMode = DRAG_HORIZONTAL;
                    }
                    if(dragMode != 0){
                        if(dragMode == DRAG_VERTICAL){
                            drawScale(moveY - downY);
                        }else if(dragMode == DRAG_HORIZONTAL){
                            drawScale(moveX - downX);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release after a drag: the background returns to translucent, the page springs
                // back unless a collapse has started, and the drag state resets. This path returns
                // false.
                if(dragMode != 0){
                    background.setBackgroundResource(R.color.translucent);
                    if(!scaleAnim){
                        cancelToTop();
                    }
                    moveY = downY = moveX = downX = 0;
                    dragMode = 0;
                    return handled;
                }
                break;
            default:
                break;
        }
        if(dragMode != 0){
            handled = true;
        }
        return handled;
    }

    /**
     * @param distance 拖动距离，大于0时缩小
     * **/
    private void drawScale(float distance){
        // Each move event changes the scale by a fixed 0.01, whatever the distance. Example: going
        // from 1.0 to a minScale of 0.5 takes about 50 move events. Moving back grows it by the
        // same step. Reaching minScale clamps the scale, expands the app bar without animation
        // and, after 100 ms, starts the collapse in setHeaderAlpha.
        if(!isAnim){
            coordinatorLayout.setRadi(DensityUtils.dpToPx(getContext(), 13));
            final float scaleX1 = coordinatorLayout.getScaleX();
            float scaleY1 = coordinatorLayout.getScaleY();
            if(scaleX1 <= minScale){
                isAnim = true;
                scaleAnim = true;
                coordinatorLayout.setScaleX( minScale);
                coordinatorLayout.setScaleY( minScale);
                // 发起自动返回
                appBar.setExpanded(true , false);
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeaderAlpha(scaleX1);
                    }
                }, 100);
            }else {
                scaleAnim = false;
                if(distance > 0){
                    coordinatorLayout.setScaleX( scaleX1 - 0.01f);
                    coordinatorLayout.setScaleY( scaleY1 - 0.01f);
                }else {
                    coordinatorLayout.setScaleX( scaleX1 + 0.01f);
                    coordinatorLayout.setScaleY(scaleY1 + 0.01f);
                }
            }
        }
    }

    private void cancelToTop() {
        // Animates both scales back to 1 over 300 ms and removes the rounded corners.
        float scaleX1 = coordinatorLayout.getScaleX();
        float scaleY1 = coordinatorLayout.getScaleY();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(coordinatorLayout, "scaleX", scaleX1, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(coordinatorLayout, "scaleY", scaleY1, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(animatorX).with(animatorY);
        coordinatorLayout.setRadi(0);
        animatorSet.start();
    }

    @Override
    public void setHeaderAlpha(float scaleX) {
        // Collapse after a drag reaches minScale. The whole coordinator layout moves to the card
        // position. Example: xEnd 250, offset 20 and a header at y 100 give a move of 170.
        icon.setmRadius(DensityUtils.dpToPx(getContext(), 13));
        background.setBackgroundResource(R.color.translucent);
        coordinatorLayout.setRadi(DensityUtils.dpToPx(getContext(), 13));
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        int anim = mData.getXEnd() + mData.getOffset() - location[1];
        ObjectAnimator animatorIcon = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", 0,anim, anim + dpToPx(8));
        animatorIcon.setDuration(300);
        ObjectAnimator animatorFrameG = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", anim + dpToPx(8),anim);
        animatorFrameG.setDuration(animTime);
        int heightPixels = ScreenUtils.getScreenHeight(getContext());
        ObjectAnimator Trans_Frame_Y = ObjectAnimator.ofFloat(framelayout, "translationY", 0, -heightPixels);
        Trans_Frame_Y.setDuration(300);
        AnimatorSet animatorSe = new AnimatorSet();
        animatorSe.addListener(new AnimatorAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hideHeader();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refresh();
                isAnim = false;
            }
        });
        // Moves to anim + 8 dp over 300 ms while the frame slides up off the screen, then settles
        // back to anim. The start and end handlers are the same as in updateMenu.
        animatorSe.play(animatorIcon)
                .with(Trans_Frame_Y)
                .before(animatorFrameG);
        animatorSe.start();
        ObjectAnimator animatorTop = ObjectAnimator.ofFloat(mTopBarImage, "translationY", -mTopBarImage.getMeasuredHeight(), 0);
        if(mData.getXs()[1] < headerHeight){
            animatorTop.start();
        }
        ObjectAnimator tabWidget_Trans = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0);
        tabWidget_Trans.setDuration(animTime);
        tabWidget_Trans.start();
        postFindStateEvent();
        postBarVisibilityEvent();
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                framelayout.setVisibility(View.GONE);
            }
        },250);
    }

    @Override
    public void setFavorite(boolean status) {
        // Only a true status changes anything, and only on follow buttons that exist and are
        // visible.
        if (isAdded()) {
            if (status) {
                if (mFollowbutton != null && mFollowbutton.getVisibility() == View.VISIBLE) {
                    mFollowbutton.setText("已关注");
                    mFollowbutton.setTextColor(0xFF999999);
                    mFollowbutton.setClickable(false);
                    mFollowbutton.setEnabled(false);
                }
                if(followWrap != null && followWrap.getVisibility() == View.VISIBLE){
                    followWrap.setText("已关注");
                    followWrap.setTextColor(0xFF999999);
                    followWrap.setClickable(false);
                    followWrap.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter and posts PairHolder(1, index) before unregistering from
        // EventBus.
        mFindPresenter.release();
        EventBus.getDefault().post(new PairHolder(1, mData.getIndex()));
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展开动画开始后延迟发送事件
     * */
    protected void postExpandEvents() {
        // Posted on the header's queue 50 ms after the expand animation starts.
        header.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ValueHolder(8));
                EventBus.getDefault().post(new PairHolder(2, mData.getIndex()));
            }
        },50);
    }



    /**
     * 收起动画结束后延迟发送事件
     * */
    private void postFindStateEvent() {
        // Delay of animTime + 350 ms; for example, 750 ms when animTime is 400.
        header.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PairHolder(1, mData.getIndex()));
            }
        }, animTime + 350);
    }

    /**
     * 收起动画结束前延迟发送事件
     * */
    private void postBarVisibilityEvent() {
        // Delay of animTime − 50 ms; for example, 350 ms at 400, or 100 ms at the initial value of
        // 150.
        header.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animTime - 50);
    }

    /**
     * Empty implementations of all four callbacks, so the animation listeners above override only
     * start and end.
     */
    abstract static class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    /**
     * The bottom bar that showHeader inflated, or null for types without one. onImageLoaded fades
     * it in.
     */
    private View bottomBar;
}
