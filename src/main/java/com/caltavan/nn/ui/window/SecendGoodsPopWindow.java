/*
 * Shows a full-screen popup menu over a fragment for one second-hand goods item, offering share
 * targets, report, and owner-only delete and copy-link items. The constructor inflates and binds
 * the layout, hides items according to who owns the goods, and starts the slide-in; show then
 * places the window at the centre of the fragment's view. A share renders the header view, up to
 * six list rows and a bottom banner into one tall bitmap. It saves that bitmap as a JPEG on a
 * background task and hands the file to ShareHelper on the UI thread. Closing normally goes
 * through hideWithAnimation, whose slide-out ends in dismiss, which also unbinds ButterKnife.
 */
package com.caltavan.nn.ui.window;

import bolts.Continuation;
import bolts.Task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Secondhandgoods;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.task.ShareHelper;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Acts as its own click, key and dismiss listener; fragment, goods, headerView and recyclerView
 * are fixed in the constructor and read later when sharing or reporting.
 */
public class SecendGoodsPopWindow  extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    private Fragment fragment;

    private View contentView;
    private LinearLayout shearLineRoot;
    private LinearLayout postLineRoot;
    private OnMenuActionListener actionListener;
    private Secondhandgoods goods;
    private RecyclerView recyclerView;
    private View headerView;
    /**
     * Number of visible children already scheduled in each row during animateItems; the count
     * times 50 ms is the next child's start delay.
     */
    private int shearVisibleCount;
    private int postVisibleCount;


    /**
     * Last share platform picked in onClick; shareTo receives it as an argument rather than
     * reading this field.
     */
    private SHARE_MEDIA selectedMedia;

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The constructor has already started the entry animation, so the window is built, given its
     * listener and only then shown; the listener is read only on later clicks, so setting it after
     * construction is enough.
     */
    public static void show(Fragment fragment, Secondhandgoods goods, View headerView, RecyclerView recyclerView, OnMenuActionListener actionListener){
        SecendGoodsPopWindow popWindow = new SecendGoodsPopWindow(fragment, goods, headerView, recyclerView);
        popWindow.setActionListener(actionListener);
        popWindow.showAtCenter();
    }
    /**
     * The goods detail screen's form: its owner actions are menu_copylink (shown, as delete, to the
     * owner only), which sets the goods' status, and menu_delete.
     */
    public static void show(Fragment fragment, Secondhandgoods goods, View headerView, RecyclerView recyclerView, final PopWindowListener listener){
        // Maps the menu callbacks onto the detail screen's listener: delete runs deleteUnused,
        // copy-link runs setStatus.
        show(fragment, goods, headerView, recyclerView, new OnMenuActionListener() {
            @Override
            public void onDelete() {
                listener.deleteUnused();
            }

            @Override
            public void onCopyLink() {
                listener.setStatus();
            }
        });
    }

    public SecendGoodsPopWindow(final Fragment fragment,Secondhandgoods goods,View headerView,RecyclerView recyclerView){
        // Inflates the layout with no parent and fills the screen in both directions; the fragment
        // must be attached, since getActivity supplies the inflater.
        super(fragment.getActivity().getLayoutInflater().inflate(R.layout.ui_secend_goods_popwinsdow, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.fragment = fragment;
        this.goods = goods;
        this.recyclerView = recyclerView;
        this.headerView = headerView;
        // Focus lets the window take key events. A background drawable is set because PopupWindow
        // on older Android versions handles outside touches and the back key only when one is
        // present; ColorDrawable(0) keeps it invisible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);

        contentView = getContentView();

        // The content view must be focusable, also in touch mode, for onKey to receive BACK and
        // MENU presses.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);

        // Runs the generated ViewBinder, which routes the ten menu views' clicks to onClick.
        ButterKnife.bind(this, contentView);

        //点击空处关闭弹出菜单
        View background = contentView.findViewById(R.id.background);
        // Tapping the dimmed area closes the menu with the slide-out rather than dismissing at
        // once.
        background.setClickable(true);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });

        User user = goods.getUser();

        // Owner check against the session user: the owner loses the report item, anyone else loses
        // delete and copy-link, and with no user on the goods all items stay. This runs before
        // showWithAnimation so animateItems counts only the items left visible.
        if(user!=null){
            if(user.getId() == UserSession.getCurrentUserId()){
                contentView.findViewById(R.id.menu_report).setVisibility(View.GONE);
            }else{
                contentView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
                contentView.findViewById(R.id.menu_copylink).setVisibility(View.GONE);
            }
        }

        showWithAnimation();
    }

    /**
     * Staggers the entry of both rows' children. Each row numbers only its VISIBLE children, and
     * the n-th visible one starts after n times 50 ms, so the two rows rise in parallel. For
     * example, if a row's second child is GONE, its first and third children get delays 0 and 50
     * ms.
     */
    public void animateItems() {
        // 按顺序将父容器下的子视图逐个展示
        shearVisibleCount = 0;
        postVisibleCount = 0;

        shearLineRoot = contentView.findViewById(R.id.shear_line_root);
        postLineRoot = contentView.findViewById(R.id.post_line_root);
        int shearcount2 = shearLineRoot.getChildCount();
        int postcount2 = postLineRoot.getChildCount();
        int maxcount = shearcount2>postcount2?shearcount2:postcount2;
        for (int i = 0; i < maxcount; i++) {
            if(i<shearcount2){
                // Captured as final for the delayed Runnable; the delay uses the count before it
                // is incremented.
                final View tmpView = shearLineRoot.getChildAt(i);
                if (tmpView.getVisibility() == View.VISIBLE) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(tmpView);
                        }
                    }, shearVisibleCount * 50);
                    shearVisibleCount++;
                }
            }
            if(i<postcount2){
                final View tmpView = postLineRoot.getChildAt(i);
                if (tmpView.getVisibility() == View.VISIBLE) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(tmpView);
                        }
                    }, postVisibleCount * 50);
                    postVisibleCount++;
                }
            }
        }
    }

    /**
     * Rises from 80 dp below to 8 dp above its place while fading in. oa1 (300 ms) and oa2 (700
     * ms) start together. oa3 starts when oa1 ends and moves the view through 0, 4 dp below and
     * back to 0, a small bounce while the fade is still running. The set's interpolator applies to
     * all three animators.
     */
    private void animateItem(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "translationY",
                DensityUtils.dpToPx(Niuren.getContext(), 80.0F),
                DensityUtils.dpToPx(Niuren.getContext(), -8.0F));
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "translationY",
                DensityUtils.dpToPx(Niuren.getContext(), -8.0F),
                0,
                DensityUtils.dpToPx(Niuren.getContext(), 4.0F),
                0);

        oa1.setDuration(300);
        oa2.setDuration(700);
        oa3.setDuration(300);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(oa1).with(oa2).before(oa3);
        set.start();
    }

    /**
     * Fades the dim background from 0 to 0.5 over 300 ms and slides the content up from one
     * measured height below its place over 400 ms. The measure call is needed because the window
     * is not laid out yet; without it the measured height is still 0 and the content would not
     * start off-screen.
     */
    private void showWithAnimation() {
        animateItems();
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0.0F);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();
        View main = contentView.findViewById(R.id.content_layout);
        main.measure(-1, -1);
        main.setTranslationY((float) main.getMeasuredHeight());
        ViewCompat.animate(main).translationY(0.0F).setDuration(400L).start();
    }

    /**
     * Reverses the entry: the background fades to 0 and the content slides down by its measured
     * height, both over 400 ms. dismiss is called only from onAnimationEnd, so the window stays up
     * until the slide finishes.
     */
    private void hideWithAnimation() {
        ViewCompat.animate(contentView.findViewById(R.id.background)).alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(400L).start();
        View main = contentView.findViewById(R.id.content_layout);
        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(main).translationY(main.getMeasuredHeight()).setDuration(400);
        animatorCompat.setListener(new ViewPropertyAnimatorListener() {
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
        });
        animatorCompat.start();
    }

    /**
     * Dispatches on view id. Share items record the platform and share at once; delete and
     * copy-link call the listener, if one is set, and then close; report opens its dialog and
     * leaves the menu open.
     */
    @OnClick({R.id.cancel,R.id.menu_weibo,R.id.menu_qzone,R.id.menu_weixin,R.id.menu_weixin_pyq,R.id.menu_qq,R.id.menu_delete,R.id.menu_copylink,R.id.menu_report,R.id.post_line_root})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                hideWithAnimation();
                break;
            case R.id.menu_weibo:
                selectedMedia = SHARE_MEDIA.SINA;
                shareTo(selectedMedia);
                break;
            case R.id.menu_qzone:
                selectedMedia = SHARE_MEDIA.QZONE;
                shareTo(selectedMedia);
                break;
            case R.id.menu_weixin:
                selectedMedia = SHARE_MEDIA.WEIXIN;
                shareTo(selectedMedia);
                break;
            case R.id.menu_weixin_pyq:
                selectedMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareTo(selectedMedia);
                break;
            case R.id.menu_qq:
                selectedMedia = SHARE_MEDIA.QQ;
                shareTo(selectedMedia);
                break;
            case R.id.menu_delete:
                if (actionListener != null) {
                    // Delete dismisses at once, before onDelete runs; without a listener only the
                    // animated close happens.
                    dismiss();
                    actionListener.onDelete();
                }
                hideWithAnimation();
                break;
            case R.id.menu_copylink:
                if (actionListener != null) {
                    actionListener.onCopyLink();
                }
                hideWithAnimation();
                break;
            case R.id.menu_report:
                // The report dialog takes a Post, so one is built carrying only the goods' id and
                // the type code marked on the next line.
                Post post = new Post();
                post.setId(goods.getId());
                post.setType(6);//2手货
                PostItemClickListener.showReportDialog(fragment.getActivity(),post);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinds after every dismiss, whether it comes from the end of the slide-out or from the
        // delete item.
        ButterKnife.unbind(this);
    }

    /**
     * Only the key-down of BACK or MENU is consumed and turned into the animated close; key-up
     * events and all other keys return false and pass on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    hideWithAnimation();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {
    }

    private void showAtCenter() {
        // Anchored to the fragment's root view, so the fragment must already have its view.
        showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 分享给其他人。
     */
    private void shareTo(SHARE_MEDIA selectedMedia) {

        // Builds the image top to bottom: header, list capture, then the banner. Any exception
        // ends in the failure toast. For example, with no adapter or no items, captureList returns
        // null and the first use of listBitmap throws.
        try {
            Bitmap listBitmap = captureList(recyclerView);
            Bitmap headerBitmap = captureView(headerView);
            // appendBitmap takes its width from the header, so a list capture wider than the
            // header is cut off at the right.
            Bitmap Bitmap1 = appendBitmap(headerBitmap, listBitmap);
            Bitmap Bitmap2 = decodeSampled(fragment.getContext(), R.drawable.shear_icon_bottom1);

            int bottomWidth = listBitmap.getWidth();
            // Scaled to the list capture's width so the banner spans the image while keeping its
            // aspect ratio.
            Bitmap Bitmap3 = scaleBitmap(Bitmap2, bottomWidth );
            Bitmap thBitmap = appendBitmap(Bitmap1, Bitmap3);

            //保存下图片
            saveAndShare( selectedMedia, thBitmap);

        } catch (Exception e) {
            ToastUtils.show(fragment.getContext(), "分享失败");
        }

    }

    /**
     * Draws the view into a new bitmap of its current size; the view needs non-zero width and
     * height, or createBitmap throws. RGB_565 has no alpha channel, so the canvas is painted white
     * first and transparent parts of the view come out white.
     */
    public Bitmap captureView(View view) {
        Bitmap Bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(Bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        view.draw(canvas);
        return Bitmap;
    }

    /**
     * Writes the image on a Bolts background thread, then on the UI thread shares the file only if
     * the write succeeded and the fragment is still added. The menu starts closing right away
     * without waiting for the save.
     */
    public void saveAndShare(final SHARE_MEDIA selectedMedia, final Bitmap bitmap) {
        final File f = Niuren.getDuangNiuExternalStoragePublicDirectory();
        final String sj = String.valueOf(System.currentTimeMillis());

        Task.callInBackground(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // 保存图片至本地
                return saveImage();
            }

            public Boolean saveImage() {
                try {
                    // Every share overwrites the same file; its name must match the one read back
                    // in the continuation.
                    FileOutputStream out = new FileOutputStream(new File(f, "shearImage"+".jpg"));
                    if (out != null) {
                        // JPEG at quality 100; the bitmap is read here on the background thread
                        // after shareTo has returned.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        return true;
                    }

                } catch (IOException e) {
                    return false;
                }

                return false;
            }

        }).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                // The fragment may have been detached while the file was written; then nothing is
                // shared and the result is false.
                if (fragment == null || !fragment.isAdded()) {
                    return false;
                }

                if (task.getResult()) {
                    ShareHelper.from(fragment.getActivity()).shareImageFile(selectedMedia, new File(f, "shearImage.jpg"));
                }

                return true;

            }
        }, Task.UI_THREAD_EXECUTOR);
        hideWithAnimation();
    }


    /**
     * Renders the first rows through fresh view holders from the adapter, not the on-screen views,
     * so rows scrolled away still appear. Each holder is bound, measured at the RecyclerView's
     * width with free height, laid out and drawn. Row i is placed at i times the first row's
     * height. Example: 10 items with a 120 px first row give 6 rows in a 720 px tall bitmap, at y
     * = 0, 120, …, 600. Returns null when the adapter is null or empty.
     */
    public Bitmap captureList(RecyclerView recyclerView) {
        int count;
        Bitmap bitmap = null;
        Paint paint = null;
        Canvas canvas = null;
        Bitmap cacheView = null;
        int capture_count = 6;
        if (this.recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && (count = adapter.getItemCount()) >= 0) {
                // At most six rows are captured, or fewer when the adapter has fewer items.
                capture_count = count > 6 ? 6 : count;
                int height = 0;
                paint = new Paint();
                for (int i = 0; i < capture_count; i++) {

                    RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    holder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

                    // Each row's snapshot is copied onto the combined canvas and recycled at the
                    // end of the iteration.
                    cacheView = captureView(holder.itemView);
                    if (i == 0) {
                        height = holder.itemView.getMeasuredHeight();
                        if (cacheView != null) {
                            // Sized from the first row only: the RecyclerView's measured width,
                            // and the first row's height times the row count.
                            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height * capture_count, Bitmap.Config.RGB_565);
                            canvas = new Canvas(bitmap);
                            paint.setColor(Color.WHITE);
                            canvas.drawPaint(paint);
                            canvas.drawBitmap(cacheView, 0f, 0f, paint);
                        }

                    } else {
                        if (canvas == null)
                            canvas = new Canvas(bitmap);
                        if (cacheView != null) {
                            canvas.drawBitmap(cacheView, 0f, i * height, paint);
                        }
                    }
                    if (cacheView != null) {
                        recycleBitmap(cacheView);
                    }

                }

            }
        }
        return bitmap;
    }

    /**
     * Does nothing for a bitmap already recycled, so a repeated call on the same bitmap is
     * skipped.
     */
    public void recycleBitmap(Bitmap cacheView) {
        if (!cacheView.isRecycled()) {
            cacheView.recycle();
        }
    }

    /**
     * Stacks bitmap under headerBitmap. The result takes the header's width and config and the sum
     * of the two heights, with bitmap drawn from y equal to the header height. Example: a 1080x300
     * header over a 1080x720 list gives 1080x1020.
     */
    public Bitmap appendBitmap(Bitmap headerBitmap, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(headerBitmap.getWidth(), headerBitmap.getHeight() + bitmap
                .getHeight(), headerBitmap.getConfig());

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(headerBitmap, new Matrix(), null);
        canvas.drawBitmap(bitmap, 0f, headerBitmap.getHeight(), null);

        return result;
    }

    /**
     * Decodes the raw resource at half its width and height, a quarter of the pixels, in RGB_565;
     * scaleBitmap later stretches it to the list's width.
     */
    public Bitmap decodeSampled(Context context, int resoureid) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        InputStream is = context.getResources().openRawResource(resoureid);
        bitmap = BitmapFactory.decodeStream(is, null, options);
        return bitmap;
    }

    /**
     * Scales uniformly by width over source width, keeping the aspect ratio, with filtering on.
     * Example: a 540x100 source scaled to 1080 uses factor 2.0 and gives 1080x200.
     */
    public Bitmap scaleBitmap(Bitmap source, int width) {

        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        float scale = (float)width / (float)bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Read only when delete or copy-link is clicked; while it is null those items only close the
     * menu.
     */
    public void setActionListener(OnMenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 菜单操作的监听者，用于处理删除和复制链接的回调事件。
     */
    public interface OnMenuActionListener {
        /**
         * Called from onClick for the delete item, after the window has been dismissed.
         */
        void onDelete();
        /**
         * Called from onClick for the copy-link item, before the animated close starts.
         */
        void onCopyLink();
    }

    /**
     * The owner actions of the goods detail screen (UITransactionDetailsFragment).
     */
    public interface PopWindowListener {
        void setStatus();
        void deleteUnused();
    }
}
