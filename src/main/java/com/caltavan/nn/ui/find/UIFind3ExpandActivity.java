/*
 * Shows a fragment inside a screen that grows out of a tapped card: `start` packs a fragment class
 * name and an argument bundle into the intent, `onCreate` puts that fragment into the
 * `framelayout` container, and `initFromArguments` reads the card's screen position and sizes.
 * Once the header image loads or fails, `prepareEnterAnimation` picks a duration and
 * `playEnterAnimation` slides the views from the card's position to the top while widening the
 * icon to screen width. Back and close run `playExitAnimation`, which reverses this, removes the
 * fragment and finishes the activity. The bottom buttons appear according to the `isEvent`,
 * `isProduct`, `isInterest` and `isUser` flags, and EventBus subscribers keep their labels in sync
 * while the activity is registered between `onCreate` and `onDestroy`.
 */
package com.caltavan.nn.ui.find;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.account.AccountManager;
import com.caltavan.nn.api.ApiCallback;
import com.caltavan.nn.api.ApiRequest;
import com.caltavan.nn.api.ApiRequests;
import com.caltavan.nn.api.FavoriteInterestRequest;
import com.caltavan.nn.api.FavoriteUserRequest;
import com.caltavan.nn.api.UserInfoRequest;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.EventSupportEvent;
import com.caltavan.nn.ui.event.FindPageEvent;
import com.caltavan.nn.ui.event.InterestEvent;
import com.caltavan.nn.ui.event.InterestUnfollowEvent;
import com.caltavan.nn.ui.event.RefreshEvent;
import com.caltavan.nn.ui.event.UserEvent;
import com.caltavan.nn.ui.base.BaseActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.exercise.ExerciseBodyFragment;
import com.caltavan.nn.ui.exercise.ExerciseListFragment;
import com.caltavan.nn.ui.exercise.ExerciseRankFragment;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.post.HeaderFragment;
import com.caltavan.nn.ui.shop.CommodityCommentFragment;
import com.caltavan.nn.ui.shop.CommodityInfoFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.window.ActivityResultDispatcher;
import com.caltavan.nn.ui.window.CommentWindow;
import com.caltavan.nn.ui.window.CommidityInvitaionWindow;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.widget.URecyclerView;

public class UIFind3ExpandActivity extends BaseActivity {


