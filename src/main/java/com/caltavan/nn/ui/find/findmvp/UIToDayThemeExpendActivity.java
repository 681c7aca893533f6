/*
 * Shows a full-screen list of today's clubs that grows out of a smaller source area and shrinks
 * back into it. loadIntentData reads the clubs from AppPrefs and the start geometry from the
 * intent's bundle, then setupRecycler fills the adapter and animateExpand grows root to the
 * screen. There are two ways to leave: collapse, from back or close, and a drag handled in
 * dispatchTouchEvent and updateDrag. A drag springs back through animateRestore, or past
 * dragThreshold it runs animateDismissFromDrag, and both exit paths finish the activity when their
 * AnimatorSet ends. ValueHolder and PairHolder events go out on the EventBus at fixed delays along
 * these animations, and incoming ClubStateHolder events keep follow states in the adapter current.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.event.ValueHolder;
import com.caltavan.nn.ui.find.findmvp.adapter.TodayThemeAdapter;
import com.caltavan.nn.ui.window.FindScreenshotShearImageWindow;
import com.caltavan.nn.utils.ScreenUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ClubCallback so that follow changes reported for a club update that club's row in the
 * adapter.
 */
public class UIToDayThemeExpendActivity extends com.caltavan.nn.ui.BaseActivity implements ClubCallback {

