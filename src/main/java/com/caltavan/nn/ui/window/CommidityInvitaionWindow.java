/*
 * Shows a full-screen popup of share targets and, when one is picked, renders the host screen's
 * views into one tall bitmap and shares it through ShareHelper. A window comes from a constructor,
 * a static showInFragment* helper or Builder; a setup method stores the host views and the
 * hasExtraView/hasHeader/hasRecycler flags, and showWindow anchors it. Construction runs the enter
 * animation. onClick picks one build*Bitmap method from the flags; each stacks captureView and
 * recycler captures with concatBitmaps and ends with a scaled logo. shareBitmap then writes a JPEG
 * in the background and shares it on the UI thread, and animateOut ends in dismiss, which unbinds
 * the ButterKnife fields.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.task.ShareHelper;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Acts as its own key and dismiss listener. All view capture and bitmap work runs on the thread
 * that calls onClick; only the file write in shareBitmap is moved to a background task.
 */
public class CommidityInvitaionWindow extends PopupWindow implements View.OnKeyListener, PopupWindow.OnDismissListener {
    private Callback listener;
    private Activity activity;
    private Fragment fragment;

    /**
     * Passed to ShareHelper.setClubId when sharing; set by setTaskId or Builder, 0 otherwise.
     */
    private int taskId;


    @Bind(R.id.background)
    View background;
    @Bind(R.id.menu_weibo)
    LinearLayout menuWeibo;
    @Bind(R.id.menu_qzone)
    LinearLayout menuQzone;
    @Bind(R.id.menu_weixin)
    LinearLayout menuWeixin;
    @Bind(R.id.menu_weixin_pyq)
    LinearLayout menuWeixinPyq;
    @Bind(R.id.menu_qq)
    LinearLayout menuQq;
    @Bind(R.id.cancel)
    RelativeLayout cancel;
    @Bind(R.id.icon_line)
    LinearLayout iconLine;
    /**
     * Host views that get captured. They must already be laid out, because captureView sizes its
     * bitmap from getWidth and getHeight.
     */
    private RecyclerView recyclerView;
    private View contentView;
    private View footerView;
    private View rootView;
    private View titleView;
    private View extraView;
    /**
     * These three flags pick the bitmap builder in onClick, tested in the order extra, header,
     * recycler. The static helpers set only some of them, and the rest keep their false default.
     */
    private boolean hasExtraView;
    private boolean hasHeader;
    private boolean hasRecycler;
    /**
     * Last image built in onClick; shareBitmap recycles it after a successful write.
     */
    private Bitmap shareBitmap;
    /**
     * Row limit mode for captureRecyclerLimited: 0 allows up to 6 rows, any other value up to 4.
     */
    private int sliceMode;
    /**
     * Counts visible icons already scheduled, so each one starts 50 ms after the previous.
     */
    private int animIndex;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Anchors to the fragment's root view when a fragment was given, otherwise to the activity's
     * decor view. The popup is full size, so Gravity.BOTTOM with zero offsets covers the screen.
     * If the fragment has no view yet, nothing is shown and no error is raised.
     */
    public void showWindow() {
        View parent = null;
        if (null != fragment) {
            parent = fragment.getView();
            if (null != parent) this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else if (null != activity) {
            parent = activity.getWindow().getDecorView();
            if (null != parent) this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public static interface Callback {
        public void onCallback();
    }

    /**
     * Share image order: extra view, content, footer, limited recycler rows, logo.
     */
    public static CommidityInvitaionWindow showInFragment(Fragment fragment, RecyclerView recyclerView, View contentView,
                                                          View footerView, View extra, int sliceMode) {
        CommidityInvitaionWindow window = new CommidityInvitaionWindow(fragment);
        window.setupExtra(contentView, recyclerView, footerView, extra, sliceMode);
        window.showWindow();
        return window;
    }

    /**
     * No flags are set, so a share goes through buildFooterBitmap.
     */
    public static CommidityInvitaionWindow showInFragmentSimple(Fragment fragment, View contentView, View footerView,
                                                                RecyclerView recyclerView, int sliceMode) {
        CommidityInvitaionWindow window = new CommidityInvitaionWindow(fragment);
        window.setupBasic(contentView, footerView, recyclerView, sliceMode);
        window.showWindow();
        return window;
    }

    /**
     * Sets hasHeader, so a share goes through buildTitleBitmap with titleView on top.
     */
    public static CommidityInvitaionWindow showInFragmentExtra(Fragment fragment, View titleView, View contentView,
                                                               View footerView, RecyclerView recyclerView, int sliceMode) {
        CommidityInvitaionWindow window = new CommidityInvitaionWindow(fragment);
        window.setupViewsTitled(titleView, contentView, footerView, recyclerView, sliceMode);
        window.showWindow();
        return window;
    }

    /**
     * Needs a fragment that is attached: its context inflates the layout and its view later
     * anchors the popup.
     */
    public CommidityInvitaionWindow(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.commodity_invitaion_window, null);
        this.setContentView(rootView);
        // Binding must come before animateIn, which reads iconLine. It also installs the click
        // listeners that lead to onClick.
        ButterKnife.bind(this, rootView);

        this.setFocusable(true);
        this.setTouchable(true);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        // A non-null background lets PopupWindow handle outside touches. It is fully transparent,
        // so the dimming comes only from the background view's alpha.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(this);

        // Starting the enter animation here means every creation path plays it.
        animateIn();
    }

    /**
     * Same setup as the fragment constructor, with the activity as context and, in showWindow, its
     * decor view as anchor.
     */
    public CommidityInvitaionWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.commodity_invitaion_window, null);
        this.setContentView(rootView);
        ButterKnife.bind(this, rootView);

        this.setFocusable(true);
        this.setTouchable(true);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(this);

        animateIn();
    }


