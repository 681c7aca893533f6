/*
 * Full-screen share popup. When a share target is tapped, it renders parts of the current page to
 * bitmaps, stacks them into one tall image, writes it as a JPEG and hands the file to ShareHelper.
 * Builder collects the activity or fragment, optional top and bottom header views, the
 * RecyclerView, and a task id. build runs a private constructor, which inflates, binds, configures
 * the popup and starts the entry animation, then calls configure. onClick picks a SHARE_MEDIA
 * value and builds the image in this order: header, full list, scaled footer drawable. shareImage
 * writes the file on a background thread and shares on the UI thread. animateOut ends in dismiss,
 * which unbinds the views.
 */
package com.caltavan.nn.ui.window;

import bolts.Continuation;
import bolts.Task;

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
 * 将页面截图拼接成图片后分享的弹窗
 */
public class FindScreenshotShearImageWindow extends PopupWindow implements View.OnKeyListener, PopupWindow.OnDismissListener{


    public interface OnClickCallback{
        void onClick();
    }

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

    /**
     * Row of share icons; staggerIconAnimations animates only its visible children.
     */
    @Bind(R.id.icon_line)
    LinearLayout iconLine;


    private Activity activity;

    /**
     * Optional header views, captured at share time and placed above the list image, topShot over
     * bottomShot.
     */
    private View topShot;
    private View bottomShot;

    private RecyclerView recyclerView;

    private View contentView;

    private OnClickCallback callback;

    /**
     * Passed to ShareHelper.setClubId when the image is shared.
     */
    private int taskId;


    /**
     * animateIn runs here, before configure has set the shot views or the RecyclerView. It uses
     * only contentView and bound views, so it does not need them.
     */
    private FindScreenshotShearImageWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        //从xml文件中找到我们要显示的View主体
        contentView = LayoutInflater.from(activity).inflate(R.layout.commodity_invitaion_window, null);

        //通过这句话的转换，我们可以在这个Class中操作这个View了，比如为元素添加点击事件等
        setContentView(contentView);
        // Must precede animateIn, because staggerIconAnimations reads the bound iconLine.
        ButterKnife.bind(this, contentView);
        //设置提供了获得焦点的功能
        setFocusable(true);
        //设置是否可以点击，设置成false来决定我们的view是不是完全不可操作的确切地说是点击事件无效了，控件本身不会消失
        setTouchable(true);

        //设置popwindow的宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置是否点击邊缘可以退出
        setOutsideTouchable(true);

        //设置这个属性才能捕捉到Touch事件
        setBackgroundDrawable(new ColorDrawable(0));

        // The window is its own dismiss listener, and its onDismiss does nothing.
        setOnDismissListener(this);