    @Bind(R.id.root)
    com.caltavan.nn.wdget.RoundCoordinatorLayout root;
    @Bind(R.id.tab_bar)
    ImageView tabBar;
    @Bind(R.id.background)
    FrameLayout background;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.menu_bar)
    RelativeLayout menuBar;


    /**
     * Found by id in loadIntentData rather than bound; it slides up by topOffset during the expand
     * and back down on the exit paths.
     */
    protected ImageView topBarImage;
    /**
     * Screen y used to decide whether the top bar image animates and how far it slides; set by
     * initTopOffset before the intent data is read.
     */
    protected int topOffset = 0;

    /**
     * Chosen in animateExpand from getXEnd() and reused by both exit paths and their delayed
     * posts.
     */
    private int animDuration;
    private FindData findData;
    private ShearArea expandData;
    /**
     * Refreshed only when the scroll state changes, so it holds the value from the last state
     * change; a vertical drag may start only while it is 0.
     */
    private int firstVisiblePosition;
    /**
     * Half the drag distance at which a drag turns into a dismiss; derived in loadIntentData.
     */
    private int dragThreshold;
    private TodayThemeAdapter adapter;

    /**
     * Example: with dpToPx(92) = 276 and a 72 px status bar, topOffset is 348. Subclasses override
     * this, and it must run before loadIntentData compares against the result.
     */
    protected void initTopOffset() {
        topOffset = dpToPx(92) + ScreenUtils.getStatusBarHeight(this);
    }

    protected ClubPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ClubPresenter(this);
        setContentView(R.layout.ui_today_theme_expend);
        // Must come before loadIntentData, which compares getXs()[1] with topOffset.
        initTopOffset();
        // Binding comes before loadIntentData, which resizes root and starts animations on the
        // bound views.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // ClubStateHolder events for the activity's lifetime.
        EventBus.getDefault().register(this);
        loadIntentData();
        // Read after loadIntentData so it is the manager that setupRecycler installed; the cast
        // requires it to be a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stored for dispatchTouchEvent; LinearLayoutManager reports -1 when no item is
                // fully visible, which blocks vertical drags.
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Full-screen size that the drag code shrinks from and restores to; the height excludes
        // the status bar, matching animateExpand's end height.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels - ScreenUtils.getStatusBarHeight(this);

    }

    /**
     * Does nothing unless the intent carries a "bundle" extra. With one, findData is parsed from
     * the JSON stored under "todayData" and expandData is read from the bundle's "data" entry, and
     * then the list and images are set up.
     */
    public void loadIntentData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                String todayData = AppPrefs.getString("todayData");
                Gson gson = new Gson();
                findData = gson.fromJson(todayData, TypeToken.get(FindData.class).getType());
                expandData = (ShearArea) bundle.getSerializable("data");
                // Root starts at the source area's size, with height from getLeft() and width from
                // getTop(); animateExpand grows it from these same values.
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = (int) expandData.getLeft();
                layoutParams.width = (int) expandData.getTop();
                topBarImage = findViewById(R.id.titleBarImage);
                // The image is hidden when getXs()[1] is below topOffset in screen terms, meaning
                // greater than it; otherwise animateExpand slides it up. When the two are equal
                // neither branch acts, and the image keeps its layout state.
                if (expandData.getXs()[1] > topOffset) {
                    topBarImage.setVisibility(View.GONE);
                }
                // Example: a 1080 px wide screen, getTop() of 900 and dpToPx(25) of 75 give 105,
                // so a drag of 210 px or more dismisses.
                dragThreshold = (int) (getResources().getDisplayMetrics().widthPixels - expandData.getTop() - dpToPx(25));
                setupRecycler();
                loadImages();
            }
        }
    }

    /**
     * Relies on loadIntentData having set findData.
     */
    public List<Club> getClubs() {
        return findData.getTodayClubs();
    }

    /**
     * Expansion starts as soon as the adapter is attached, still inside loadIntentData and before
     * loadImages runs.
     */
    private void setupRecycler() {
        adapter = new TodayThemeAdapter(this);
        adapter.setFindData(findData);
        adapter.addItems(getClubs());
        recyclerView.setLayoutManager(new RecyclerViewListFragment.WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        animateExpand();
    }

    /**
     * Runs 100 ms later, after the notifyDataSetChanged that precedes each call. Scrolling by
     * -Integer.MAX_VALUE moves up until the list stops at its top.
     */
    private void scrollToTop() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(0, -Integer.MAX_VALUE);
            }
        }, 100);
    }

    /**
     * Several animations run side by side with no shared clock. Height and width grow from the
     * source area to the screen, and the tab bar slides down 48 dp. An AnimatorSet moves root from
     * getXEnd() to 8 dp above its place and then settles it at 0. The start of the set schedules
     * the start events, and its end shows the menu bar.
     */
    public void animateExpand() {
        final int endHeight = getResources().getDisplayMetrics().heightPixels - ScreenUtils.getStatusBarHeight(this);
        ValueAnimator va = ValueAnimator.ofInt((int) expandData.getLeft(), endHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value.intValue();
                root.setLayoutParams(layoutParams);
            }
        });
        // Example: a getXEnd() of -150 gives 200 ms and 320 gives 400 ms; both exit paths reuse
        // this duration.
        int delta = expandData.getXEnd();
        if (Math.abs(delta) < 200) {
            animDuration = 200;
        } else {
            animDuration = 400;
        }
        va.setDuration(animDuration);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();

        // Square corners while the list fills the screen; the exit paths round them back to 12 dp.
        root.setRadi(dpToPx(0));

        ObjectAnimator translateRoot = ObjectAnimator.ofFloat(root, "translationY", delta, -dpToPx(8));
        ObjectAnimator translateTopBar = ObjectAnimator.ofFloat(topBarImage, "translationY", 0, -topOffset);
        translateRoot.setDuration(animDuration);
        translateTopBar.setDuration(animDuration);
        final int endWidth = getResources().getDisplayMetrics().widthPixels;
        ValueAnimator va2 = ValueAnimator.ofInt((int) expandData.getTop(), endWidth);
        va2.setDuration(animDuration);
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.width = value.intValue();
                root.setLayoutParams(layoutParams);
                // Each width step rebinds the rows so they lay out at the new width.
                adapter.notifyDataSetChanged();
            }
        });
        va2.start();
        // Moves the tab bar 48 dp down; both exit paths bring it back to 0.
        ObjectAnimator down = ObjectAnimator.ofFloat(tabBar, "translationY", 0, dpToPx(48));
        down.setDuration(animDuration);
        down.start();

        // Fixed at 400 ms whatever animDuration is.
        ObjectAnimator oa = ObjectAnimator.ofFloat(root, "translationY", -dpToPx(8), 0);
        oa.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new UIFind3ExpandActivity.AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                postAnimationStartEvents();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuBar.setVisibility(View.VISIBLE);
            }
        });
        // The overshoot plays first and the 400 ms settle after it, so the set lasts animDuration
        // + 400 ms.
        animatorSet.play(translateRoot).before(oa);

        // Slides the top bar image up only in the case where loadIntentData left it visible.
        if (expandData.getXs()[1] < topOffset) {
            topBarImage.setVisibility(View.VISIBLE);
            translateTopBar.start();
        }
        animatorSet.start();
    }

    /**
     * Delayed through root's handler so the events go out 50 ms after the expand set has started.
     * Subclasses may override it.
     */
    protected void postAnimationStartEvents() {
        root.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new ValueHolder(8));
                EventBus.getDefault().post(new PairHolder(2, expandData.getIndex()));
            }
        }, 50);
    }

    /**
     * Fires 50 ms before the collapse's size animations end; with animDuration 400 that is 350 ms
     * in.
     */
    protected void postCollapseEvent() {
        root.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animDuration - 50);
    }

    /**
     * Scheduled for animDuration + 350 ms, which is 50 ms before the collapse set's nominal end at
     * animDuration + 400 ms, for example 750 ms when animDuration is 400.
     */
    protected void postDismissEvent() {
        root.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new PairHolder(1, expandData.getIndex()));
            }
        }, animDuration + 350);
    }

    /**
     * Reverses animateExpand. It sets the adapter's showFollow flag and scrolls to the top, then
     * rounds the corners and shrinks width and height back to the source area. It also moves root
     * 8 dp past getXEnd() and then settles it back over 400 ms. The menu bar hides when the set
     * starts, and the activity finishes when the set ends.
     */
    public void collapse() {
        adapter.setShowFollow(true);
        adapter.notifyDataSetChanged();
        scrollToTop();
        // dispatchTouchEvent switches this background to find_backgtound while a finger is down,
        // so it is reset here.
        background.setBackgroundResource(R.color.translucent);
        int[] win = new int[2];
        root.getLocationOnScreen(win);
        root.setRadi(dpToPx(12));
        int delta = expandData.getXEnd();
        postDismissEvent();
        ObjectAnimator move = ObjectAnimator.ofFloat(root, "translationY", 0, delta, delta + dpToPx(8));
        ObjectAnimator up = ObjectAnimator.ofFloat(topBarImage, "translationY", -topBarImage.getMeasuredHeight(), 0);
        ObjectAnimator back = ObjectAnimator.ofFloat(root, "translationY", delta + dpToPx(8), delta);
        ValueAnimator va2 = ValueAnimator.ofInt(getResources().getDisplayMetrics().widthPixels, (int) expandData.getTop());
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.width = value.intValue();
                root.setLayoutParams(layoutParams);
            }
        });

        final int endHeight = (int) expandData.getLeft();
        // Height shrinks from the full display height, status bar included, whereas
        // animateDismissFromDrag starts below the status bar.
        ValueAnimator va = ValueAnimator.ofInt(getResources().getDisplayMetrics().heightPixels, endHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value.intValue();
                root.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(animDuration);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();

        move.setDuration(animDuration);
        up.setDuration(animDuration);
        va2.setDuration(animDuration);
        back.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new UIFind3ExpandActivity.AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideMenuBar();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }
        });
        // Width shrinks together with the move, then back runs for 400 ms, so the set lasts
        // animDuration + 400 ms.
        animatorSet.play(move).with(va2).before(back);
        // Same test as animateExpand, so only an image that slid up is animated back down.
        if (expandData.getXs()[1] < topOffset) {
            up.start();
        }

        ObjectAnimator updown = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0);
        updown.setDuration(animDuration);
        updown.start();
        postCollapseEvent();
        animatorSet.start();
    }


    @Override
    public void onBackPressed() {
        collapse();
    }

    /**
     * The isFinishing check lets both exit paths call this without finishing twice;
     * overridePendingTransition(0, 0) drops the window exit animation.
     */
    public void finishActivity() {
        if (this != null && !this.isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void hideMenuBar() {
        menuBar.setVisibility(View.GONE);
    }

    /**
     * Both images are files in the public storage directory from Niuren. Glide's memory and disk
     * caches are skipped, so each load decodes the file as it is now. The subclass replaces this
     * method.
     */
    protected void loadImages() {
        File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTabWidget.0");
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(tabBar);

        file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTopBarImage.0");
        Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(topBarImage);
    }

    /**
     * Coordinates of the current gesture; all four are zeroed when a claimed gesture ends.
     */
    private float touchDownX = 0;
    private float touchX = 0;
    private float touchDownY = 0;
    private float touchY = 0;

    /**
     * Once this leaves TOUCH_MODE_NON, the rest of the gesture is consumed here and never passed
     * on to the views.
     */
    private int gestureMode = 0;

    /**
     * Claims a drag before the children see it. A drag is vertical when the finger moves more than
     * 20 px down while the first fully visible item is 0. It is horizontal when the finger moves
     * more than 20 px right from a press that began within 50 px of the left edge, and horizontal
     * wins when both hold. A claimed gesture passes its distance to updateDrag and returns true;
     * on release the screen springs back unless the drag already dismissed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // falls through to handle the initial position as a move
            case MotionEvent.ACTION_MOVE:
                // After a drag has started the dismiss, further moves leave the views alone.
                if (!dragFinished) {
                    background.setBackgroundResource(R.color.find_backgtound);
                    touchX = ev.getX();
                    touchY = ev.getY();
                    if (touchY - touchDownY > TOUCH_CONFIRM_THRESHOLD &&
                            firstVisiblePosition == 0) {
                        gestureMode = TOUCH_MODE_VERTICAL;
                    }
                    if (touchX - touchDownX > TOUCH_CONFIRM_THRESHOLD &&
                            touchDownX < LEFT_SEMITRANSPARENT_DRAG_LIMIT) {
                        gestureMode = TOUCH_MODE_HORIZONTAL;
                    }
                    if (gestureMode != TOUCH_MODE_NON) {
                        if (gestureMode == TOUCH_MODE_VERTICAL) {
                            updateDrag(touchY - touchDownY);
                        } else if (gestureMode == TOUCH_MODE_HORIZONTAL) {
                            updateDrag(touchX - touchDownX);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gestureMode != TOUCH_MODE_NON) {
                    background.setBackgroundResource(R.color.translucent);
                    if (!dragFinished) {
                        animateRestore();
                    }
                    // Resets the gesture and returns without passing the up event to super.
                    touchDownY = touchY = touchDownX = touchX = 0;
                    gestureMode = TOUCH_MODE_NON;
                    return result;
                }
                break;
        }
        if (gestureMode == TOUCH_MODE_NON) {
            result = super.dispatchTouchEvent(ev);
        } else {
            result = true;
        }
        return result;
    }

    private static final int TOUCH_MODE_NON = 0;
    private static final int TOUCH_MODE_VERTICAL = 2;
    private static final int TOUCH_MODE_HORIZONTAL = 3;
    private boolean dragFinished;
    private float screenWidth;
    private float screenHeight;
    /**
     * Both thresholds are raw pixels, not dp.
     */
    private static final float TOUCH_CONFIRM_THRESHOLD = 20;
    private static final float LEFT_SEMITRANSPARENT_DRAG_LIMIT = 50;

    /**
     * Shrinks root by half the drag distance and moves it down by a quarter, capping the distance
     * at twice dragThreshold; horizontal drags pass their x distance through the same parameter.
     * Example: with a threshold of 105 and a 1080 by 2280 screen, a 100 px drag gives 1030 by 2230
     * and 25 px down. A drag of 210 px or more sets dragFinished and starts the dismiss.
     */
    private void updateDrag(float deltaY) {
        // Rounded corners while dragging; animateRestore squares them again when it ends.
        root.setRadi(13);
        if (deltaY / 2 >= dragThreshold) {
            deltaY = dragThreshold * 2;
        }
        if (!dragFinished) {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.width = (int) (screenWidth - deltaY / 2);
            layoutParams.height = (int) (screenHeight - deltaY / 2);
            root.setLayoutParams(layoutParams);
            adapter.notifyDataSetChanged();
            float bounceFactor = 4.0f;
            root.setTranslationY(deltaY / bounceFactor);
            if (deltaY / 2 >= dragThreshold) {
                dragFinished = true;
                animateDismissFromDrag((int) deltaY);

            }

        }

    }

    /**
     * Over 200 ms, with val running from 0 to 1, interpolates from the current size and
     * translation back to full screen and 0. Example: at val 0.5, a width of 1030 becomes 1030 -
     * (1030 - 1080) * 0.5 = 1055.
     */
    private void animateRestore() {
        final ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        final float sourceWidth = root.getLayoutParams().width;
        final float sourceHeight = root.getLayoutParams().height;
        final float targetWidth = screenWidth;
        final float targetHeight = screenHeight;
        final float startY = root.getTranslationY();
        ValueAnimator animHeight = ObjectAnimator.ofFloat(
                new float[]{0, 1});
        animHeight.setDuration(200);
        animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                layoutParams.width = (int) (sourceWidth - (sourceWidth - targetWidth) * val);
                layoutParams.height = (int) (sourceHeight - (sourceHeight - targetHeight) * val);
                root.setLayoutParams(layoutParams);
                root.setTranslationY((1 - val) * startY);
                adapter.notifyDataSetChanged();
            }
        });
        animHeight.addListener(new UIFind3ExpandActivity.AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Back to square corners once full screen is restored.
                root.setRadi(0);

            }
        });
        animHeight.start();
    }

    /**
     * Takes the same steps as collapse, with the dismiss post and the ValueHolder(0) post written
     * inline. It differs in two ways: the background is left as it is, and the height shrinks from
     * the display height minus the status bar.
     */
    public void animateDismissFromDrag(int sourceDy) {
        adapter.setShowFollow(true);
        adapter.notifyDataSetChanged();
        scrollToTop();
        int[] win = new int[2];
        root.getLocationOnScreen(win);
        root.setRadi(dpToPx(12));
        int delta = expandData.getXEnd();
        root.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new PairHolder(1, expandData.getIndex()));
            }
        }, animDuration + 350);
        ObjectAnimator move = ObjectAnimator.ofFloat(root, "translationY", 0, delta, delta + dpToPx(8));
        ObjectAnimator up = ObjectAnimator.ofFloat(topBarImage, "translationY", -topBarImage.getMeasuredHeight(), 0);
        ObjectAnimator back = ObjectAnimator.ofFloat(root, "translationY", delta + dpToPx(8), delta);
        ValueAnimator va2 = ValueAnimator.ofInt(getResources().getDisplayMetrics().widthPixels, (int) expandData.getTop());
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.width = value.intValue();
                root.setLayoutParams(layoutParams);
            }
        });

        final int endHeight = (int) expandData.getLeft();
        ValueAnimator va = ValueAnimator.ofInt(getResources().getDisplayMetrics().heightPixels - ScreenUtils.getStatusBarHeight(this), endHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value.intValue();
                root.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(animDuration);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();

        move.setDuration(animDuration);
        up.setDuration(animDuration);
        va2.setDuration(animDuration);
        back.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new UIFind3ExpandActivity.AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideMenuBar();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }
        });
        animatorSet.play(move).with(va2).before(back);
        if (expandData.getXs()[1] < topOffset) {
            up.start();
        }

        ObjectAnimator updown = ObjectAnimator.ofFloat(tabBar, "translationY", dpToPx(48), 0);
        updown.setDuration(animDuration);
        updown.start();
        root.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new ValueHolder(0));
            }
        }, animDuration - 50);
        animatorSet.start();
    }


    @Override
    public void onClubsLoaded(List<Club> clubs) {
    }

    @Override
    public void onClubClick(Club club) {
        // Both callbacks pass the club's own attention value to the adapter.
        adapter.updateClubAttention(club, club.getAttention());
    }

    @Override
    public void onClubFollow(Club club) {
        adapter.updateClubAttention(club, club.getAttention());
    }

    @Override
    public void onClubUnfollow(Club club) {

    }


    /**
     * Runs on the main thread and is ignored once finish has been called, so the adapter is not
     * touched after the exit completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder clubStateHolder) {
        if (!isFinishing()) {
            if (null != clubStateHolder) {
                Club club = clubStateHolder.getClub();
                int state = clubStateHolder.getFlag();
                adapter.updateClubAttention(club, state);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        presenter.stop();
    }

    /**
     * Reached through the listeners installed by the view binder. Close runs collapse, and
     * event_more opens a FindScreenshotShearImageWindow built around the recycler view.
     */
    @OnClick({R.id.close, R.id.event_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                collapse();
                break;
            case R.id.event_more:
                FindScreenshotShearImageWindow.Builder.from(this)
                        .recyclerView(recyclerView)
                        .build()
                        .show();
                break;
        }
    }
}
