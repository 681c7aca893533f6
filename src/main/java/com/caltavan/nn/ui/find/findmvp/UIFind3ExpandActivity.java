/*
 * Shows an expanded detail screen that grows out of a card's on-screen position and shrinks back
 * into it when closed. onCreate binds views, reads geometry and content from the intent bundle in
 * resetView, inflates one bottom bar chosen by content type, and attaches the fragment named in
 * the intent. The FindView callback onImageLoaded runs the enter animation; updateMenu (close
 * button or back) and setHeaderAlpha (a drag past the threshold) run the exit animation and finish
 * the activity. Touch dispatch turns a downward or left-edge drag into a shrink of the coordinator
 * layout, restored on release unless it closed the screen. EventBus events keep the follow and
 * sign-up buttons in step, and this screen posts its own events around entry and exit.
 */
package com.caltavan.nn.ui.find.findmvp;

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
import android.support.v7.widget.RecyclerView;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.ClubSlot;
import com.caltavan.nn.ui.event.EventHolder;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.event.ValueHolder;
import com.caltavan.nn.ui.find.OnUserSelectListener;
import com.caltavan.nn.ui.find.PostDetailFragment;
import com.caltavan.nn.ui.find.RecommendClubFragment;
import com.caltavan.nn.ui.find.findmvp.fragment.UIFindExpandFragment;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIFind3ExpandActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, FindView, OnUserSelectListener {

    /**
     * The generated ViewBinder fills these fields during ButterKnife.bind in onCreate, so they are
     * null before that call.
     */
    @Bind(R.id.find_text)
    ImageView findText;
    @Bind(R.id.framelayout)
    FrameLayout framelayout;
    @Bind(R.id.header)
    RelativeLayout header;
    @Bind(R.id.tab_bar)
    ImageView tabBar;
    @Bind(R.id.app_bar)
    AppBarLayout appBar;
    @Bind(R.id.coordinatorLayout)
    RoundCoordinatorLayout coordinatorLayout;
    @Bind(R.id.background)
    RelativeLayout background;
    @Bind(R.id.follow_wrap)
    Button followWrap;
    @Bind(R.id.icon)
    CircleImageView icon;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.root)
    RelativeLayout root;
    @Bind(R.id.event_more)
    ImageView more;
    @Bind(R.id.viewStub)
    ViewStub viewStub;

    /**
     * These are views from whichever bottom-bar layout showHeader inflates into viewStub. Those
     * for other content types stay null, which is why later code checks them for null.
     */
    private View luckBar;
    private TextView supportText;
    private TextView supportNumText;
    private TextView focusText;
    private TextView messageText;


    /**
     * bottomBar points at the inflated bar, or for type 4 at the follow button itself, so
     * onImageLoaded can fade it in. It stays null for types that have no bar.
     */
    private View bottomBar;
    private View eventBar;
    private View userBar;
    private Button followInterestButton;


    private FindPresenterImpl presenter;
    /**
     * Created from the class name in the intent, and only set up and attached when the bundle was
     * found.
     */
    private Fragment fragment;
    private Bundle bundle;
    public static final int REQUEST_CODE = 201;
    /**
     * Used both as the intent extra key holding the fragment class name and as the
     * fragment-manager tag in attachFragment.
     */
    protected static final String FRAGMENT_TAG = "UIFind3ExpandActivity";
    /**
     * Not annotated: resetView finds it by id, so it is null until resetView runs.
     */
    ImageView titleBarImage;
    /**
     * Latest AppBarLayout vertical offset: 0 when the bar is fully expanded and negative as it
     * collapses. The drag gesture and the drag-close animation both read it.
     */
    private int appBarOffset;
    /**
     * Size of the coordinator layout from its first layout pass. A drag shrinks the layout from
     * this size and animateRestore returns it to this size.
     */
    private float coordinatorWidth;
    private float coordinatorHeight;
    /**
     * Half-drag distance at which a drag closes the screen; it is set in resetView.
     */
    private int maxOffset;
    private User user;
    private FindData findData;
    /**
     * Geometry of the source card, read from the bundle. Its getters size views in resetView and
     * give the start and end points of the enter and exit animations.
     */
    private ShearArea data;
    /**
     * The raw 92 holds until initToolbarHeight runs in onCreate and replaces it with 92dp in
     * pixels plus the status-bar height. Entry and exit compare data.getXs()[1] against it.
     */
    protected int toolbarHeight = 92;
    /**
     * Duration shared by the main entry and exit animators. onImageLoaded sets it to 200 or 400,
     * so 150 applies only if an exit starts before entry has run. The exit event delays are
     * derived from it too.
     */
    private int animDuration = 150;
    /**
     * Cached from ClubSlot events and handed out by getClub.
     */
    private Club club;

    /**
     * The progress, root and content views given to the base class are the header, the root layout
     * and the fragment container.
     */
    @Override
    public View getProgressView() {
        return getHeader();
    }

    @Override
    public View getRootView() {
        return getRoot();
    }

    /** A page's list scrolls the app bar (collapsing the header) as it scrolls. */
    public void setupRecyclerScroll(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    public View getContentView() {
        return getFrameLayout();
    }

    /**
     * Converts 92dp to pixels and adds the status-bar height. It must run before any animation
     * that compares against toolbarHeight.
     */
    protected void initToolbarHeight() {
        toolbarHeight = dpToPx(92) + ScreenUtils.getStatusBarHeight(this);
    }

    /**
     * Delegates to UIFindExpandFragment.launch. Because of the cast, activity must be a
     * FragmentActivity or a ClassCastException is thrown.
     */
    public static void launch(Activity activity, Class<? extends BaseFragment> cls, Bundle args) {
        UIFindExpandFragment.launch((FragmentActivity) activity, cls, args);
    }


    /**
     * Order matters here. Views must be bound before resetView reads their layout params. The
     * presenter must exist before resetView calls presenter.loadImages and showHeader. resetView
     * must run before the bundle check below, because it is what fills the bundle field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_find3_expand);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers fire only
        // while the activity is alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initToolbarHeight();
        presenter = new FindPresenterImpl(this);
        Intent intent = getIntent();
        resetView();
        close.setOnClickListener(this);
        more.setOnClickListener(this);
        followWrap.setOnClickListener(this);
        // The content container stays hidden until onImageLoaded makes it visible and grows its
        // height from 0.
        framelayout.setVisibility(View.GONE);

        if (intent != null) {
            // The fragment class name comes from the FRAGMENT_TAG extra. Fragment.instantiate
            // builds the fragment reflectively, and the fragment receives the whole bundle as its
            // arguments.
            fragment = Fragment.instantiate(this, intent.getStringExtra(FRAGMENT_TAG));
            if (fragment != null&&bundle!=null) {
                fragment.setArguments(bundle);
                // PostDetailFragment gets the header as its anchor. RecommendClubFragment receives
                // app-bar offset changes alongside this activity.
                if (fragment instanceof PostDetailFragment) {
                    ((PostDetailFragment) fragment).setAnchorView(header);
                }
                if (fragment instanceof RecommendClubFragment) {
                    appBar.addOnOffsetChangedListener((RecommendClubFragment) fragment);
                }
                attachFragment(fragment);
            }
        }
        appBar.addOnOffsetChangedListener(this);
        // Captures the coordinator's measured size once after the first layout, then removes
        // itself. Later size changes made by the drag gesture therefore do not overwrite the
        // values animateRestore returns to.
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                coordinatorWidth = coordinatorLayout.getMeasuredWidth();
                coordinatorHeight = coordinatorLayout.getMeasuredHeight();
                coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight() {
        // Reads the status_bar_height id from com.android.internal.R$dimen by reflection and
        // converts it to a pixel size. Any failure along the way is printed, and 0 is returned.
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 修改Drawable颜色，传入Drawable以及ColorInt颜色
     */
    public Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        // SRC_IN keeps the drawable's shape and replaces its colour. The filter is set on the
        // passed instance itself, which is also the object returned.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Caches the club for getClub and updates both follow buttons. Attention 0 shows the follow
     * label in the accent colour and keeps them clickable; any other value shows the followed
     * label in grey and disables them. followInterestButton exists only for type 4, hence the null
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubSlot holder) {
        Club club = holder.getClub();
        if (!isFinishing() && club != null) {
            this.club = club;
            if (followInterestButton != null) {
                if (club.getAttention() == 0) {
                    followInterestButton.setText("关注");
                    followInterestButton.setTextColor(0xff4ed5c7);
                    followInterestButton.setClickable(true);
                    followInterestButton.setEnabled(true);
                } else {
                    followInterestButton.setText("已关注");
                    followInterestButton.setTextColor(0xff999999);
                    followInterestButton.setClickable(false);
                    followInterestButton.setEnabled(false);
                }
            }
            if (followWrap != null) {
                if (club.getAttention() == 0) {
                    followWrap.setText("关注");
                    followWrap.setTextColor(0xff4ed5c7);
                    followWrap.setClickable(true);
                    followWrap.setEnabled(true);
                } else {
                    followWrap.setText("已关注");
                    followWrap.setTextColor(0xff999999);
                    followWrap.setClickable(false);
                    followWrap.setEnabled(false);
                }
            }
        }
    }

    /**
     * Never returns null: when no ClubSlot event has supplied a club, an empty Club is created and
     * cached.
     */
    @Override
    public Club getClub() {
        if (club == null) {
            club = new Club();
        }
        return club;
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * Forwards the user to setUser, which acts only when the type 9 user bar was inflated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention holder) {
        User user = holder.getUser();
        if (!isFinishing() && user != null) {
            setUser(user);
        }
    }

    /**
     * Status 1 or 2 shows the sign-up label enabled, and 3 or 4 shows the ended label disabled.
     * is_result 1 overrides either with the signed-up label disabled. Any other status leaves msg
     * empty, so the text is cleared while the enabled state is kept. The count text shows the
     * holder's position even when the event is null. Both views exist only after a type 5 inflate,
     * so the null checks cover other types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHolder holder) {
        Event event = holder.getEvent();
        int position = holder.getPosition();
        if (event != null) {
            String msg = "";
            switch (event.getStatus()) {
                case 1:
                case 2:
                    msg = "马上报名";
                    setTextState(supportText, true);
                    break;
                case 3:
                case 4:
                    msg = "已经结束";
                    setTextState(supportText, false);
                    break;
            }
            if (event.getIs_result() == 1) {
                msg = "已经报名";
                setTextState(supportText, false);
            }
            if (supportText != null) {
                supportText.setText(msg);
            }
        }
        if (supportNumText != null) {
            supportNumText.setText(String.valueOf(position));
        }
    }

    /**
     * These lines read bundle and data without null checks, so the intent must carry an extra
     * named bundle holding findData, user and data. ShearArea getters set the sizes: getLeft
     * becomes the icon height, getBottom and getRight the findText height and width, and getTop
     * the container width.
     */
    @Override
    public void resetView() {
        bundle = getIntent().getBundleExtra("bundle");
        findData = (FindData) bundle.getSerializable("findData");
        user = (User) bundle.getSerializable("user");
        data = (ShearArea) bundle.getSerializable("data");
        icon.getLayoutParams().height = (int) data.getLeft();

        ViewGroup.LayoutParams icons = findText.getLayoutParams();
        icons.height = (int) data.getBottom();
        icons.width = (int) data.getRight();
        framelayout.getLayoutParams().width = (int) data.getTop();

        titleBarImage = findViewById(R.id.titleBarImage);

        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // For example, a 1080px-wide screen, getRight 600 and 25dp = 75px at density 3 give
        // maxOffset 405. A drag then closes the screen once it reaches 810px.
        maxOffset = (int) (widthPixels - data.getRight() - DensityUtils.dpToPx(getContext(), 25));

        // Image loading is handed to the presenter with the titles, screen width and source sizes.
        // The enter animation starts in onImageLoaded, not here.
        presenter.loadImages(data.getTitle(), data.getSubtitle(), widthPixels, data.getLeft(), data.getRight());

        showHeader();
    }

    /**
     * replace swaps out whatever the container holds. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, in which case the change may not survive a restore.
     */
    @Override
    public void attachFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.framelayout, fragment, FRAGMENT_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Loads the tab and title images, then inflates at most one bottom bar into viewStub, keyed by
     * findData type: 5 the event bar, 4 the interest follow button, 8 the luck bar, 9 the user
     * bar. A ViewStub can be inflated only once, so these types must stay mutually exclusive. Any
     * other type leaves bottomBar null. The bar starts fully transparent so onImageLoaded can fade
     * it in.
     */
    @Override
    public void showHeader() {
        loadImages(tabBar, titleBarImage);

        if (findData.getType() == 5) {
            viewStub.setLayoutResource(R.layout.find_event_buttom_bar);
            eventBar = viewStub.inflate();
            supportText = eventBar.findViewById(R.id.event_support_btn);
            supportNumText = eventBar.findViewById(R.id.event_support_num);
            supportText.setOnClickListener(this);
            bottomBar = eventBar;

        }
        if (findData.getType() == 4) {
            viewStub.setLayoutResource(R.layout.find_event_interest_buttom_bar);
            View stub_ = viewStub.inflate();
            followInterestButton = stub_.findViewById(R.id.follow_interest);
            followInterestButton.setOnClickListener(this);
            // For type 4 the animated bottomBar is the button, not the inflated root.
            bottomBar = followInterestButton;
        }
        if (findData.getType() == 8) {
            viewStub.setLayoutResource(R.layout.find_luck_root_bar);
            luckBar = viewStub.inflate();
            ImageView luckDraw = luckBar.findViewById(R.id.luck_draw);
            luckDraw.setOnClickListener(this);
            bottomBar = luckBar;
        }
        if (findData.getType() == 9) {
            viewStub.setLayoutResource(R.layout.find_user_buttom_bar);
            userBar = viewStub.inflate();
            focusText = userBar.findViewById(R.id.focus);
            focusText.setOnClickListener(this);
            messageText = userBar.findViewById(R.id.message);
            messageText.setOnClickListener(this);
            // Type 9 also asks the presenter for the user's details, with this activity as
            // listener; the answer arrives through onUserSelected.
            presenter.setUserListener(this);
            presenter.loadUserInfo(user);
            bottomBar = userBar;
        }
        if (bottomBar != null)
            bottomBar.setAlpha(0);

    }

    /**
     * Both images are read from fixed file names in the app's public external directory. Glide's
     * memory and disk caches are bypassed, so each load decodes the file's current content instead
     * of a cached copy from an earlier load of the same path.
     */
    protected void loadImages(ImageView tabWidge, ImageView titleBarImage) {
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTabWidget.0");
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(tabWidge);

        File file_ = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTopBarImage.0");
        Glide.with(this)
                .load(file_)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(titleBarImage);
    }

    /**
     * Enabled restores the primary selector background. Disabled tints the current background grey
     * in place, so re-enabling needs the selector reset done here.
     */
    @Override
    public void setTextState(TextView text, boolean isEnabled) {
        if (text != null) {
            text.setEnabled(isEnabled);
            if (isEnabled) {
                text.setBackgroundResource(R.drawable.selector_background_primary_corners_4);
            } else {
                ViewCompat.setBackground(text, tintDrawable(text.getBackground(), 0xffe0ddd9));
            }
        }
    }

    /**
     * Runs at the start of every exit animation to remove the close, follow and more buttons and
     * the bottom bar. Views that were never inflated are skipped through the null checks.
     */
    @Override
    public void hideHeader() {
        close.setVisibility(View.GONE);
        if (followWrap.getVisibility() == View.VISIBLE) {
            followWrap.setVisibility(View.GONE);
        }
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
        }
        if (luckBar != null && luckBar.getVisibility() == View.VISIBLE) {
            luckBar.setVisibility(View.GONE);
        }
        if (eventBar != null && eventBar.getVisibility() == View.VISIBLE) {
            eventBar.setVisibility(View.GONE);
        }
        if (followInterestButton != null && followInterestButton.getVisibility() == View.VISIBLE) {
            followInterestButton.setVisibility(View.GONE);
        }
        if (userBar != null) {
            userBar.setVisibility(View.GONE);
        }
    }

    /**
     * Enter animation. The container height grows from 0 to the screen height over 600ms, separate
     * from the main AnimatorSet below.
     */
    @Override
    public void onImageLoaded() {
        //内容区高度展开
        ValueAnimator animator = ValueAnimator.ofInt(0, getResources().getDisplayMetrics().heightPixels);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = framelayout.getLayoutParams();
                layoutParams.height = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        //tab、按钮、imageView 位置变化
        int xEnd = data.getXEnd();
        if (Math.abs(xEnd) < 200) {
            animDuration = 200;
        } else {
            animDuration = 400;
        }
        int[] location = new int[2];
        findText.getLocationOnScreen(location);

        int yEnd = data.getYEnd();
        int yStart = data.getYStart();
        //头像圆角
        icon.setmRadius(dpToPx(0));
        // Root, container and findText start at the card's offsets and travel to 8dp above rest,
        // while findText's x goes from yStart to 0.
        ObjectAnimator root_list = ObjectAnimator.ofFloat(root, "translationY", xEnd, -dpToPx(8)).setDuration(animDuration);
        ObjectAnimator find_translateY = ObjectAnimator.ofFloat(findText, "translationY", yEnd, -dpToPx(8)).setDuration(animDuration);
        ObjectAnimator find_translateX = ObjectAnimator.ofFloat(findText, "translationX", yStart, 0).setDuration(animDuration);
        ObjectAnimator title_btn = ObjectAnimator.ofFloat(titleBarImage, "translationY", 0, -toolbarHeight).setDuration(animDuration);
        ObjectAnimator fragment_list = ObjectAnimator.ofFloat(framelayout, "translationY", xEnd, -dpToPx(8)).setDuration(animDuration);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Icon and container widths grow from data.getTop() to the full screen width. This
        // animator is started on its own rather than inside the set.
        ValueAnimator iconAnimator = ValueAnimator.ofInt((int) data.getTop(), widthPixels).setDuration(animDuration);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = (int) animator.getAnimatedValue();
                icon.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams_ = framelayout.getLayoutParams();
                layoutParams_.width = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams_);
            }
        });
        iconAnimator.start();
        // The tab bar image slides down 48dp; the exit animations slide it back from 48dp to 0.
        ObjectAnimator table_root = ObjectAnimator.ofFloat(tabBar, "translationY", 0, dpToPx(48)).setDuration(animDuration);
        table_root.start();
        // These settle animators bring the three views from -8dp back to 0 over 400ms, giving a
        // small overshoot after the main motion.
        ObjectAnimator root_list_off = ObjectAnimator.ofFloat(root, "translationY", -dpToPx(8), 0).setDuration(400);
        ObjectAnimator find_translateY_off = ObjectAnimator.ofFloat(findText, "translationY", -dpToPx(8), 0).setDuration(400);
        ObjectAnimator fragment_list_off = ObjectAnimator.ofFloat(framelayout, "translationY", -dpToPx(8), 0).setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Start posts the enter events. End reveals the close button and, depending on type, the
        // more button; type 12 also reveals followWrap.
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                publishEnterEvents();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                close.setVisibility(View.VISIBLE);
                switch (findData.getType()) {
                    case 5:
                    case 8:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                        more.setVisibility(View.VISIBLE);
                        break;
                    case 12:
                        followWrap.setVisibility(View.VISIBLE);
                        more.setVisibility(View.VISIBLE);
                        break;
                    default:
                        more.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // before() attaches the three settle animators to the root_list node, so they all start
        // once the main group ends. The set's interpolator applies to every child.
        animatorSet.play(root_list).with(fragment_list).with(find_translateX).with(find_translateY)
                .before(root_list_off).before(find_translateY_off).before(fragment_list_off);


        // The title bar image is shown and slid up by toolbarHeight only when the card's Xs[1]
        // lies inside the toolbar band.
        if (data.getXs()[1] < toolbarHeight) {
            titleBarImage.setVisibility(View.VISIBLE);
            title_btn.start();
        }
        // The bottom bar fades from 0 to 1 while settling 8dp down over 400ms, independent of the
        // main set.
        if (bottomBar != null) {
            ObjectAnimator bottomtrans = ObjectAnimator.ofFloat(bottomBar, "translationY", -dpToPx(8), 0);
            ObjectAnimator bottomalpha = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(400);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(bottomalpha).with(bottomtrans);
            set.start();
        }

        // The container has been GONE since onCreate and is made visible just as the set starts.
        framelayout.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Exit animation for the close button and back. It reverses the entry: root, container and
     * findText move back to the card position with an 8dp overshoot, widths shrink to
     * data.getTop() and the height shrinks to 0. When the set ends, refresh finishes the activity.
     */
    @Override
    public void updateMenu() {
        background.setBackgroundResource(R.color.translucent);
        //获得小imageview和toolbarimage距离顶部的距离，根据action进行动画
        int[] location = new int[2];
        findText.getLocationOnScreen(location);
        int[] loaction_ = new int[2];
        root.getLocationOnScreen(loaction_);

        //动画头像
        icon.setmRadius(dpToPx(12));
        int xEnd = data.getXEnd();
        int yEnd = data.getYEnd();
        // yStart is data.getYs()[0] minus findText's current screen x.
        int yStart = data.getYs()[0] - location[0];
        // When root has scrolled above the screen top, its negative y is subtracted to push the
        // targets further down. For example, root at -120, xEnd 300 and offset 10 give xEnd 430.
        // yEnd is adjusted with findText's screen y instead.
        if (loaction_[1] < 0) {
            xEnd = xEnd - loaction_[1] + data.getOffset();
            yEnd = yEnd - location[1] + data.getOffset();
        }
        // The exit events are timed from animDuration. PairHolder(1) goes out 350ms after the main
        // animators end, and postResetEvent sends ValueHolder(0) 50ms before they end.
        postExitEvent();
        // Three keyframes move each view from rest to its target and then 8dp past it; the off
        // animators then pull it back by 8dp.
        ObjectAnimator root_list = ObjectAnimator.ofFloat(root, "translationY", 0, xEnd, dpToPx(8) + xEnd).setDuration(animDuration);
        ObjectAnimator find_translateY = ObjectAnimator.ofFloat(findText, "translationY", 0, yEnd, dpToPx(8) + yEnd).setDuration(animDuration);
        ObjectAnimator find_translateX = ObjectAnimator.ofFloat(findText, "translationX", 0, yStart).setDuration(animDuration);
        ObjectAnimator title_btn = ObjectAnimator.ofFloat(titleBarImage, "translationY", -titleBarImage.getMeasuredHeight(), 0).setDuration(animDuration);
        ObjectAnimator fragment_list = ObjectAnimator.ofFloat(framelayout, "translationY", 0, xEnd, dpToPx(8) + xEnd).setDuration(animDuration);
        ObjectAnimator root_list_off = ObjectAnimator.ofFloat(root, "translationY", dpToPx(8) + xEnd, xEnd).setDuration(400);
        ObjectAnimator find_translateY_off = ObjectAnimator.ofFloat(findText, "translationY", dpToPx(8) + yEnd, yEnd).setDuration(400);
        ObjectAnimator fragment_list_off = ObjectAnimator.ofFloat(framelayout, "translationY", dpToPx(8) + xEnd, xEnd).setDuration(400);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        ValueAnimator iconAnimator = ValueAnimator.ofInt(widthPixels, (int) data.getTop());
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = (int) animator.getAnimatedValue();
                icon.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams_ = framelayout.getLayoutParams();
                layoutParams_.width = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams_);
            }
        });
        // The container height shrinks from the screen height to 0 with the same duration as the
        // main set.
        int height = getResources().getDisplayMetrics().heightPixels;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, 0);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = framelayout.getLayoutParams();
                layoutParams.height = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(animDuration);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.start();
        find_translateY.setDuration(animDuration);
        root_list.setDuration(animDuration);
        find_translateX.setDuration(animDuration);
        title_btn.setDuration(animDuration);
        iconAnimator.setDuration(animDuration);
        fragment_list_off.setDuration(400);
        find_translateY_off.setDuration(400);
        root_list_off.setDuration(400);

        // The set's start hides the header controls, and its end finishes the activity without a
        // transition.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                hideHeader();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refresh();
            }
        });
        animatorSet.play(find_translateY).with(root_list).with(fragment_list).with(find_translateX).with(iconAnimator)
                .before(root_list_off).before(find_translateY_off).before(fragment_list_off);

        // The title bar image comes back down from above its own height, under the same Xs[1]
        // condition as on entry.
        if (data.getXs()[1] < toolbarHeight) {
            title_btn.start();
        }
        ObjectAnimator table_root = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0).setDuration(animDuration);
        table_root.start();
        postResetEvent();
        animatorSet.start();

    }

    /**
     * 入场动画开始后发布事件
     */
    protected void publishEnterEvents() {
        // Posts ValueHolder(8) and PairHolder(2, index) 50ms later through root's message queue,
        // so subscribers get them after entry has begun.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder(8));
                org.greenrobot.eventbus.EventBus.getDefault().post(new PairHolder(2, data.getIndex()));
            }
        }, 50);
    }

    /**
     * Posts the same PairHolder(1, index) that onDestroy posts again.
     */
    private void postExitEvent() {
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PairHolder(1, data.getIndex()));
            }
        }, animDuration + 350);
    }

    private void postResetEvent() {
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animDuration - 50);
    }

    /**
     * Only the type 9 user bar has focusText. Attention 0 enables the follow action; any other
     * value shows the followed state, disabled. A null user changes nothing.
     */
    @Override
    public void setUser(User userEntity) {
        //已关注人
        if (focusText != null && userEntity != null) {
            if (userEntity.getAttention() == 0) {
                focusText.setTextColor(0xff4ed5c7);
                focusText.setClickable(true);
                focusText.setEnabled(true);
                focusText.setText("关注");
            } else {
                focusText.setTextColor(0xff999999);
                focusText.setClickable(false);
                focusText.setText("已关注");
                focusText.setEnabled(false);
            }
        }
    }

    /**
     * Removes the attached fragment from the container when one was created, and does nothing when
     * fragment is null. The field keeps its reference after removal.
     */
    @Override
    public void showShareButton() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Result codes are also forwarded to CommentPopup's static handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back does not finish at once. It runs the exit animation, and refresh finishes the activity
     * when that animation ends.
     */
    @Override
    public void onBackPressed() {
        updateMenu();
    }

    /**
     * The isFinishing guard keeps finish from being repeated. The zero transition ids suppress the
     * window animation, since the custom exit has already played.
     */
    @Override
    public void refresh() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Fragment getCurrentFragment() {
        return fragment;
    }

    public RelativeLayout getHeader() {
        return header;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public ImageView getCoverImage() {
        return icon;
    }

    @Override
    public ImageView getAvatarImage() {
        return findText;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public FrameLayout getFrameLayout() {
        return framelayout;
    }

    /**
     * message shows a toast and stops when User.isBlack reports the user. follow_wrap and
     * follow_interest share one submitFavorite call for findData's t_id. event_more branches on
     * type: 5 calls presenter.onResume, 8 opens the invitation window, and any other type opens
     * the screenshot share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                updateMenu();
                break;
            case R.id.message:
                if (User.isBlack(user)){
                    ToastUtils.show(this,"用户在黑名单中");
                    return;
                }
                presenter.openChat(user);
                break;
            case R.id.event_support_btn:
                presenter.promptLogin();
                break;
            case R.id.follow_wrap:
            case R.id.follow_interest:
                presenter.submitFavorite(findData.getT_id(), 1);
                break;
            case R.id.luck_draw:
                presenter.showInputWindow(fragment);
                break;
            case R.id.focus:
                presenter.favoriteUser(user);
                break;
            case R.id.event_more:
                if (findData.getType() == 5) {
                    presenter.onResume();
                } else if (findData.getType() == 8) {
                    presenter.showInvitationWindow();
                } else {
                    presenter.showScreenshotShare();
                }
                break;
        }
    }


    /**
     * Listener set by showHeader's type 9 branch. It refreshes the focus button and, when the user
     * is the current session user, passes the user to UserSession.login.
     */
    @Override
    public void onUserSelected(User user) {
        if (!isFinishing()) {
            setUser(user);
            if (UserSession.isCurrentUser(user)) {
                UserSession.login(user);
            }
        }
    }

    /**
     * Stored for the touch and drag-close logic, which treat 0 as fully expanded.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarOffset = verticalOffset;
    }

    /**
     * Releases the presenter, posts PairHolder(1, index) once more as the screen goes away, then
     * unregisters. data must be set by now, since its index is read here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        org.greenrobot.eventbus.EventBus.getDefault().post(new PairHolder(1, data.getIndex()));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }


    /**
     * Gesture state: the start and latest touch points, the chosen direction, and closed. Once
     * scaleByDrag sets closed, no later drag is handled for the rest of the activity's life.
     */
    private float downX = 0;
    private float moveX = 0;
    private float downY = 0;
    private float moveY = 0;
    private int dragDirection = 0; // 拉伸view 的方向， 0 = 无, 2 = 下拉, 3 = 向右拉。
    private boolean closed;
    private static final int DRAG_VERTICAL = 2;
    private static final int DRAG_HORIZONTAL = 3;

    /**
     * ACTION_DOWN falls through to ACTION_MOVE, where the deltas are zero, so the drag logic
     * starts from the recorded point. A vertical drag needs more than 20px downward with the app
     * bar fully expanded. A horizontal drag needs more than 20px rightward from a start within
     * 50px of the left edge, and it wins when both match. Once a direction is set, every event is
     * consumed and none reaches the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
            case MotionEvent.ACTION_MOVE:
                if (!closed) {
                    // The background colour switches while a drag may be in progress; release
                    // after a drag resets it to translucent.
                    background.setBackgroundResource(R.color.find_backgtound);
                    moveX = ev.getX();
                    moveY = ev.getY();
                    if (moveY - downY > 20 && appBarOffset == 0) {
                        dragDirection = DRAG_VERTICAL;
                    }

                    if (moveX - downX > 20 && downX < 50) {
                        dragDirection = DRAG_HORIZONTAL;
                    }
                    if (dragDirection != 0) { // 拉伸view
                        if (dragDirection == DRAG_VERTICAL) {
                            float move = moveY - downY;
                            scaleByDrag(move);
                        } else if (dragDirection == DRAG_HORIZONTAL) {
                            float move = moveX - downX;
                            scaleByDrag(move);
                        }
                    }
                }
                break;
            // Release after a drag restores the size unless the drag has already closed the
            // screen. It then clears the gesture state and returns false without passing the up
            // event to the children.
            case MotionEvent.ACTION_UP:
                if (dragDirection != 0) {
                    background.setBackgroundResource(R.color.translucent);
                    if (!closed) {
                        animateRestore();
                    }
                    moveY = 0;
                    downY = 0;
                    moveX = 0;
                    downX = 0;
                    dragDirection = 0;
                    return handle;
                }
                break;
        }
        if (dragDirection == 0) {
            handle = super.dispatchTouchEvent(ev);
        } else {
            handle = true;
        }
        return handle;
    }

    /**
     * Shrinks the coordinator by half the drag and shifts it by a quarter on both axes, which
     * keeps it centred horizontally. With maxOffset 405, a 200px drag shrinks width and height by
     * 100 and shifts them by 50. A 900px drag is clamped to 810: it shrinks them by 405, shifts
     * them by 202.5, sets closed and starts the drag-close exit.
     */
    private void scaleByDrag(final float move) {
        // Corners are rounded while the layout is shrunk; animateRestore sets the radius back to 0
        // when it ends.
        coordinatorLayout.setRadi(DensityUtils.dpToPx(getContext(), 13));
        float offset = move;
        if (offset / 2 >= maxOffset) {
            offset = maxOffset * 2;
        }
        if (!closed) {
            ViewGroup.LayoutParams layoutParams = coordinatorLayout.getLayoutParams();
            layoutParams.width = (int) (coordinatorWidth - offset / 2);
            layoutParams.height = (int) (coordinatorHeight - offset / 2);
            coordinatorLayout.setLayoutParams(layoutParams);
            coordinatorLayout.setTranslationX(offset / 4);
            coordinatorLayout.setTranslationY(offset / 4);

            if (offset / 2 >= maxOffset) {
                closed = true;
                setHeaderAlpha((int) offset);
            }
        }
    }

    /**
     * Interpolates the size from the current layout params back to the first-layout size, and the
     * translation back to 0, over 200ms, then clears the corner radius. For example, a width of
     * 700 returning to 1080 is 890 at value 0.5.
     */
    private void animateRestore() { // 缩放的动画
        final ViewGroup.LayoutParams layoutParams = coordinatorLayout.getLayoutParams();
        final float startWidth = coordinatorLayout.getLayoutParams().width;
        final float startHeight = coordinatorLayout.getLayoutParams().height;
        final float endWidth = coordinatorWidth;
        final float endHeight = coordinatorHeight;

        final float startTranslationX = coordinatorLayout.getTranslationX();
        final float startTranslationY = coordinatorLayout.getTranslationY();

        ValueAnimator objectAnimator = ObjectAnimator.ofFloat(0, 1).setDuration(200);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                layoutParams.width = (int) (startWidth - (startWidth - endWidth) * animatedValue);
                layoutParams.height = (int) (startHeight - (startHeight - endHeight) * animatedValue);

                coordinatorLayout.setLayoutParams(layoutParams);
                coordinatorLayout.setTranslationX(startTranslationX * (1 - animatedValue));
                coordinatorLayout.setTranslationY((1 - animatedValue) * startTranslationY);
            }
        });
        objectAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coordinatorLayout.setRadi(0);
            }
        });
        objectAnimator.start();
    }

    /**
     * Exit run when a drag crosses the close threshold. Unlike updateMenu, the targets subtract
     * the coordinator's current translationY and, when the app bar is collapsed, its negative
     * offset. For example, xEnd 300 with translationY 100 and appBarOffset -150 gives 350. The
     * alpha argument is only logged.
     */
    @Override
    public void setHeaderAlpha(float alpha) {
        final int[] location = new int[2];
        findText.getLocationOnScreen(location);
        int[] loaction_ = new int[2];
        root.getLocationOnScreen(loaction_);
        float translationY = coordinatorLayout.getTranslationY();
        icon.setmRadius(dpToPx(12));
        int xEnd = (int) (data.getXEnd() - translationY);
        int yEnd = (int) (data.getYEnd() - translationY);
        int yStart = data.getYs()[0] - location[0];

        if (appBarOffset < 0) {
            xEnd = xEnd - appBarOffset;
            yEnd = yEnd - appBarOffset;
        }
        // Same event timing as updateMenu: PairHolder(1) is posted 350ms after the main animators
        // end, and ValueHolder(0) 50ms before they end.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PairHolder(1, data.getIndex()));
            }
        }, animDuration + 350);
        Log.e("index", "onTouchClose: " + alpha);
        Log.e("indexY", "onTouchClose: " + xEnd);
        ObjectAnimator root_list = ObjectAnimator.ofFloat(root, "translationY", 0, xEnd, dpToPx(8) + xEnd).setDuration(animDuration);
        ObjectAnimator find_translateY = ObjectAnimator.ofFloat(findText, "translationY", 0, yEnd, dpToPx(8) + yEnd).setDuration(animDuration);
        ObjectAnimator find_translateX = ObjectAnimator.ofFloat(findText, "translationX", 0, yStart).setDuration(animDuration);
        ObjectAnimator title_btn = ObjectAnimator.ofFloat(titleBarImage, "translationY", -titleBarImage.getMeasuredHeight(), 0).setDuration(animDuration);
        ObjectAnimator fragment_list = ObjectAnimator.ofFloat(framelayout, "translationY", 0, xEnd, dpToPx(8) + xEnd).setDuration(animDuration);
        ObjectAnimator root_list_off = ObjectAnimator.ofFloat(root, "translationY", dpToPx(8) + xEnd, xEnd).setDuration(400);
        ObjectAnimator find_translateY_off = ObjectAnimator.ofFloat(findText, "translationY", dpToPx(8) + yEnd, yEnd).setDuration(400);
        ObjectAnimator fragment_list_off = ObjectAnimator.ofFloat(framelayout, "translationY", dpToPx(8) + xEnd, xEnd).setDuration(400);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        ValueAnimator iconAnimator = ValueAnimator.ofInt(widthPixels, (int) data.getTop());
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = (int) animator.getAnimatedValue();
                icon.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams_ = framelayout.getLayoutParams();
                layoutParams_.width = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams_);
            }
        });
        int height = getResources().getDisplayMetrics().heightPixels;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, 0);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = framelayout.getLayoutParams();
                layoutParams.height = (int) animator.getAnimatedValue();
                framelayout.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(animDuration);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.start();
        find_translateY.setDuration(animDuration);
        root_list.setDuration(animDuration);
        find_translateX.setDuration(animDuration);
        title_btn.setDuration(animDuration);
        iconAnimator.setDuration(animDuration);
        fragment_list_off.setDuration(400);
        find_translateY_off.setDuration(400);
        root_list_off.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                hideHeader();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refresh();
            }
        });
        animatorSet.play(find_translateY).with(root_list).with(fragment_list).with(find_translateX).with(iconAnimator)
                .before(root_list_off).before(find_translateY_off).before(fragment_list_off);

        if (data.getXs()[1] < toolbarHeight) {
            title_btn.start();
        }
        ObjectAnimator table_root = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0).setDuration(animDuration);
        table_root.start();
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animDuration - 50);
        animatorSet.start();
    }

    /**
     * Only a true result changes anything, and only on a follow button that is currently visible;
     * false leaves the labels as they are.
     */
    @Override
    public void setFavorite(boolean isFavorite) {
        if (!isFinishing()) {
            if (isFavorite) {
                if (followInterestButton != null && followInterestButton.getVisibility() == View.VISIBLE) {
                    followInterestButton.setText("已关注");
                    followInterestButton.setTextColor(0xff999999);
                    followInterestButton.setClickable(false);
                    followInterestButton.setEnabled(false);
                }
                if (followWrap != null && followWrap.getVisibility() == View.VISIBLE) {
                    followWrap.setText("已关注");
                    followWrap.setTextColor(0xff999999);
                    followWrap.setClickable(false);
                    followWrap.setEnabled(false);
                }
            }
        }
    }

    /**
     * No-op listener, so the anonymous listeners in this class override only start or end.
     */
    public abstract static class AnimatorAdapter implements Animator.AnimatorListener {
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
}
