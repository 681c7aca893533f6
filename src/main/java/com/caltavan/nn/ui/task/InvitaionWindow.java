/*
 * Shows a full-screen popup over an activity or fragment with a dimmed background, share targets,
 * a save item and a next item, sliding the panel up on open and down before closing. The
 * constructor inflates the layout, binds the views and starts the entry animation, and
 * showAtBottom then attaches the window. Background taps, back or menu keys, share and next all go
 * through animateOut, which calls dismiss only once the slide ends, and dismiss unbinds the views.
 * Share and next read the current QR image list and index from the hosting UIQRcodeFragment.
 * Saving copies Glide's disk-cached image into public storage on a background task and reports the
 * result with a toast on the UI thread.
 */
package com.caltavan.nn.ui.task;

import com.caltavan.nn.utils.NiuLogger;
import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own key listener for back and menu and as its own dismiss listener. Its
 * View.OnClickListener onClick serves the next and save items.
 */
public class InvitaionWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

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
    @Bind(R.id.share_linear_layout)
    LinearLayout shareLinearLayout;
    @Bind(R.id.menu_Save)
    LinearLayout menuSave;
    @Bind(R.id.menu_next)
    LinearLayout menuNext;
    @Bind(R.id.suppor_gold_over_tis)
    TextView supporGoldOverTis;
    @Bind(R.id.cancel)
    RelativeLayout cancel;
    @Bind(R.id.content_layout)
    LinearLayout contentLayout;
    @Bind(R.id.icon_line1)
    LinearLayout iconLine1;
    @Bind(R.id.icon_line2)
    LinearLayout iconLine2;
    /**
     * Root of the inflated layout, cached from getContentView. The animations and the postDelayed
     * icon scheduling all go through it.
     */
    private View contentView;
    /**
     * Set only by the fragment constructor after the activity constructor has run, so it is still
     * null while animateIn runs during construction.
     */
    private BaseFragment fragment;
    /**
     * Host activity captured at construction. saveWithPermission and the save-result check use
     * this field rather than getActivity.
     */
    private Activity activity;

    private SaveListener saveListener;

    /**
     * Callback for the save item. onClick only invokes it, so the listener decides whether to call
     * saveWithPermission.
     */
    public interface SaveListener {
        void onSave();
    }


    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Builds and shows the window in one step. The window is not returned, so callers cannot set a
     * SaveListener this way.
     */
    public static void showFromActivity(Activity activity) {
        new InvitaionWindow(activity).showAtBottom();
    }

    public static void showFromFragment(BaseFragment fragment) {
        new InvitaionWindow(fragment).showAtBottom();
    }


    public InvitaionWindow(BaseFragment fragment) {
        // Delegates inflation and setup to the activity constructor, then records the fragment.
        // The fragment makes showAtBottom anchor on the fragment's view and lets the share and
        // next items find the QR images.
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    public InvitaionWindow(Activity activity) {
        // Inflated with a null parent and sized MATCH_PARENT in both directions so the dim
        // background view can cover the whole screen.
        super(activity.getLayoutInflater().inflate(R.layout.ui_win_menu_invitation, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        // Focusable so the popup receives key events, and outside-touchable with a background
        // drawable set. The colour is fully transparent, so the dim effect comes only from the
        // layout's background view.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(this);

        contentView = getContentView();
        // The content view must be focusable in touch mode for onKey to receive back and menu
        // presses while the popup is up.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        ButterKnife.bind(this, contentView);

        // Tapping the dim area closes the popup through the exit animation instead of dismissing
        // at once.
        View background = contentView.findViewById(R.id.background);
        background.setClickable(true);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        // Called from the constructor, so the starting offsets and the animations are already in
        // place before showAtBottom attaches the window.
        animateIn();
    }

    @Override
    public void dismiss() {
        // super.dismiss closes the window and fires onDismiss. The unbind that follows clears
        // every bound field, so those fields may only be used while the window is open.
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN, so one press of back or menu starts one exit animation.
        // Returning true consumes the key, so the host does not also handle back. Other keys
        // return false and pass through.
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

    private void animateIn() {
        // The icons start on their own staggered timers, while the dim fades from 0 to 0.5 alpha
        // over 300 ms and the panel slides up over 400 ms.
        scheduleIconAnimations();
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0.0f);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();

        View content = contentView.findViewById(R.id.content_layout);
        // Measuring gives the panel a height to offset it by. Starting at a translationY equal to
        // that height puts the panel just below its resting place, and animating to 0 slides it
        // into view; a 600-pixel panel starts 600 pixels down.
        content.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setTranslationY(content.getMeasuredHeight());

        ViewCompat.animate(content).translationY(0).setDuration(400).start();
    }


    private void animateOut() {

        // Both the fade and the slide last 400 ms, so the dim is gone by the time the panel
        // leaves.
        ViewCompat.animate(contentView.findViewById(R.id.background))
                .alpha(0.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();

        View v = contentView.findViewById(R.id.content_layout);
        // Slides down by the height measured in animateIn, returning the panel to its starting
        // offset.
        ViewCompat.animate(v)
                .translationY(v.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // dismiss waits for the slide to finish, so the window is not torn down
                        // mid-animation. A cancelled animation never reaches here, and the window
                        // then stays open.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }


    @Override
    public void onDismiss() {
        // Runs on every dismissal, including ones that do not go through animateOut.
        EventBus.getDefault().unregister(this);
    }


    public void showAtBottom() {
        View panerView;
        // Anchors on the fragment's root view when a fragment was given, and on the activity's
        // decor view otherwise. If the fragment has no view yet, nothing is shown.
        if (fragment != null) {
            panerView = fragment.getView();
        } else {
            panerView = getActivity().getWindow().getDecorView();
        }

        if (panerView != null) {
            showAtLocation(panerView, Gravity.BOTTOM, 0, 0);
        }
    }

    public Activity getActivity() {
        // Prefers the fragment's current activity and falls back to the activity passed at
        // construction.
        if (fragment != null) {
            return fragment.getActivity();
        } else {
            return activity;
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @OnClick({R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq, R.id.menu_qq})
    public void onClickShare(View v) {
        // The binder calls this only for the five IDs below, so one of the cases sets platform.
        SHARE_MEDIA platform = null;
        switch (v.getId()) {
            case R.id.menu_weibo:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.menu_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.menu_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.menu_weixin_pyq:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.menu_qq:
                platform = SHARE_MEDIA.QQ;
                break;
        }

        // Sharing needs a hosting UIQRcodeFragment and an index inside its image list. Otherwise
        // nothing is shared, but the window still closes. The cast yields null when the window was
        // built from an activity, and the null check covers that case.
        UIQRcodeFragment uiQRcodeFragment = (UIQRcodeFragment) getFragment();
        if (uiQRcodeFragment != null && uiQRcodeFragment.qrImages != null && uiQRcodeFragment.index < uiQRcodeFragment.qrImages.size()) {
            ShareHelper.from(getActivity())
                    .shareImageUrl(
                            platform,
                            uiQRcodeFragment.qrImages.get(uiQRcodeFragment.index).getShare_qr_code());
        }
        animateOut();

    }

    /**
     * Saves at once when write access is granted. Otherwise it requests access with request code
     * 400 and does not start the save here.
     */
    public void saveWithPermission() {

        // 0 is the value of PackageManager.PERMISSION_GRANTED, so any other result means write
        // access is missing.
        if (ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            //申请写入文件的权限
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    400);
        } else {
            saveQrImage();
        }
    }


    @OnClick({R.id.menu_next, R.id.menu_Save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Advances the fragment's QR index, reloads its codes and then closes. This path
            // relies on the window having been built from a UIQRcodeFragment.
            case R.id.menu_next:
                ((UIQRcodeFragment) getFragment()).nextQrImage();
                ((UIQRcodeFragment) getFragment()).loadQrCodes();
                animateOut();
                break;
            case R.id.menu_Save:
                // Save only notifies the listener and leaves the window open. With no listener
                // set, the tap does nothing.
                if (saveListener != null) {
                    saveListener.onSave();
                }
                break;
        }
    }


    public void saveQrImage() {
        // The destination directory and Glide's photo cache directory are resolved on the calling
        // thread before the copy moves to a background task.
        final File dstDir = Niuren.getDuangNiuExternalStoragePublicDirectory();
        final File sourceDir = Glide.getPhotoCacheDir(Niuren.getInstance());
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File cacheFile;
                FileOutputStream output = null;
                FileInputStream input = null;
                boolean result = true;
                try {
                    // Reads the same current image as the share path but takes its app QR code
                    // URL. A null fragment or an out-of-range index throws here, and the catch
                    // reports it as a failure.
                    UIQRcodeFragment uiQRcodeFragment = (UIQRcodeFragment) getFragment();
                    // The disk cache file name is the SHA-256 of the image url
                    StringSignature urlKey = new StringSignature(uiQRcodeFragment.qrImages.get(uiQRcodeFragment.index).getApp_qr_code());
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    urlKey.updateDiskCacheKey(digest);

                    // The hex digest plus ".0" names the cached file. If no such file exists,
                    // cacheFile becomes null and opening the input below throws, which the catch
                    // turns into a false result.
                    String key = Util.sha256BytesToHex(digest.digest());
                    cacheFile = new File(sourceDir, key + ".0");
                    if (!cacheFile.exists()) {
                        cacheFile = null;
                    }
                    // Naming the copy by the current time in milliseconds makes each save a new
                    // file.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    output = new FileOutputStream(new File(dstDir,
                            fileName + ".png"));
                    input = new FileInputStream(cacheFile);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the file.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    // Any failure, from hashing to file access, yields false and is logged. The
                    // streams are closed in finally either way.
                    result = false;
                    NiuLogger.warn(e.getMessage(), e);
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        NiuLogger.warn(e.getMessage(), e);
                    }
                }
                return result;
            }
        }).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                // Runs on the UI thread and skips the toast, returning false, when the activity is
                // gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return false;
                }
                // Success shows a formatted string that includes the destination directory, and
                // failure shows a fixed message.
                if (task.getResult()) {
                    Toast.makeText(getAppContext(), getActivity().getString(R.string.post_photo_write_success,
                            dstDir), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getAppContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    public static Bitmap decodeRawBitmap(Context context, int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888 for opaque
        // images.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(id);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    private Context getAppContext() {
        // Toasts, permission checks and dp conversions use the application context from Niuren,
        // not the host activity.
        return Niuren.getContext();
    }


    /**
     * Count of the visible icons scheduled so far in each row, used to space their start delays.
     * Both counts are reset on each scheduling pass.
     */
    private int line1AnimCount;
    private int line2AnimCount;

    public void scheduleIconAnimations() {
        line1AnimCount = 0;
        line2AnimCount = 0;

        // Walks both rows in one loop up to the length of the longer row, skipping indexes past
        // the end of the shorter one.
        int children1 = iconLine1.getChildCount();
        int children2 = iconLine2.getChildCount();
        int maxChildren = children1 > children2 ? children1 : children2;

        for (int i = 0; i < maxChildren; i++) {
            if (i < children1) {
                final View icon1 = iconLine1.getChildAt(i);
                if (icon1.getVisibility() == View.VISIBLE) {

                    // Each row counts only its visible icons, so the delays run 0, 50, 100 ms
                    // without gaps. A row of visible, gone, visible starts its icons at 0 and 50
                    // ms, and both rows start together.
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIconIn(icon1);
                        }
                    }, line1AnimCount * 50);
                    line1AnimCount++;
                }
            }

            if (i < children2) {
                final View icon2 = iconLine2.getChildAt(i);
                if (icon2.getVisibility() == View.VISIBLE) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIconIn(icon2);
                        }
                    }, line2AnimCount * 50);
                    line2AnimCount++;
                }

            }
        }
        Log.e("TAG", "getAnimView: " + line1AnimCount + "," + line2AnimCount);
    }

    private void animateIconIn(View v) {
        AnimatorSet animatorSet = new AnimatorSet();

        // moveIn rises from 80 dp below to 8 dp above rest in 300 ms while the fade runs for 700
        // ms. move starts when moveIn ends and goes -8, 0, 4, 0 dp, a small bounce that settles at
        // rest.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(v, "translationY", DensityUtils.dpToPx(getAppContext(), 80f), DensityUtils.dpToPx(getAppContext(), -8f));
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        ObjectAnimator move = ObjectAnimator.ofFloat(v, "translationY", DensityUtils.dpToPx(getAppContext(), -8f), 0f, DensityUtils.dpToPx(getAppContext(), 4f), 0f);

        moveIn.setDuration(300);
        fadeIn.setDuration(700);
        move.setDuration(300);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(moveIn).with(fadeIn).before(move);

        animatorSet.start();
    }
}