        animateIn();
    }

    /**
     * Takes the fragment's activity when the window is built, so the fragment must already be
     * attached.
     */
    private FindScreenshotShearImageWindow(Fragment fragment){
        this(fragment.getActivity());
    }


    //私有化传进各种必需数据
    private void configure(Activity activity, View bottomShot, View topShot, RecyclerView recyclerView, OnClickCallback callback, int taskId){
        // Replaces the activity set by the constructor with the one build chose.
        this.activity = activity;
        this.topShot = topShot;
        this.bottomShot = bottomShot;
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.taskId = taskId;
    }



    /**
     * The background fades from 0 to 0.5 alpha over 300 ms. content_layout is measured so its
     * height is known, shifted down by that height, and slid up to 0 over 400 ms. Icon animations
     * are posted at the same time.
     */
    private void animateIn() {
        //入场动画，分享icon动画
        staggerIconAnimations();


        final View background = contentView.findViewById(R.id.background);
        background.setAlpha(0.0f);
        ViewCompat.animate(background)
                .alpha(0.5f)
                .setDuration(300)
                .start();
        final View item = contentView.findViewById(R.id.content_layout);
        item.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int itemHeight = item.getMeasuredHeight();
        item.setTranslationY(itemHeight);
        ViewCompat.animate(item)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Slides content_layout down by the height measured in animateIn. dismiss runs only from
     * onAnimationEnd, so the popup stays up for the 400 ms slide. Because dismiss also unbinds,
     * the views stay bound until then.
     */
    private void animateOut() {
        final View background = contentView.findViewById(R.id.background);
        ViewCompat.animate(background)
                .alpha(0.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();

        final View item = contentView.findViewById(R.id.content_layout);
        int itemHeight = item.getMeasuredHeight();

        ViewCompat.animate(item)
                .translationY(itemHeight)
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * 分享icon动画
     */
    private void staggerIconAnimations() {
        // Each visible icon takes the next 50 ms slot, and hidden icons use none. With icons 0, 1
        // and 3 visible and icon 2 gone, the delays are 0, 50 and 100 ms.
        int delay = 0;
        int totalIcons = iconLine.getChildCount();
        for (int i = 0; i < totalIcons; i++) {

            if(i < totalIcons) {
                final View icon = iconLine.getChildAt(i);

                if (icon.getVisibility() == View.VISIBLE) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIconIn(icon);
                        }
                    }, delay++ * 50);
                }

            }
        }
    }


    /**
     * The icon rises from 80 dp below to 8 dp above its place over 300 ms, while alpha goes from 0
     * to 1 over 700 ms. When the rise ends, animator3 bounces it through -8, 0, +4 and 0 dp over
     * 300 ms, so the fade is still running during the bounce.
     */
    private void animateIconIn(View view){

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dpToPx(getContext(),80),
                DensityUtils.dpToPx(getContext(),-8) );
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dpToPx(getContext(),-8),
                0, DensityUtils.dpToPx(getContext(),4), 0);

        animator1.setDuration(300);
        animator2.setDuration(700);
        animator3.setDuration(300);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(animator1).with(animator2).before(animator3);

        set.start();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Returns the activity that configure last set; it is used for dp conversion, toasts and
     * resource decoding.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * Unbinds after the popup closes, which nulls every bound field, so this instance must not be
     * animated in again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }


    /**
     * Back and menu key presses are consumed on key-down and start the exit animation; key-up and
     * other keys are not consumed.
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


    /**
     * Covers the activity's decor view from its top-left corner; does nothing when no activity is
     * set.
     */
    public void show(){
        if(activity != null){
            showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @OnClick({R.id.background, R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq,
    R.id.menu_qq,R.id.cancel})
    public void onClick(View view) {

        // Stays null for background and cancel, so only the five share items reach the
        // image-building block.
        SHARE_MEDIA shareMedia = null;

        switch (view.getId()) {
            case R.id.background:
                animateOut();
                break;
            case R.id.cancel:
                animateOut();
                break;
            case R.id.menu_weibo:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case R.id.menu_qzone:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case R.id.menu_weixin:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.menu_weixin_pyq:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.menu_qq:
                shareMedia = SHARE_MEDIA.QQ;
                break;
        }


        if(shareMedia != null){

            try{
                Bitmap fill = null;
                Bitmap top1 = null;
                Bitmap top2 = null;
                // Header: both shots stacked top over bottom, or whichever one is set alone.
                if(topShot != null && bottomShot != null) {
                    top1 = captureView(topShot);
                    top2 = captureView(bottomShot);
                    fill = concatVertical(top1, top2);
                    // The two header shots are already copied into fill, so they are freed at once
                    // to limit peak memory.
                    recycleBitmap(top1);
                    recycleBitmap(top2);
                }else if(topShot != null){
                    fill = captureView(topShot);
                }else if(bottomShot != null){
                    fill = captureView(bottomShot);
                }

                // The list image covers every adapter item, not just the visible rows, and takes
                // the RecyclerView's measured width. The footer is scaled to that width because
                // concatVertical uses the first bitmap's width. For example, a 540-pixel-wide
                // decoded footer under a 1080-pixel list gets a scale of 2.0.
                Bitmap left = captureRecyclerView(recyclerView);
                Bitmap right= decodeResource(getContext(), R.drawable.shear_icon_bottom1);
                Bitmap fitWidth= scaleToWidth(right, left.getWidth());
                Bitmap content = concatVertical(left, fitWidth);
                recycleBitmap(left);
                recycleBitmap(right);
                recycleBitmap(fitWidth);

                // The header goes above list plus footer. The result takes the header's width, so
                // a header narrower than the list crops the list's right side.
                if(fill != null) {
                    Bitmap source = fill;
                    fill = concatVertical(source, content);
                    recycleBitmap(source);
                    recycleBitmap(content);
                } else {
                    fill = content;
                }

                shareImage(shareMedia, fill);

            }catch(OutOfMemoryError e){
                ToastUtils.show(getContext(),"分享失败");
            }catch(NullPointerException e){
                ToastUtils.show(getContext(),"分享失败");
            }catch(IllegalArgumentException e){
                ToastUtils.show(getContext(),"分享失败");
            }

        }


    }

    /**
     * Works in two passes over every adapter position. Each pass creates and binds a fresh
     * ViewHolder and measures its item at the list's exact width with unspecified height. The
     * first pass only sums the heights. The second pass draws each item at the running offset.
     * Returns null when there is no adapter. The single RGB_565 bitmap uses 2 bytes per pixel, so
     * 1080 × 10000 pixels needs about 21.6 MB.
     */
    public Bitmap captureRecyclerView(RecyclerView view){

        RecyclerView.Adapter adapter = view.getAdapter();

        if(adapter != null){

            int count = adapter.getItemCount();

            Paint paint = new Paint();
            int height = 0;
            for(int i = 0; i < count; i++){
                RecyclerView.ViewHolder vh = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.onBindViewHolder(vh, i);

                vh.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec
                .UNSPECIFIED));
                vh.itemView.layout(0,0,vh.itemView.getMeasuredWidth(),vh.itemView
                        .getMeasuredHeight());
                height += vh.itemView.getMeasuredHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height,
                    Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            // Only a solid ColorDrawable background is painted under the items; other background
            // types are not drawn.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable instanceof ColorDrawable)
                canvas.drawColor(((ColorDrawable) bgDrawable).getColor());

            height = 0;
            for(int i = 0; i < count; i++){
                RecyclerView.ViewHolder vh = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.onBindViewHolder(vh, i);

                vh.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                        .UNSPECIFIED));
                vh.itemView.layout(0,0,vh.itemView.getMeasuredWidth(),vh.itemView
                        .getMeasuredHeight());
                // Each item is drawn over white by captureView, copied into the tall bitmap and
                // freed right away, so only one item bitmap is held at a time.
                Bitmap drawing = captureView(vh.itemView);

                canvas.drawBitmap(drawing, 0f, height, paint);
                height+=drawing.getHeight();
                recycleBitmap(drawing);

            }

            return bitmap;

        }


        return null;
    }


    /**
     * Writes the image to a fixed file name in the directory from Niuren, replacing any earlier
     * file, as a JPEG at quality 100 off the UI thread. The continuation runs on the UI thread.
     * Only on a successful write does it share the file, free the bitmap and start the exit
     * animation. On an IOException the window stays open with no message.
     */
    public void shareImage(final SHARE_MEDIA shareMedia, final Bitmap bitmap){

        final File file = Niuren.getDuangNiuExternalStoragePublicDirectory();

        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                FileOutputStream fos = null;
                boolean bool;
                try {
                    fos = new FileOutputStream(new File(file, "shearCommodity.jpg"));

                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        bool = true;
                    } else {
                        bool = false;
                    }
                } catch (IOException e) {
                    bool = false;
                }
                return bool;

            }
        }).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {

                if(task.getResult()){
                    //分享
                    ShareHelper.from(activity).setClubId(taskId).shareImageFile(shareMedia,new
                            File(file, "shearCommodity.jpg"));

                    recycleBitmap(bitmap);

                    animateOut();
                }

                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }



    /**
     * Skips null and already recycled bitmaps, so calling it twice on one bitmap is harmless.
     */
    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }



    //call after view is laid out 截取view的bitmap
    private Bitmap captureView(View view) {

        Bitmap bitmap;
        if(view == null){

            bitmap = Bitmap.createBitmap(0,0, Bitmap.Config.RGB_565);

        }else{
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap
                    .Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            view.draw(canvas);
        }

        return bitmap;
    }


    //图片上下拼接
    public Bitmap concatVertical(Bitmap left, Bitmap right){
        Bitmap result = Bitmap.createBitmap(left.getWidth(), left.getHeight() + right.getHeight(), left.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, new Matrix(), null);
        canvas.drawBitmap(right, 0, left.getHeight(), null);
        return result;
    }


    /**
     * Draws the second bitmap offset pixels higher so it overlaps the first, but keeps the full
     * summed height. For example, heights 100 and 50 with offset 10 draw the second bitmap at y
     * 90, leaving rows 140 to 149 unpainted.
     */
    public Bitmap overlayWithOffset(Bitmap left, Bitmap right, int offset){
        Bitmap result = Bitmap.createBitmap(left.getWidth(), left.getHeight() + right.getHeight(), left.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, new Matrix(), null);
        canvas.drawBitmap(right, 0, left.getHeight() -offset, null);
        return result;
    }


    //scale to maxWidth
    public Bitmap scaleToWidth(Bitmap bitmap, int maxWidth){

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scale = (float) maxWidth/ width;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

    }


    /**
     * inSampleSize 2 halves each dimension, a quarter of the pixels, and RGB_565 uses 2 bytes per
     * pixel. This keeps the footer small before scaleToWidth enlarges it again.
     */
    public Bitmap decodeResource(Context context, int resId){

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize=2;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opts);

    }


    /**
     * Collects the data for a window. A fragment, when set, decides which constructor runs, and
     * configure receives the activity field, or the window's own activity when that field is unset.
     */
    public static class Builder {

        private Activity activity;
        private Fragment fragment;

        private View topView,bottomView;

        private int taskId;
        private RecyclerView recyclerView;
        private OnClickCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Leaves activity null, so build passes the fragment's activity, taken by the constructor,
         * to configure.
         */
        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder() {

        }

        public static Builder from(Fragment fragment) {
            return new Builder(fragment);
        }

        public static Builder from(Activity activity) {
            return new Builder(activity);
        }

        public static Builder create() {
            return new Builder();
        }


        public Builder fragment(Fragment fragment){
            this.fragment = fragment;
            return this;
        }

        public Builder activity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder recyclerView(RecyclerView r){
            this.recyclerView = r;
            return this;
        }

        public Builder topView(View view){
            this.topView = view;
            return this;
        }

        public Builder bottomView(View view){
            this.bottomView = view;
            return this;
        }

        public Builder taskId(int taskId){
            this.taskId = taskId;
            return this;
        }

        public Builder callback(OnClickCallback callback){
            this.callback = callback;
            return this;
        }


        public FindScreenshotShearImageWindow build() {
            FindScreenshotShearImageWindow window;
            if (fragment != null) {
                window = new FindScreenshotShearImageWindow(fragment);
            } else {
                window = new FindScreenshotShearImageWindow(activity);
            }
            // configure runs after the constructor, so the entry animation has already started.
            // Its parameter order is bottomShot then topShot, which is why bottomView comes first
            // here.
            window.configure(activity != null ? activity : window.activity, bottomView, topView, recyclerView, callback, this.taskId);
            return window;
        }
    }
}