    @Bind(R.id.find_text)
    ImageView findText;
    @Bind(R.id.framelayout)
    FrameLayout framelayout;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.tab_bar)
    ImageView tabBar;
    @Bind(R.id.follow_interest)
    Button followInterest;
    @Bind(R.id.header)
    RelativeLayout header;
    @Bind(R.id.icon_search)
    ImageView iconSearch;
    @Bind(R.id.search_input_edit_text)
    TextView searchInputEditText;
    @Bind(R.id.icon_search_clear)
    View iconSearchClear;
    @Bind(R.id.search_bar)
    LinearLayout searchBar;
    @Bind(R.id.interest_create)
    ImageView interestCreate;
    @Bind(R.id.user_bar)
    LinearLayout userBar;
    @Bind(R.id.focus)
    TextView focus;
    @Bind(R.id.message)
    TextView message;
    @Bind(R.id.luck_draw)
    ImageView luckDraw;
    @Bind(R.id.luck_root)
    RelativeLayout luckRoot;
    @Bind(R.id.event_bar)
    LinearLayout eventBar;
    @Bind(R.id.button)
    LinearLayout button;
    @Bind(R.id.event_support_num)
    TextView eventSupportNum;
    @Bind(R.id.event_support_btn)
    TextView eventSupportBtn;

    /**
     * Used as the intent extra key for the fragment class name and as the tag of the fragment in
     * the container.
     */
    private static final String TAG = "UIFind3ExpandActivity";

    /**
     * Request code that `start` uses in `startActivityForResult`, so the launching activity can
     * recognise this screen's result.
     */
    public static final int REQUEST_CODE = 201;
    public static final int REQUEST_CODE_ALT = 202;
    /**
     * Reset in `prepareEnterAnimation` to 200 or 400 ms. The exit animation reuses whatever value
     * was set there.
     */
    private int animDuration = 150;
    /**
     * Corner radius in dp that is put back on the icon when it shrinks back into the card.
     */
    private int radius = 12;

    private String iconUrl;
    private String textUrl;
    private boolean isInterest;
    /**
     * Card sizes in pixels read from the arguments. They are 0 when a key is missing.
     */
    private float iconWidth;
    private float iconHeight;
    private float textWidth;
    private float textHeight;
    /**
     * Screen coordinates {x, y} of the card's icon (`point`) and of its text image (`point2`) on
     * the previous screen. They are the start points of the enter animation and the end points of
     * the exit animation.
     */
    private int[] point;
    private int[] point2;
    /**
     * Card index sent with each `FindPageEvent` so that subscribers know which card is expanding
     * or collapsing.
     */
    private int pos;
    private Fragment fragment;
    /**
     * Set in `prepareEnterAnimation` to the screen width divided by `iconWidth`, and passed on to
     * the exit animation.
     */
    private float scale;
    private float targetScale;
    /**
     * Stays null until an `InterestEvent` arrives. Until then, `favoriteInterest` sends nothing.
     */
    private Interest interest;

    /**
     * The same bundle is given to the hosted fragment as its arguments and read here for the
     * animation geometry.
     */
    private Bundle arguments;

    private boolean isEvent;
    private boolean isProduct;

    private boolean isUser;

    /**
     * Starts as the serialized user from the arguments and is replaced by the server copy in
     * `loadUserInfo`.
     */
    private User user;

    @Bind(R.id.icon)
    CircleImageView icon;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.root)
    RelativeLayout root;

    @Bind(R.id.event_more)
    ImageView more;


    /**
     * Inflates and binds the views, registers for events, shows the requested fragment and then
     * reads the animation inputs. The container stays hidden until the header image callback
     * reveals it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_find3_expand);
        ButterKnife.bind(this);
        // Registration happens before the fragment is shown, so events posted while the fragment
        // starts are delivered. `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        arguments = intent.getBundleExtra("bundle");

        // Hidden so the fragment is not seen at its final place before the enter animation moves
        // the container to the card's position.
        framelayout.setVisibility(View.GONE);

        if (intent != null) {
            // The class name was stored under `TAG` by `start`, and `Fragment.instantiate` creates
            // the fragment through its public no-argument constructor.
            String className = intent.getStringExtra(TAG);
            fragment = Fragment.instantiate(this,className);

            if (fragment != null && arguments != null){
                fragment.setArguments(arguments);
                // A `HeaderFragment` is handed this activity's `header` view before the fragment
                // is added.
                if (fragment instanceof HeaderFragment){
                    HeaderFragment headerFragment = (HeaderFragment) fragment;
                    headerFragment.setHeader(header);
                }
                showFragment(fragment);
            }
        }

        // Runs whether or not a fragment was shown.
        initFromArguments();
    }

    /**
     * Reads the cached file `mTabWidget.0` from the app image cache with both Glide caches
     * bypassed, so the current content of the file is decoded on every call.
     */
    public void loadTabImage() {
        File tabFile = new File(Niuren.getImageCacheDir(), "mTabWidget.0");
        Glide.with(this).load(tabFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(tabBar);
    }

    /**
     * Copies the card geometry and the mode flags from the bundle. Missing boolean keys default to
     * false and missing floats to 0.
     */
    public void initFromArguments() {
        isInterest = arguments.getBoolean("isInterest",false);
        iconUrl = arguments.getString("icon");
        textUrl = arguments.getString("wenzi");
        point = arguments.getIntArray("point");
        point2 = arguments.getIntArray("point2");
        iconWidth = arguments.getFloat("icon_width");
        iconHeight = arguments.getFloat("icon_height");
        textWidth = arguments.getFloat("wenzi_width");
        textHeight = arguments.getFloat("wenzi_height");
        pos = arguments.getInt("pos");
        isEvent = arguments.getBoolean("isEvent",false);
        isProduct = arguments.getBoolean("isProduct",false);
        isUser = arguments.getBoolean("isUser",false);
        user = (User) arguments.getSerializable("user");

        //设置尺寸 高度一定
        icon.getLayoutParams().height = (int) iconHeight;

        // The text image takes the card's exact size. The icon only gets the card's height,
        // because its width is animated from `iconWidth` to screen width.
        ViewGroup.LayoutParams layoutParams = findText.getLayoutParams();
        layoutParams.height = (int)textHeight;
        layoutParams.width = (int)textWidth;

        // When the card started more than 48 dp down, the title bar is hidden. When it started
        // above 48 dp, the enter animation slides the title bar up instead. When it started at
        // exactly 48 dp, the title bar is neither hidden nor moved.
        if (point[1] > dpToPx(48)){
            titleBar.setVisibility(View.GONE);
        }

        if (isUser){
            loadUserInfo();
        }

        // The icon is decoded at screen width because that is its width after the enter animation.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Success and failure both post the same reveal 100 ms later, so the enter animation runs
        // even when the image cannot load. Returning false lets Glide still put the result or
        // error drawable into the view.
        Glide.with(this).load(iconUrl).dontAnimate().override(width, (int) iconHeight).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        header.setVisibility(View.VISIBLE);
                        framelayout.setVisibility(View.VISIBLE);
                        prepareEnterAnimation();
                    }
                }, 100);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        header.setVisibility(View.VISIBLE);
                        framelayout.setVisibility(View.VISIBLE);
                        prepareEnterAnimation();
                    }
                }, 100);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);



        // The text image loads independently and does not gate the animation.
        Glide.with(this).load(textUrl).dontAnimate().override(width,(int) textWidth).diskCacheStrategy(DiskCacheStrategy.ALL).into(findText);
    }

    /**
     * `replace` drops any fragment already in `framelayout`. `commit` only schedules the
     * transaction, which runs on a later pass of the main thread.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.replace(R.id.framelayout, fragment, TAG);
        transaction.commit();
    }


    /**
     * Entry point for callers: `clz` must be a `BaseFragment` subclass with a no-argument
     * constructor, and `bundle` must carry the geometry keys read in `initFromArguments`.
     */
    public static void start(Activity context, Class<? extends BaseFragment> clz, Bundle bundle) {
        Intent intent = new Intent(context, UIFind3ExpandActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra(TAG, clz.getName());
        // The default window transition is turned off so that the card expansion is the only
        // visible transition.
        context.startActivityForResult(intent, REQUEST_CODE);
        //关闭默认动画;
        context.overridePendingTransition(0,0);
    }

    /**
     * Chooses the duration from how far below the status bar the card was. For example, with a 72
     * px status bar, a card at y = 200 is 128 px away, which gives 200 ms, and a card at y = 900
     * gives 400 ms.
     */
    public void prepareEnterAnimation(){

        loadTabImage();

        int statusHeight = getStatusBarHeight();

        if (Math.abs(point[1] - statusHeight) < 200){
            animDuration = 200;
        }else {
            animDuration = 400;
        }

        // For example, a screen width of 1080 and an `iconWidth` of 360 give a scale of 3.0.
        // `targetScale` is always 1.
        scale = getResources().getDisplayMetrics().widthPixels / iconWidth;
        targetScale = 1f;


        playEnterAnimation(scale,targetScale);
    }

    /**
     * The result is truncated to an int. For example, 48 dp at density 3.0 gives 144 px, and 8 dp
     * gives 24 px.
     */
    public int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Moves each view from its card position to the top in two phases: a main phase of
     * `animDuration` that overshoots 8 dp upward, then a 400 ms phase that settles back to 0.
     */
    public void playEnterAnimation(float scale, float targetScale){
        int[] ints3 = new int[2];
        findText.getLocationOnScreen(ints3);

        int statusHeight = getStatusBarHeight();

        // 起始位置
        int point0 = point[1] - statusHeight;
        // Screen y values become window-relative by subtracting the status bar height. For
        // example, with the card at y = 600 and a 72 px status bar, `root` starts at a translation
        // of 528 px.
        int point2_0 = point2[1] - statusHeight;
        // Horizontal start offset: the card's text x minus the current on-screen x of `findText`,
        // so the text starts over the card and slides to x = 0.
        int point2_01 = point2[0] - ints3[0];

        // The icon is square while expanded. The exit animation puts the rounded corners back.
        icon.setmRadius(dpToPx(0));// 正方形,隐藏圆角

        ObjectAnimator anim_y_1 = ObjectAnimator.ofFloat(root, "translationY", point0,-dpToPx(8));
        ObjectAnimator anim_y_2 = ObjectAnimator.ofFloat(findText, "translationY", point2_0,-dpToPx(8));
        ObjectAnimator anim_x_2 = ObjectAnimator.ofFloat(findText, "translationX",point2_01, 0);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(titleBar, "translationY", 0,-dpToPx(48));


        // y轴，上升的位移
        float transY = point0 + root.getMeasuredHeight();

        // The content starts at the card's y plus the measured height of `root`, so it rises from
        // just below the header. This relies on `root` having been laid out before the image
        // callback fires.
        ObjectAnimator anim_y_3 = ObjectAnimator.ofFloat(framelayout, "translationY", transY, -dpToPx(8));

        anim_x_2.setDuration(animDuration);
        anim_y_2.setDuration(animDuration);
        anim_y_1.setDuration(animDuration);
        anim_y_3.setDuration(animDuration);
        moveY.setDuration(animDuration);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Widens the icon each frame by rewriting its layout width. It is started on its own with
        // the same duration as the main phase, outside the AnimatorSet.
        final ValueAnimator va = ValueAnimator.ofInt((int) iconWidth,width);
        va.setDuration(animDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                lp.width = (int)animation.getAnimatedValue();
                icon.setLayoutParams(lp);
            }
        });
        va.start();


        // Pushes the tab bar image 48 dp down during the main phase. The exit animation moves it
        // back to 0.
        ObjectAnimator anim_y_5 = ObjectAnimator.ofFloat(tabBar, "translationY", 0,dpToPx(48));
        anim_y_5.setDuration(animDuration);
        anim_y_5.start();


        // Settle phase: each view goes from the 8 dp overshoot back to its resting translation of
        // 0 over a fixed 400 ms.
        ObjectAnimator anim_y_6 = ObjectAnimator.ofFloat(root, "translationY", -dpToPx(8),0);
        ObjectAnimator anim_y_7 = ObjectAnimator.ofFloat(findText, "translationY", -dpToPx(8),0);
        ObjectAnimator anim_y_8 = ObjectAnimator.ofFloat(framelayout, "translationY", -dpToPx(8),0);
        anim_y_6.setDuration(400);
        anim_y_7.setDuration(400);
        anim_y_8.setDuration(400);

        // The interpolator set on the AnimatorSet is applied to every animation played through it.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The two events are posted 50 ms after the set starts. Their integer codes are
                // read by subscribers that handle the event types.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RefreshEvent(8));
                        EventBus.getDefault().post(new FindPageEvent(2, pos));
                    }
                },50);
            }

            // Controls appear only after the settle phase, so they never slide along with the
            // header. `more` appears for both events and products, `eventBar` only for events,
            // `followInterest` only for interests and `luckRoot` only for products.
            @Override
            public void onAnimationEnd(Animator animation) {
                close.setVisibility(View.VISIBLE);

                if (isEvent || isProduct){
                    more.setVisibility(View.VISIBLE);
                }

                if (isEvent){
                    eventBar.setVisibility(View.VISIBLE);
                }

                if (isInterest){
                    followInterest.setVisibility(View.VISIBLE);
                }

                if (isProduct){
                    luckRoot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The first four animations start together. `before` starts the three settle animations
        // when `anim_y_1` ends, so the whole set lasts `animDuration` plus 400 ms.
        animatorSet.play(anim_y_1).with(anim_x_2).with(anim_y_2).with(anim_y_3).before(anim_y_6).before(anim_y_7).before(anim_y_8);

        // This matches the title bar hiding in `initFromArguments`: only a card that started
        // within the top 48 dp slides the title bar up.
        if (point[1] < dpToPx(48)){
            moveY.start();
        }

        animatorSet.start();

    }

    /**
     * Reverses the enter animation: the views move back down to the card position, overshoot 8 dp
     * further and then settle back by 8 dp. The activity finishes when the set ends.
     */
    public void playExitAnimation(float scale,float targetScale){
        int[] ints3 = new int[2];
        findText.getLocationOnScreen(ints3);

        int[] ints5 = new int[2];
        // The current on-screen position of `root` decides whether the target offsets need
        // correcting.
        root.getLocationOnScreen(ints5);

        icon.setmRadius(dpToPx(radius));// 变为圆角


        int statusHeight = getStatusBarHeight();

        // 起始位置
        int point0 = point[1] - statusHeight;
        int point2_0 = point2[1] - statusHeight;
        int point2_01 = point2[0] - ints3[0];

        // When `root` currently sits above the top of the screen, the targets are shifted by the
        // views' current y and the status bar height. For example, `point0` = 528, root y = -30
        // and a status bar of 72 give 528 + 30 + 72 = 630.
        if (ints5[1] < 0) {
            point0 = point0 -ints5[1] + statusHeight;
            point2_0 = point2_0 - ints3[1] + statusHeight;
        }


        // Posted 350 ms after the main phase would end. For example, a duration of 400 gives 750
        // ms. `onDestroy` posts the same event again.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FindPageEvent(1, pos));
            }
        }, 350 + animDuration);

        // 根布局
        ObjectAnimator anim_y_1 = ObjectAnimator.ofFloat(root, "translationY", 0 ,point0, point0 + dpToPx(8));
        // 文字
        ObjectAnimator anim_y_2 = ObjectAnimator.ofFloat(findText, "translationY", 0,point2_0, point2_0 + dpToPx(8));
        // 文字x轴
        ObjectAnimator anim_x_2 = ObjectAnimator.ofFloat(findText, "translationX",0, point2_01);
        // 标题栏
        ObjectAnimator moveY = ObjectAnimator.ofFloat(titleBar, "translationY", -titleBar.getMeasuredHeight(), 0);


        // Settle phase of the exit: `root` and the text image move from the 8 dp overshoot back to
        // the card position over 400 ms.
        ObjectAnimator anim_y_1_return = ObjectAnimator.ofFloat(root, "translationY", point0 + dpToPx(8), point0);
        ObjectAnimator anim_y_2_return = ObjectAnimator.ofFloat(findText, "translationY", point2_0 + dpToPx(8), point2_0);


        // Shrinks the icon from screen width back to the card width. Unlike the enter animation,
        // it is played inside the AnimatorSet.
        final ValueAnimator va = ValueAnimator.ofInt(getResources().getDisplayMetrics().widthPixels, (int) iconWidth);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                lp.width = (int)animation.getAnimatedValue();
                icon.setLayoutParams(lp);
            }
        });


        anim_y_2.setDuration(animDuration);
        anim_y_1.setDuration(animDuration);
        anim_x_2.setDuration(animDuration);
        moveY.setDuration(animDuration);
        va.setDuration(animDuration);

        anim_y_2_return.setDuration(400);
        anim_y_1_return.setDuration(400);


        // The fragment is removed as soon as the set starts, so only the header and text image
        // travel back to the card.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Hides every bottom control and makes the container fully transparent before anything
            // moves, so no content is seen during the collapse.
            @Override
            public void onAnimationStart(Animator animation) {
                // 收回的时候先全部隐藏
                 close.setVisibility(View.GONE);

                if (more.getVisibility() == View.VISIBLE){
                    more.setVisibility(View.GONE);
                }

                if (luckRoot.getVisibility() == View.VISIBLE){
                    luckRoot.setVisibility(View.GONE);
                }

                if (eventBar.getVisibility() == View.VISIBLE){
                    eventBar.setVisibility(View.GONE);
                }

                framelayout.setAlpha(0);

                removeFragment();

            }

            // Finishing waits until the settle animations are done, so the collapse is fully shown
            // before the window closes.
            @Override
            public void onAnimationEnd(Animator animation) {
                finishSafely();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // `anim_y_2` anchors the main phase, and the two return animations start when it ends.
        animatorSet.play(anim_y_2).with(anim_y_1).with(anim_x_2).with(va).before(anim_y_1_return).before(anim_y_2_return);

        if (point[1] < dpToPx(48)){
            moveY.start();
        }

        // Started directly rather than through the set, so it runs alongside the main phase
        // without the shared interpolator.
        ObjectAnimator anim_y_5_return = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48),0);
        anim_y_5_return.setDuration(animDuration);
        anim_y_5_return.start();

        // Posted 50 ms before the main phase ends. For example, a duration of 400 gives 350 ms.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshEvent(0));
            }
        }, animDuration -50);

        animatorSet.start();


    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Reads the status bar height through reflection on the platform's internal dimension
        // class. Any failure is caught and the method returns 0, so callers then use the screen y
        // values uncorrected.
        int result = 0;
        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Back does not finish the activity directly. It runs the exit animation, which finishes the
     * activity when it ends.
     */
    @Override
    public void onBackPressed() {
        playExitAnimation(scale,targetScale);
    }


    /**
     * The `isFinishing` check makes overlapping exit animations, such as two quick back presses,
     * finish the activity only once. `overridePendingTransition` turns off the default close
     * transition.
     */
    public void finishSafely(){
        if (this != null && isFinishing() == false){
            finish();
            overridePendingTransition(0, 0);//关闭默认动画;
        }
    }

    /**
     * One handler serves all seven buttons wired in the binder and tells them apart by view id.
     */
    @OnClick({R.id.close,R.id.luck_draw,R.id.message,R.id.event_support_btn,R.id.follow_interest,R.id.focus,R.id.event_more})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.close:
                playExitAnimation(scale,targetScale);
                break;
            case R.id.luck_draw:
                showLuckDrawWindow();
                break;
            case R.id.message:
                // A blacklisted user gets a toast and no chat is opened.
                if(User.isBlack(user)){
                    ToastUtils.show(this, "用户在黑名单中");
                    return;
                }
                sendMessage(user);
                break;
            case R.id.event_support_btn:
                supportEvent();
                break;
            case R.id.event_more:
                if (isEvent){
                    showExerciseInvitation();
                }else if(isProduct){
                    showCommodityInvitation();
                }
                break;
            case R.id.follow_interest:
                // Follows the interest stored from the last `InterestEvent`, using type 1. If no
                // such event has arrived, nothing is sent.
                favoriteInterest(interest,1);
                break;
            case R.id.focus:
                favoriteUser();
                break;
            default:break;
        }
    }

    /**
     * Builds a chat message from the logged-in account to the shown user and opens the chat from
     * the hosted fragment. It needs `user` to be set.
     */
    private void sendMessage(User user) {
        if(!AccountManager.isLogin()){
            ToastUtils.show(this, R.string.code_tkn001_unlogin);
            return;
        }
        Message message = new Message();
        message.setSend_by_user_id(AccountManager.getUserId());
        message.setReceive_by_user_id(user.getId());
        message.setName(user.getNickname());
        UIChatFragment.startChat(fragment, message, 0);
    }

    /**
     * The casts require the hosted fragment to be a `UiCommodityDetailFragmentV2`. The `luck_draw`
     * button sits in `luckRoot`, which is only made visible when `isProduct` is set.
     */
    private void showLuckDrawWindow() {
        if(!AccountManager.isLogin()) {
            ToastUtils.show(this, "请登录");
            return;
        }

        final CommentWindow window = new CommentWindow(fragment,
                ((UiCommodityDetailFragmentV2)fragment).getCommodityId());
        window.show();
        window.setOnSubmitListener(new CommentWindow.OnSubmitListener() {
            @Override
            public void onSubmit(String content) {
                boolean result = ((UiCommodityDetailFragmentV2) fragment).sendComment(content);
                // The window closes only when the fragment reports that the comment was sent, so
                // after a failed send the window stays open with its text.
                if(window.isShowing() && result){
                    window.dismiss();
                }
            }
        });
    }

    /**
     * 关注用户
     */
    private void favoriteUser() {
        // Login and network are checked before the follow request is queued. Its response is
        // handled by `FavoriteUserRequest`.
        if(!AccountManager.isLogin()) {
            ToastUtils.show(this, R.string.code_tkn001_unlogin);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this,"请检查网络连接");
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("type",1);
        params.put("user_id", user.getId());
        params.put("nickname",user.getNickname());

        Niuren.requestQueue.add(
                ApiRequests.build(
                        "https://api.app.example/user/top/favorite",
                        params,
                        new FavoriteUserRequest(0,user)
                )
        );
    }

    /**
     * 活动邀请
     */
    private void showExerciseInvitation() {
        // Picks the list on the exercise fragment's current page: page 0 is treated as the list
        // page and every other page as the rank page. The hosted fragment must be an
        // `ExerciseBodyFragment`.
        int currentItem;
        if(!AccountManager.isLogin()) {
            ToastUtils.show(this, "请登录");
            return;
        }
        if(fragment!=null){
            currentItem = ((ExerciseBodyFragment)fragment).viewpage.getCurrentItem();
            Fragment fragment1 = ((ExerciseBodyFragment)fragment).fragments.get(currentItem);
            URecyclerView recyclerView;
            if(currentItem==0){
                recyclerView = ((ExerciseListFragment)fragment1).getRecyclerView();
            }else{
                recyclerView = ((ExerciseRankFragment)fragment1).getRecyclerView();
            }
            LinearLayout contentView = ((ExerciseBodyFragment)fragment).contentView;
            RelativeLayout tabView = ((ExerciseBodyFragment)fragment).tabView;
            CommidityInvitaionWindow.show(fragment,recyclerView,contentView,tabView,header,currentItem);
        }
    }

    /**
     * Same pattern for products: page 0 is treated as the info page and every other page as the
     * comments page. The hosted fragment must be a `UiCommodityDetailFragmentV2`.
     */
    private void showCommodityInvitation() {
        int currentItem;
        if (!AccountManager.isLogin()) {
            ToastUtils.show(this, "请登录");
            return;
        }

        if(this.fragment != null){
            UiCommodityDetailFragmentV2 uiCommodityDetailFragmentV2 = (UiCommodityDetailFragmentV2)this.fragment;
            currentItem = uiCommodityDetailFragmentV2.viewpage.getCurrentItem();
            uiCommodityDetailFragmentV2.pages.get(currentItem);
            URecyclerView recyclerView;
            if(currentItem==0){
                recyclerView = ((CommodityInfoFragment)uiCommodityDetailFragmentV2.pages.get(currentItem)).getRecyclerView();
            }else{
                recyclerView = ((CommodityCommentFragment)uiCommodityDetailFragmentV2.pages.get(currentItem)).getRecyclerView();
            }
            CommidityInvitaionWindow.show(this.fragment, this.header,uiCommodityDetailFragmentV2.headerView,uiCommodityDetailFragmentV2.tabView,recyclerView,currentItem);
        }
    }

    /**
     * 锁定按钮状态
     * @param isEnable
     */
    private void setSupportEnabled(boolean isEnable){
        // Enabling restores the selector background. Disabling tints the current background grey
        // instead of swapping it, so the shape and corners stay the same.
        eventSupportBtn.setEnabled(isEnable);
        if (isEnable)
            eventSupportBtn.setBackgroundResource(R.drawable.selector_background_primary_corners_4);
        else {
            Drawable background = eventSupportBtn.getBackground();
            tintDrawable(background, 0xffe0ddd9);
            ViewCompat.setBackground(eventSupportBtn, background);
        }
    }

    /**
     * 根据颜色值，为Drawable对象着色
     *
     * @param color    16进制的颜色值
     */
    public Drawable tintDrawable(Drawable drawable, @ColorInt int color) {

        // `SRC_IN` keeps the drawable's own alpha shape and replaces its colour. The drawable
        // passed in is changed in place and returned.
        drawable.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    /**
     * Stores the received interest for the follow button. An attention value of 0 shows the follow
     * label and enables `focus`. Any other value shows the followed label in grey and disables
     * `focus`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestEvent event){
        Interest eventInterest = event.getInterest();
        if (!isFinishing() && eventInterest!=null){
            interest = eventInterest;
            if (eventInterest.getAttention() == 0){
                followInterest.setText("+关注");
                followInterest.setTextColor(0xff4ed5c7);
                focus.setClickable(true);
                focus.setEnabled(true);
            }else {
                followInterest.setText("已关注");
                followInterest.setTextColor(0xff999999);
                focus.setClickable(false);
                focus.setEnabled(false);
            }
        }
    }

    /**
     * Ignored while finishing or when the event carries no user. Otherwise the user follow button
     * reflects that user's attention flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event){
        User eventUser = event.getUser();
        if (!isFinishing() && eventUser!=null){
            updateFocusButton(eventUser);
        }
    }

    /**
     * Resets the button to the follow state whenever the event carries an interest. It leaves the
     * stored `interest` field unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestUnfollowEvent event){
        if (event.getInterest() != null){
            followInterest.setText("+关注");
            followInterest.setTextColor(0xff4ed5c7);
            focus.setClickable(true);
            focus.setEnabled(true);
        }
    }

    /**
     * Updates the sign-up button from the event's status and always sets the support count, even
     * when the event object is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMianThread(EventSupportEvent event){
        Event event1 = event.getEvent();
        int num = event.getSupportNum();

        if (event1!=null){
            String text = "";
            // Status 1 or 2 means sign-up is open and the button is enabled. Status 3 or 4 means
            // the event has ended and the button is disabled. Any other status leaves the text
            // empty and the enabled state unchanged.
            switch (event1.getStatus()){
                case 1:
                case 2:
                    text  = "马上报名";
                    setSupportEnabled(true);
                    break;
                case 3:
                case 4:
                    text  = "已经结束";
                    setSupportEnabled(false);
                    break;
            }
            // An `is_result` of 1 overrides the status branch with the signed-up label and a
            // disabled button.
            if (event1.getIs_result() == 1){
                text  = "已经报名";
                setSupportEnabled(false);
            }
            eventSupportBtn.setText(text);

        }
        // The count is shown as a plain decimal number, so a count of 0 shows "0".
        eventSupportNum.setText(String.valueOf(num));

    }



    /**
     * 关注兴趣
     */
    public void favoriteInterest(Interest entity,int isFavorite) {
        // `isFavorite` is sent as the request type. This activity only calls the method with 1.
        // The response is handled by `FavoriteInterestRequest`.
        if(!AccountManager.isLogin()) {
            ToastUtils.show(this, "请登录");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this,"请检查网络连接");
            return;
        }
        if (entity != null) {
            RequestParams params = RequestParams.create();
            params.put("interest_id", entity.getId());
            params.put("type", isFavorite);
            params.put("is_task", 1);

            FavoriteInterestRequest request = new FavoriteInterestRequest(entity,isFavorite);
            Niuren.requestQueue.add(ApiRequests.build("https://api.app.example/interest/top/favorite", params, request));
        }
    }

    private void supportEvent() {
        if(!AccountManager.isLogin()) {
            ToastUtils.show(this, "请登录");
            return;
        }

        // Sign-up is handed to the exercise fragment. Any other hosted fragment makes this a
        // no-op.
        if (fragment instanceof ExerciseBodyFragment){
            ExerciseBodyFragment fragment2 = (ExerciseBodyFragment) fragment;

            fragment2.signUp();
        }
    }

    /**
     * `FindPageEvent(1, pos)` is posted here as well, so subscribers receive it even when the
     * activity is destroyed without the exit animation. Unregistering stops event delivery to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FindPageEvent(1,pos));
        EventBus.getDefault().unregister(this);
    }



    /**
     * A transaction is begun on every call but is committed only when a fragment exists.
     */
    public void removeFragment(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        if (fragment != null){
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Fetches the latest data for the shown user. This runs only in user mode and only when a user
     * came in the arguments.
     */
    private void loadUserInfo(){
        if(user!=null){
            RequestParams params = RequestParams.create();
            params.put("user_id", user.getId());

            new UserInfoRequest(this).execute(params, new ApiCallback<Response>(this) {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                }

                @Override
                public void onSuccess(ApiRequest<Response> request, Response response) {
                    super.onSuccess(request, response);
                    // The result is ignored while finishing. On success, it replaces `user`, shows
                    // the user bar, refreshes the follow button and passes the user to
                    // `AccountManager` when it reports that an update is needed.
                    if (!isFinishing() && response.isSuccess()) {
                        user = (User) response.getData();
                        userBar.setVisibility(View.VISIBLE);
                        updateFocusButton(user);
                        if (AccountManager.isNeedUpdate(user)) {
                            AccountManager.updateUser(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * An attention value of 0 means not followed, and the button stays tappable. Any other value
     * shows the followed state in grey and stops further taps.
     */
    private void updateFocusButton(User user){
        if (user.getAttention() == 0){
            focus.setTextColor(0xff4ed5c7);
            focus.setClickable(true);
            focus.setEnabled(true);
            focus.setText("+关注");
        }else {
            focus.setTextColor(0xff999999);
            focus.setClickable(false);
            focus.setText("已关注");
            focus.setEnabled(false);
        }
    }

    /**
     * Forwards every result to `ActivityResultDispatcher`.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
    }
}