    /**
     * Returns this so it can be chained after a static show helper.
     */
    public CommidityInvitaionWindow setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }


    /**
     * Used only by Builder. Unlike the other setup methods, it takes all three flags and both the
     * title and extra views from the caller.
     */
    private void setupViews(View contentView, View titleView, View footerView, View extraView,
                            RecyclerView recyclerView, boolean hasExtraView, boolean hasHeader, boolean hasRecycler, int sliceMode) {
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.sliceMode = sliceMode;
        this.titleView = titleView;
        this.hasExtraView = hasExtraView;
        this.hasRecycler = hasRecycler;
        this.hasHeader = hasHeader;
        this.titleView = titleView;
        this.extraView = extraView;
    }


    private void setupViewsTitled(View titleView, View contentView, View footerView, RecyclerView recyclerView, int sliceMode) {
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.sliceMode = sliceMode;
        this.titleView = titleView;
        this.hasExtraView = false;
        this.hasHeader = true;
    }

    /**
     * hasHeader and hasRecycler keep their false defaults on a new window.
     */
    private void setupBasic(View contentView, View footerView, RecyclerView recyclerView, int sliceMode) {
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.sliceMode = sliceMode;
        this.hasExtraView = false;
    }

    private void setupExtra(View contentView, RecyclerView recyclerView, View footerView, View extra, int sliceMode) {
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.extraView = extra;
        this.sliceMode = sliceMode;
        this.hasExtraView = true;
    }

    /**
     * Back or menu on key down plays the exit animation instead of closing at once. Returning true
     * consumes the event; key up and other keys are left alone.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    animateOut();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Runs after animateOut finishes, or on a direct call. Unbinding nulls the bound fields
     * through the ViewBinder, so no bound field may be used after this.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    /**
     * The icons start staggered and the background fades from 0 to 0.5 over 300 ms. content_layout
     * starts shifted down by its own measured height and slides to 0 over 400 ms, so the sheet
     * rises from the screen edge.
     */
    private void animateIn() {
        animateIcons();
        final View background = rootView.findViewById(R.id.background);
        background.setAlpha(0.0f);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();

        View view = rootView.findViewById(R.id.content_layout);
        // Measured here because it has not been laid out yet, so getHeight would still be 0.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setTranslationY(view.getMeasuredHeight());
        ViewCompat.animate(view).translationY(0).setDuration(400).start();
    }

    /**
     * Mirror of animateIn. dismiss is called only from onAnimationEnd, so the popup stays until
     * the content has slid down by its measured height.
     */
    private void animateOut() {
        final View background = rootView.findViewById(R.id.background);
        ViewCompat.animate(background).alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();

        final View view = rootView.findViewById(R.id.content_layout);
        ViewCompat.animate(view).translationY(view.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                dismiss();
            }

            // A cancelled exit animation leaves the popup shown.
            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    /**
     * Background and cancel close the window. The five share icons each map to a SHARE_MEDIA
     * target and go on to build the image.
     */
    @OnClick({R.id.background, R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq, R.id.menu_qq, R.id.cancel})
    public void onClick(View view) {
        SHARE_MEDIA media = null;
        switch (view.getId()) {
            case R.id.menu_weibo:
                media = SHARE_MEDIA.SINA;
                break;
            case R.id.menu_qzone:
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.menu_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.menu_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.menu_weixin_pyq:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.background:
            case R.id.cancel:
                animateOut();
                return;
        }

        // Builder choice: hasExtraView wins, then hasHeader, then hasRecycler (all recycler rows),
        // else the footer layout with limited rows.
        if (null != media) {
            try {
                if (hasExtraView) {
                    shareBitmap = buildExtraBitmap();
                } else {
                    if (hasHeader) {
                        shareBitmap = buildTitleBitmap();
                    } else {
                        if (hasRecycler) {
                            shareBitmap = buildRecyclerFooterBitmap();
                        } else {
                            shareBitmap = buildFooterBitmap();
                        }
                    }
                }

                shareBitmap(media, shareBitmap);
            } catch (OutOfMemoryError oom) {
                ToastUtils.show(resolveContext(), "分享失败");
            } catch (NullPointerException npx) {

                ToastUtils.show(resolveContext(), "分享失败");
            } catch (IllegalArgumentException iae) {
                ToastUtils.show(resolveContext(), "分享失败");
            }


            if (shareBitmap == null) {
                ToastUtils.show(resolveContext(), "分享失败");
            }
        }
    }

    /**
     * Stacks contentView over every recycler row from captureRecyclerAll, then the logo scaled to
     * that width; the footer view is not used. Each intermediate bitmap is recycled once it has
     * been copied into the next concatenation.
     */
    private Bitmap buildRecyclerFooterBitmap() {
        //contentView
        Bitmap content = captureView(contentView);
        //recyclerView
        Bitmap recycler = captureRecyclerAll(recyclerView);
        Bitmap bmTitle2 = concatBitmaps(content, recycler);
        recycleBitmap(content);
        recycleBitmap(recycler);
        Bitmap logo = decodeResourceBitmap(resolveContext(), R.drawable.shear_icon_bottom1);
        // Example: a 720 px wide stack and a 360 px wide decoded logo give ratio 2, so the logo's
        // height doubles too.
        Bitmap logo2 = scaleBitmap(logo, bmTitle2.getWidth());
        Bitmap combined = concatBitmaps(bmTitle2, logo2);
        recycleBitmap(logo);
        recycleBitmap(logo2);
        return combined;

    }

    /**
     * Order from top to bottom: content, footer, up to the sliceMode limit of rows, logo.
     */
    private Bitmap buildFooterBitmap() {
        //contentView
        Bitmap content = captureView(contentView);
        //footerView
        Bitmap footer = captureView(footerView);
        Bitmap bmTitle2 = concatBitmaps(content, footer);

        recycleBitmap(content);
        recycleBitmap(footer);

        //recyclerView
        Bitmap recycler = captureRecyclerLimited(recyclerView, sliceMode);
        Bitmap bmTitle3;
        // With no adapter or no rows, the row section is skipped and bmTitle3 is the same bitmap
        // as bmTitle2.
        if (null == recycler) {
            bmTitle3 = bmTitle2;
        } else {
            bmTitle3 = concatBitmaps(bmTitle2, recycler);
            recycleBitmap(bmTitle2);
            recycleBitmap(recycler);
        }
        Bitmap logo = decodeResourceBitmap(resolveContext(), R.drawable.shear_icon_bottom1);
        Bitmap logo2 = scaleBitmap(logo, footer.getWidth());
        Bitmap combined = concatBitmaps(bmTitle3, logo2);

        recycleBitmap(logo);
        recycleBitmap(logo2);

        recycleBitmap(bmTitle3);
        // When bmTitle3 and bmTitle2 are the same object, the isRecycled check in recycleBitmap
        // makes the second call a no-op.
        recycleBitmap(bmTitle2);
        return combined;
    }

    /**
     * Order: title, content, footer, limited rows, logo. Each pair is merged and its inputs
     * recycled before the next capture, so only a few large bitmaps exist at once.
     */
    private Bitmap buildTitleBitmap() {
        //titleView
        Bitmap title = captureView(titleView);
        //contentView
        Bitmap content = captureView(contentView);
        Bitmap bmTitle2 = concatBitmaps(title, content);

        recycleBitmap(content);
        recycleBitmap(title);

        //footerView
        Bitmap footer = captureView(footerView);
        Bitmap bmTitle3 = concatBitmaps(bmTitle2, footer);
        recycleBitmap(footer);
        recycleBitmap(bmTitle2);
        //recyclerView
        Bitmap recycler = captureRecyclerLimited(recyclerView, sliceMode);
        Bitmap bmTitle4;
        if (null == recycler) {
            bmTitle4 = bmTitle3;
        } else {
            bmTitle4 = concatBitmaps(bmTitle3, recycler);
            recycleBitmap(bmTitle3);
            recycleBitmap(recycler);
        }
        Bitmap logo = decodeResourceBitmap(resolveContext(), R.drawable.shear_icon_bottom1);
        Bitmap logo2 = scaleBitmap(logo, footer.getWidth());
        Bitmap combined = concatBitmaps(bmTitle4, logo2);
        recycleBitmap(logo);
        recycleBitmap(logo2);
        recycleBitmap(bmTitle4);
        recycleBitmap(bmTitle3);
        return combined;
    }

    /**
     * extraView is optional here; when it is null the stack starts at contentView. The logo is
     * scaled to the width of the final stack.
     */
    private Bitmap buildExtraBitmap() {
        Bitmap content;
        if (extraView != null) {
            Bitmap extra = captureView(extraView);
            Bitmap contentTemp = captureView(contentView);
            content = concatBitmaps(extra, contentTemp);
            recycleBitmap(extra);
            recycleBitmap(contentTemp);
        } else {
            content = captureView(contentView);
        }

        Bitmap footer = captureView(footerView);
        Bitmap bmTitle2 = concatBitmaps(content, footer);

        recycleBitmap(content);
        recycleBitmap(footer);

        //recyclerView
        Bitmap recycler = captureRecyclerLimited(recyclerView, sliceMode);
        Bitmap bmTitle3;
        if (null == recycler) {
            bmTitle3 = bmTitle2;
        } else {
            bmTitle3 = concatBitmaps(bmTitle2, recycler);
            recycleBitmap(bmTitle2);
            recycleBitmap(recycler);
        }

        Bitmap logo = decodeResourceBitmap(resolveContext(), R.drawable.shear_icon_bottom1);
        Bitmap logo2 = scaleBitmap(logo, bmTitle3.getWidth());
        Bitmap combined = concatBitmaps(bmTitle3, logo2);

        recycleBitmap(logo);
        recycleBitmap(logo2);

        recycleBitmap(bmTitle3);
        return combined;
    }

    /**
     * The guard lets the same bitmap be passed twice. A null argument throws NullPointerException,
     * which onClick catches.
     */
    private void recycleBitmap(Bitmap bm) {
        if (!bm.isRecycled())
            bm.recycle();
    }

    /**
     * 从一个view上获取图片
     */
    private Bitmap captureView(View view) {
        Bitmap bmp;
        if (null == view) {
            // createBitmap rejects a 0x0 size with IllegalArgumentException, so a missing view
            // aborts the share through the catch in onClick.
            bmp = Bitmap.createBitmap(0, 0, Bitmap.Config.RGB_565);
            return bmp;
        }
        // The size comes from the view's current layout. RGB_565 has no alpha, so the canvas is
        // first filled white and transparent parts of the view come out white.
        bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bmp);
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        view.draw(canvas);
        return bmp;
    }


    /**
     * Writes the image as a quality 100 JPEG to a fixed file name in the app's public directory,
     * off the UI thread. Then, on the UI thread, it shares that file with taskId as club id,
     * recycles the bitmap and closes the window. If the write returns false after an IOException,
     * sharing is skipped and the window stays open. Because the name is fixed, each share
     * overwrites the previous file.
     */
    public void shareBitmap(final SHARE_MEDIA media, final Bitmap bitmap) {
        // 保存该图片的本地地址
        final File dir = Niuren.getDuangNiuExternalStoragePublicDirectory();

        Task.callInBackground(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(dir, "shearCommodity.jpg"));
                    if (null == fos) {

                        return false;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();


                } catch (IOException e) {

                    return false;
                }

                return true;
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {

            // Runs on UI_THREAD_EXECUTOR because ShareHelper is given the activity and animateOut
            // animates views.
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                if (task.getResult()) {

                    ShareHelper.from(getHostActivity()).setClubId(taskId).shareImageFile(media, new File(dir, "shearCommodity.jpg"));

                    // 清空bitmap
                    recycleBitmap(bitmap);
                    animateOut();
                }

                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);


    }

    /**
     * Returns the fragment's activity, which can be null if the fragment is detached.
     */
    public Activity getHostActivity() {
        if (null != fragment) return fragment.getActivity();
        return activity;
    }

    /**
     * 从recyclerview上巡礼获取图像
     */
    public Bitmap captureRecycler(RecyclerView recyclerView) {
        // Draws rows 1 to count-1, with count = min(itemCount, 11); row 0 is skipped, and each row
        // uses the height of row 1 as its stride. Example: 20 items give count 11, so rows 1 to 10
        // are drawn at y = 0 up to 9*itemHeight in a bitmap 10*itemHeight tall. New view holders
        // are created and bound off screen, so the RecyclerView's own children are untouched.
        Bitmap bmp = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null != adapter) {
            final int preWidth = recyclerView.getWidth();
            int totalCount = adapter.getItemCount();
            int count = 0;
            if (totalCount < 0) return null;
            if (totalCount <= 11) count = totalCount; else count = 11;
            // 所有项都按第一项的高度排列
            int itemHeight = 0;
            final Paint paint = new Paint();
            Canvas canvas = null;

            for (int i = 1; i < count; i++) {
                RecyclerView.ViewHolder holderTemp = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holderTemp, i);
                // The width is fixed to the RecyclerView's width and the height is left
                // unconstrained, so each row takes its natural height. Layout is needed before the
                // row can be drawn.
                holderTemp.itemView.measure(View.MeasureSpec.makeMeasureSpec(preWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int width = holderTemp.itemView.getMeasuredWidth(), height = holderTemp.itemView.getMeasuredHeight
                        ();
                holderTemp.itemView.layout(0, 0, width, height);
                Bitmap bitmapTemp = captureView(holderTemp.itemView);
                // 第一次绘制的时候创建Bitmap和Canvas
                if (i == 1) {
                    itemHeight = height;
                    if (null == bitmapTemp) continue;

                    bmp = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), itemHeight * (count - 1), Bitmap.Config
                            .RGB_565);
                    canvas = new Canvas(bmp);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    canvas.drawBitmap(bitmapTemp, 0, 0, paint);
                } else {

                    if (null == canvas) {
                        canvas = new Canvas(bmp);
                    }
                    if (null == bitmapTemp) continue;

                    canvas.drawBitmap(bitmapTemp, 0, itemHeight * (i - 1), paint);
                }

                recycleBitmap(bitmapTemp);
            }
        }


        return bmp;
    }

    /**
     * mode为0时最多截取前6项，否则最多截取前4项（且比总数少一项）
     */

    public Bitmap captureRecyclerLimited(RecyclerView recycler, int mode) {
        // In mode 0, count = min(itemCount, 6). In any other mode, count = min(itemCount, 5) minus
        // 1, so 10 items give 4 and 3 items give 2. With 0 items, count is 0 or -1, the loop does
        // not run, and null is returned, which the callers treat as having no rows.
        Bitmap bmp = null;
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (null != adapter) {
            final int preWidth = recycler.getWidth();
            int totalCount = adapter.getItemCount();
            int count = 0;
            if (totalCount < 0) return null;

            if (mode == 0) {
                if (totalCount <= 6) count = totalCount; else count = 6;
            } else {
                if (totalCount > 5) count = 5; else count = totalCount;
                if (count <= 5) count -= 1;
            }

            // 所有项都按第一项的高度排列
            int itemHeight = 0;
            final Paint paint = new Paint();
            Canvas canvas = null;

            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holderTemp = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holderTemp, i);
                holderTemp.itemView.measure(View.MeasureSpec.makeMeasureSpec(preWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int width = holderTemp.itemView.getMeasuredWidth(), height = holderTemp.itemView.getMeasuredHeight
                        ();
                holderTemp.itemView.layout(0, 0, width, height);
                Bitmap bitmapTemp = captureView(holderTemp.itemView);
                // 第一次绘制的时候创建Bitmap和Canvas
                if (i == 0) {
                    // Every row is placed at a stride of row 0's height, and the bitmap is
                    // itemHeight*count tall. A row taller than row 0 is overdrawn by the next row
                    // or cut off at the bottom. Example: count 6 with row 0 at 200 px gives a 1200
                    // px bitmap, with row i at y = 200*i.
                    itemHeight = height;
                    if (null == bitmapTemp) continue;

                    bmp = Bitmap.createBitmap(recycler.getMeasuredWidth(), itemHeight * (count), Bitmap.Config
                            .RGB_565);
                    canvas = new Canvas(bmp);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    canvas.drawBitmap(bitmapTemp, 0, 0, paint);
                } else {

                    if (null == canvas) {
                        canvas = new Canvas(bmp);
                    }
                    if (null == bitmapTemp) continue;

                    canvas.drawBitmap(bitmapTemp, 0, itemHeight * (i), paint);
                }

                recycleBitmap(bitmapTemp);
            }
        }


        return bmp;
    }

    public Bitmap captureRecyclerAll(RecyclerView recyclerView) {
        // Makes two passes over new view holders. The first pass only measures, to sum the exact
        // heights. The second binds again and draws the rows back to back, so rows of different
        // heights fit without gaps. Example: heights 100, 150 and 120 give a 370 px bitmap with
        // rows at y = 0, 100 and 250. An empty adapter gives height 0, and createBitmap then
        // throws IllegalArgumentException.
        Bitmap bmp = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null != adapter) {
            int totalCount = 0;
            totalCount = adapter.getItemCount();
            int offsetY = 0;
            final Paint paint = new Paint();
            Canvas canvas = null;

            int fullHeight = 0;
            for (int i = 0; i < totalCount; i++) {
                RecyclerView.ViewHolder holderTemp = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holderTemp, i);
                holderTemp.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View
                        .MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holderTemp.itemView.layout(0, 0, holderTemp.itemView.getMeasuredWidth(), holderTemp.itemView
                        .getMeasuredHeight());
                fullHeight += holderTemp.itemView.getMeasuredHeight();
            }


            bmp = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), fullHeight, Bitmap.Config
                    .RGB_565);
            canvas = new Canvas(bmp);

            //recyclerView的背景
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a plain colour background is reproduced; other drawable types are ignored.
            if (bgDrawable instanceof ColorDrawable)
                canvas.drawColor(((ColorDrawable) bgDrawable).getColor());

            for (int i = 0; i < totalCount; i++) {
                RecyclerView.ViewHolder holderTemp = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holderTemp, i);
                holderTemp.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View
                        .MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holderTemp.itemView.layout(0, 0, holderTemp.itemView.getMeasuredWidth(), holderTemp.itemView
                        .getMeasuredHeight());
                Bitmap bitmapTemp;
                bitmapTemp = captureView(holderTemp.itemView);
                canvas.drawBitmap(bitmapTemp, 0, offsetY, paint);
                offsetY += bitmapTemp.getHeight();
                recycleBitmap(bitmapTemp);
            }
        }


        return bmp;
    }


    /**
     * The result takes first's width and config, and its height is the sum of both; second starts
     * at first's bottom edge. Example: 720x300 and 720x100 give 720x400. A wider second is cropped
     * on the right, and a narrower one leaves a strip to its right.
     */
    public Bitmap concatBitmaps(Bitmap first, Bitmap second) {
        final Bitmap cs = Bitmap.createBitmap(first.getWidth(), first.getHeight() + second
                .getHeight(), first.getConfig());
        Canvas canvas = new Canvas(cs);
        canvas.drawBitmap(first, new Matrix(), null);
        canvas.drawBitmap(second, 0f, first.getHeight(), null);
        return cs;
    }

    /**
     * second画在first底部向上偏移offsetBot的位置
     */
    public Bitmap concatBitmapsOverlap(Bitmap first, Bitmap second, int offsetBot) {
        // The height is still the full sum. With first 300 tall, second 100 tall and offsetBot 20,
        // second covers y = 280 to 380, and the last 20 rows are left untouched.
        final Bitmap cs = Bitmap.createBitmap(first.getWidth(), first.getHeight() + second
                .getHeight(), first.getConfig());
        Canvas canvas = new Canvas(cs);
        canvas.drawBitmap(first, new Matrix(), null);
        canvas.drawBitmap(second, 0f, first.getHeight() - offsetBot, null);
        return cs;
    }

    /**
     * Scales uniformly, so the height changes by the same ratio as the width and the aspect ratio
     * holds. Filtering is enabled for smoother scaling.
     */
    public Bitmap scaleBitmap(Bitmap src, int width) {
        final int originalWidth = src.getWidth(), originalHeight = src.getHeight();
        final float ratio = (float) width / originalWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(src, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * 以RGB_565、一半尺寸解码资源图片
     */
    public Bitmap decodeResourceBitmap(Context context, int drawableResId) {
        // The halved decode uses less memory; scaleBitmap later resizes the result to the stack
        // width anyway.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(drawableResId), null, options);
    }


    /**
     * Hidden icons are skipped and do not advance animIndex, so visible icons start 50 ms apart
     * with no gaps. Example: children that are visible, gone, visible start at 0 ms and 50 ms.
     */
    public void animateIcons() {
        animIndex = 0;
        final int childCount = iconLine.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i < childCount) {
                final View child = iconLine.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) continue;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateIconIn(child);

                    }
                }, (animIndex) * 50);
                animIndex++;
            }
        }
    }

    private void animateIconIn(final View child) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // The icon rises from 80 dp below its place to 8 dp above it over 300 ms while fading in
        // over 700 ms. After the rise, translateY2 settles it through 0 and 4 dp down back to 0.
        // The interpolator set on the AnimatorSet applies to all three animators.
        final ObjectAnimator translateY = ObjectAnimator.ofFloat(child, "translationY", DensityUtils.dpToPx
                (resolveContext(), 80.0f), DensityUtils.dpToPx(resolveContext(), -8.0f));
        final ObjectAnimator fade = ObjectAnimator.ofFloat(child, "alpha", 0.0f, 1.0f);
        final ObjectAnimator translateY2 = ObjectAnimator.ofFloat(child, "translationY", DensityUtils.dpToPx
                (resolveContext(), -8.0f), 0, DensityUtils.dpToPx(resolveContext(), 4.0f), 0);
        translateY.setDuration(300);
        fade.setDuration(700);
        translateY2.setDuration(300);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(translateY).with(fade).before(translateY2);
        animatorSet.start();
    }

    /**
     * Tries the fragment's context first, then the activity, then the app-wide context from
     * Niuren, so the toasts still get a context when there is no host.
     */
    private Context resolveContext() {
        if (null != fragment) return fragment.getContext();
        if (null != activity) return activity;
        return Niuren.getContext();
    }

    /**
     * Collects host views, flags and ids before construction; build picks the constructor and
     * passes everything to setupViews.
     */
    public static class Builder {
        private RecyclerView recyclerView;
        private View contentView;
        private View footerView;
        private int taskId;
        private Activity activity;
        private Fragment fragment;
        private Callback listener;
        private View titleView;
        private View extraView;
        private boolean hasExtraView;
        private boolean hasHeader;
        private boolean hasRecycler;

        public static Builder create() {

            return new Builder();
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        public Builder setExtraView(View extraView) {
            this.extraView = extraView;
            return this;
        }

        public Builder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setHasExtraView(boolean hasExtraView) {
            this.hasExtraView = hasExtraView;
            return this;
        }

        public Builder setHasHeader(boolean hasHeader) {
            this.hasHeader = hasHeader;
            return this;
        }

        public Builder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHasRecycler(boolean hasRecycler) {
            this.hasRecycler = hasRecycler;
            return this;
        }

        /**
         * A fragment takes precedence over an activity when both are set. window.sliceMode is
         * still 0 at this point, so windows made by build always use the 6-row mode of
         * captureRecyclerLimited.
         */
        public CommidityInvitaionWindow build() {
            CommidityInvitaionWindow window;
            if (null != fragment)
                window = new CommidityInvitaionWindow(fragment);
            else
                window = new CommidityInvitaionWindow(activity);

            window.setupViews(contentView, titleView, footerView, extraView, recyclerView, hasExtraView,
                    hasHeader, hasRecycler, window.sliceMode);
            window.setTaskId(taskId);
            return window;
        }
    }

}
