/*
 * Shows a full-screen share sheet over a fragment and shares a rendered image to the chosen
 * platform. Callers use create, then the fluent setters, then show; the constructor already
 * inflates the layout, binds the views and starts the slide-in animation. A menu tap maps to a
 * SHARE_MEDIA value, and shareStake builds a bitmap according to shearMode: it captures a whole
 * RecyclerView with a footer image, draws a single view, or paints the stake's details onto a
 * template image. share writes that bitmap to a JPEG on a background thread, then hands the file
 * to ShareHelper on the UI thread and animates the window out. dismiss unbinds the views, so an
 * instance is not reused after it closes.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.StakeOption;
import com.caltavan.nn.ui.task.ShareHelper;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class StakeShearWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * The mode field defaults to 0, so RECYCLER_SHEAR applies until setShearMode is called. Every
     * value other than 0 and 2, TEXT_SHEAR included, takes the branch that draws the stake card.
     */
    public static final int RECYCLER_SHEAR = 0x00;
    public static final int TEXT_SHEAR = 0x01;
    public static final int VIEW_SHEAR = 0x02;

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
     * The inflated root; the animations look up background and content_layout in it by id.
     */
    private View popupView;

    private Fragment fragment;

    /**
     * Read only when drawing the stake card; if it is null, that path returns a null bitmap and
     * sharing ends in the failure toast.
     */
    private Stake stake;

    public StakeShearWindow setStake(Stake stake) {
        this.stake = stake;
        return this;
    }

    public static StakeShearWindow create(Fragment fragment) {
        return new StakeShearWindow(fragment);
    }


    /**
     * Anchors at the fragment's root view with no gravity and zero offsets; with MATCH_PARENT size
     * the window covers the screen. The fragment's view must exist at this point.
     */
    public void show() {
        showAtLocation(fragment.getView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Must be a RecyclerView in recycler mode because shareStake casts it; in view mode any
     * laid-out view works.
     */
    private View targetView;

    private int shearMode;

    public StakeShearWindow setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }


    public StakeShearWindow setShearMode(int mode) {
        this.shearMode = mode;
        return this;
    }

    /**
     * Private so instances come through create; the fragment supplies the context, the activity
     * and the anchor view.
     */
    private StakeShearWindow(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        popupView = LayoutInflater.from(fragment.getContext()).
                inflate(R.layout.commodity_invitaion_window, null);
        setContentView(popupView);

        // Has to follow setContentView and inflation, because the fields are looked up inside
        // popupView.
        ButterKnife.bind(this, popupView);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(true);
        // A non-null background drawable lets the window handle outside touches and the back key;
        // color 0 keeps it transparent so the dimming view stays visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);

        // Runs before show, which is why animateIn measures the content itself instead of waiting
        // for layout.
        animateIn();
    }

    @OnClick({R.id.background, R.id.cancel, R.id.menu_weibo,
            R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq,
            R.id.menu_qq})
    public void onClick(View view) {
        // Stays null for the background and cancel taps, so shareStake then does nothing and only
        // the slide-out runs.
        SHARE_MEDIA media = null;
        switch (view.getId()) {
            case R.id.background:
            case R.id.cancel:
                animateOut();
                break;
            case R.id.menu_weibo:
                media = SHARE_MEDIA.SINA;
                break;
            case R.id.menu_qzone:
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.menu_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.menu_weixin_pyq:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.menu_qq:
                media = SHARE_MEDIA.QQ;
                break;
        }
        shareStake(media);
    }

    private void shareStake(SHARE_MEDIA mode) {
        if (mode != null) {
            try {
                Bitmap result = null;
                // Full list capture, then the footer drawable is resized to the capture width and
                // appended below it.
                if (shearMode == RECYCLER_SHEAR) {
                    Bitmap bitmap = captureRecyclerView((RecyclerView) targetView);
                    Bitmap background = decodeSampledResource(getContext(), R.drawable.shear_icon_bottom1);
                    // The footer is decoded at half size and scaled back up to match, for example
                    // from 540 to 1080 wide with a factor of 2.0.
                    Bitmap sizedBackground = scaleToWidth(background, bitmap.getWidth());
                    result = stackBitmaps(bitmap, sizedBackground, 0);
                    // release variable.
                    recycleBitmap(bitmap);
                    recycleBitmap(background);
                    recycleBitmap(sizedBackground);
                } else if (shearMode == VIEW_SHEAR) {
                    result = drawViewToBitmap(targetView);
                } else {
                    result = createStakeBitmap();
                }
                share(mode, result);
            } catch (Exception e) {
                ToastUtils.show(getContext(), "分享失败");
            }

        }
    }


    /**
     * Paints the stake title, the chosen option and the winnings onto a copy of the template
     * image, using fixed pixel offsets.
     */
    private Bitmap createStakeBitmap() {
        Bitmap bitmap = null;
        if (stake != null) {

            String win_goold = stake.getWin_goold();
            List<StakeOption> options = stake.getOption();
            String option_name = null;
            if (options != null) {
                // Scans every option; if several have status 1, the last one wins.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getStatus() == 1) {
                        option_name = options.get(i).getOption_name();
                    }
                }
                String title = stake.getTitle() + "我投给了：";
                String key = "“" + option_name + "”";
                String result = win_goold + " 牛币";

                // Canvas needs a mutable bitmap, and decodeOpaqueResource returns one.
                bitmap = decodeOpaqueResource(R.drawable.flaunt_image);
                Canvas canvas = new Canvas(bitmap);
                TextPaint paint = new TextPaint();
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#333333"));

                paint.setTextSize(DensityUtils.dpToPx(getContext(), 20f));
                // The translations add up, so the origin moves from (118, 650) back to (118, 0),
                // then to (118, 910), back to (118, 0), then to (118, 1195) and finally to (118,
                // 1295), where the amount is drawn.
                canvas.translate(118, 620 + 30);
                // StaticLayout wraps text at 844 pixels; drawing starts at the current canvas
                // origin.
                StaticLayout titleLayout = new StaticLayout(title, paint, 844, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                titleLayout.draw(canvas);

                paint.setTextSize(DensityUtils.dpToPx(getContext(), 30));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.translate(0, -(620 + 30));

                canvas.translate(0, 850 + 30 + 30);
                StaticLayout keyLayout = new StaticLayout(key, paint, 844, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                keyLayout.draw(canvas);


                // Built with the bold paint but drawn only after the typeface and size change
                // below; StaticLayout keeps its own reference to the paint, so it draws with the
                // paint's state at draw time.
                StaticLayout winLayout = new StaticLayout("我获得了", paint, 844, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

                canvas.translate(0, -(850 + 30 + 30));
                canvas.translate(0, 1195);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(DensityUtils.dpToPx(getContext(), 22));
                winLayout.draw(canvas);

                canvas.translate(0, 100);

                AssetManager mgr = getContext().getResources().getAssets();//得到AssetManager
                // The font is loaded from assets on every call, and only the amount line uses it.
                paint.setTypeface(Typeface.createFromAsset(mgr, "font/arvoregular.ttf"));//根据路径得到Typeface
                paint.setTextSize(DensityUtils.dpToPx(getContext(), 22));
                StaticLayout moneyLayout = new StaticLayout(result, paint, 844,
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                moneyLayout.draw(canvas);

                canvas.save();
                canvas.restore();
            }
        }
        return bitmap;
    }

    /**
     * inSampleSize 2 halves each dimension, so a 1080x400 image decodes as 540x200. RGB_565 uses 2
     * bytes per pixel and has no alpha.
     */
    public Bitmap decodeSampledResource(Context context, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(resId), null, options);

        return bitmap;
    }


    /**
     * Scales width and height by the same factor to keep the aspect ratio: a 540x200 bitmap asked
     * for width 1080 gets factor 2.0 and becomes 1080x400.
     */
    public Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleFactor = (float) width / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }


    /**
     * The output is as wide as top and as tall as both images combined. For example, 1080x2000
     * over 1080x300 gives 1080x2300, with bottom drawn at y = 2000 - overlap, so a positive
     * overlap covers the top's last rows.
     */
    public Bitmap stackBitmaps(Bitmap top, Bitmap bottom, int overlap) {

        Bitmap result = Bitmap.createBitmap(top.getWidth(), top.getHeight() + bottom.getHeight(), top.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, new Matrix(), null);
        canvas.drawBitmap(bottom, 0, top.getHeight() - overlap, null);
        return result;
    }

    /**
     * copy(..., true) produces the mutable bitmap that createStakeBitmap needs for its Canvas.
     */
    public Bitmap decodeOpaqueResource(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        InputStream stream = getContext().getResources().openRawResource(resId);
        Bitmap bmp = BitmapFactory.decodeStream(stream, null, opt);
        return bmp.copy(Bitmap.Config.RGB_565, true);
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * The write runs on a Bolts background thread and the share on Task.UI_THREAD_EXECUTOR, so the
     * bitmap must stay unrecycled until the continuation runs.
     */
    private void share(SHARE_MEDIA mSHARE_media, final Bitmap bitmap) {
        final File file = Niuren.getDuangNiuExternalStoragePublicDirectory();
        Task.callInBackground(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                Boolean saved = true;
                try {
                    // The file name is fixed, so each share overwrites the previous image in the
                    // same directory.
                    FileOutputStream out = new FileOutputStream(new File(file, "shearStake.jpg"));
                    if (out != null) {
                        // Quality 100 is the highest JPEG setting; the write happens off the UI
                        // thread because of its cost.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } else {
                        saved = false;
                    }
                } catch (IOException e) {
                    // An I/O failure returns false, so the continuation skips sharing and the
                    // window stays open.
                    saved = false;
                }
                return saved;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                // The window animates out only after a successful write and a handoff to
                // ShareHelper.
                if (task.getResult()) {
                    if (fragment != null) {
                        ShareHelper.from(fragment.getActivity())
                                .shareImageFile(mSHARE_media, new File(file, "shearStake.jpg"));
                        // Safe to free here because the JPEG has already been written and the
                        // share uses the file, not the bitmap.
                        recycleBitmap(bitmap);
                        animateOut();
                    }
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Renders every adapter item by scrolling the list page by page and drawing each page into one
     * tall bitmap.
     */
    private Bitmap captureRecyclerView(RecyclerView view) {
        if (view == null) return null;
        // Scrolling by -Integer.MAX_VALUE moves to the top, so the first page drawn is the list's
        // start.
        view.scrollBy(0, -Integer.MAX_VALUE);
        RecyclerView.Adapter adapter = view.getAdapter();

        Bitmap bmp = null;
        // Total height is found by binding a fresh holder for each position and measuring it at
        // the list's width with unbounded height.
        int size = adapter.getItemCount();
        int height = 0;
        {
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(view, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight());
                height += holder.itemView.getMeasuredHeight();
            }
        }

        int viewHeight = view.getMeasuredHeight();

        // The output is 48dp shorter than the summed item heights, so the bottom rows of the final
        // page fall outside the bitmap.
        bmp = Bitmap.createBitmap(view.getMeasuredWidth(), height - DensityUtils.dpToPx(getContext(), 48), Bitmap.Config.RGB_565);
        Canvas bigCanvas = new Canvas(bmp);
        Paint paint = new Paint();
        // Example: with 2500 px of items and a 1000 px viewport, the loop draws pages at y = 0 and
        // y = 1000, leaving dif = 500. The final block scrolls 500 and draws the last page at 2500
        // - 1000 = 1500, overlapping the previous page.
        if (height > viewHeight) {
            int dif = height;
            float iHeight = 0f;
            Bitmap bitmap;
            while (dif - viewHeight > 0) {
                bitmap = drawViewToBitmap(view);
                bigCanvas.drawBitmap(bitmap, 0f, iHeight, paint);
                dif -= viewHeight;
                iHeight += viewHeight;
                view.scrollBy(0, viewHeight);
                recycleBitmap(bitmap);
            }

            if (dif != 0) {
                view.scrollBy(0, dif);
                bitmap = drawViewToBitmap(view);
                bigCanvas.drawBitmap(bitmap, 0f, height - viewHeight, paint);
                recycleBitmap(bitmap);
            }

        } else {
            // The items fit in one viewport, so a single draw covers them.
            bigCanvas.drawBitmap(drawViewToBitmap(view), 0, 0, paint);
        }

        return bmp;
    }

    private Bitmap captureRecyclerViewWithBackground(RecyclerView view) {
        RecyclerView.Adapter adapter = view.getAdapter();

        Bitmap bmp = null;
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;

            Paint paint = new Paint();
            {
                for (int i = 1; i < size; i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                            holder.itemView.getMeasuredHeight());
                    height += holder.itemView.getMeasuredHeight();
                }
            }


            bmp = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.RGB_565);
            Canvas bigCanvas = new Canvas(bmp);

            Drawable lBackground = view.getBackground();
            if (lBackground instanceof ColorDrawable) {
                ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
                int lColor = lColorDrawable.getColor();
                bigCanvas.drawColor(lColor);
            }

            int offset = 0;
            {
                for (int i = 1; i < size; i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                            holder.itemView.getMeasuredHeight());
                    Bitmap bitmap = drawViewToBitmap(holder.itemView);

                    bigCanvas.drawBitmap(bitmap, 0, offset, paint);
                    offset = offset + bitmap.getHeight();

                    recycleBitmap(bitmap);
                }
            }
        }


        return bmp;
    }

    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * Uses the view's current laid-out width and height, so the view must already be measured and
     * laid out. RGB_565 has no alpha, so transparent areas come out black.
     */
    private Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap;
        if (view == null) {
            bitmap = Bitmap.createBitmap(0, 0, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas bigCanvas = new Canvas(bitmap);
            view.draw(bigCanvas);

        }
        return bitmap;
    }


    /**
     * The isRecycled check makes a second call on the same bitmap harmless; a null bitmap is not
     * accepted.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Dims the backdrop to half alpha over 300 ms and slides the content up from its own height
     * over 400 ms, while the icons start their staggered entrances.
     */
    private void animateIn() {
        animateIcons();
        View background = popupView.findViewById(R.id.background);
        background.setAlpha(0);
        ViewCompat.animate(background)
                .alpha(0.5f)
                .setDuration(300)
                .start();
        View content = popupView.findViewById(R.id.content_layout);
        // The content is measured by hand because no layout pass has run yet, and its height sets
        // the start offset below its resting place.
        content.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setTranslationY(content.getMeasuredHeight());
        ViewCompat.animate(content)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Reverses the entrance, and the real dismiss waits for the content slide to finish.
     */
    private void animateOut() {
        ViewCompat.animate(popupView.findViewById(R.id.background))
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();
        View content = popupView.findViewById(R.id.content_layout);
        ViewCompat.animate(content)
                .translationY(content.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // dismiss runs only here, so the views stay bound and visible until the
                        // slide-out completes.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * Only visible icons are animated, and each takes the next 50 ms step: three visible icons
     * start at 0, 50 and 100 ms. Hidden icons do not use up a delay slot.
     */
    private void animateIcons() {
        int delay = 0;
        int count = iconLine.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i < count) {
                final View icon = iconLine.getChildAt(i);
                if (icon.getVisibility() == View.VISIBLE) {
                    popupView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIcon(icon);
                        }
                    }, (delay++) * 50);
                }
            }
        }
    }

    private Context getContext() {
        return fragment.getContext();
    }

    /**
     * The icon rises from 80dp below to 8dp above its position over 300 ms while fading in over
     * 700 ms. Once the rise ends, it settles through -8, 0, 4 and 0 dp over 300 ms.
     */
    private void animateIcon(View icon) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator iconInSync = ObjectAnimator.ofFloat(icon, "translationY",
                new float[]{DensityUtils.dpToPx(getContext(), 80f), DensityUtils.dpToPx(getContext(), -8f)});
        ObjectAnimator alphaAnimtor = ObjectAnimator.ofFloat(icon, "alpha", new float[]{0F, 1F});
        ObjectAnimator iconOutSync = ObjectAnimator.ofFloat(icon, "translationY", new float[]{DensityUtils.dpToPx(getContext(), -8f), 0F, DensityUtils.dpToPx(getContext(), 4f), 0F});

        iconInSync.setDuration(300);
        alphaAnimtor.setDuration(700);
        iconOutSync.setDuration(300);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(iconInSync).with(alphaAnimtor).before(iconOutSync);
        set.start();
    }

}
