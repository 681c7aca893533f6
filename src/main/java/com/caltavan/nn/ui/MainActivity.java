package com.caltavan.nn.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.apk.UpdateCallback;
import com.caltavan.nn.apk.UpdateManager;
import com.caltavan.nn.apk.UpdateResponse;
import com.caltavan.nn.audio.AudioPlaybackManager;
import com.caltavan.nn.audio.PlayState;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.UserConfig;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.NetImageResponse;
import com.caltavan.nn.entity.response.RemindResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserConfigResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.MainDataLoader;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.im.conversation.ConversationPresenter;
import com.caltavan.nn.im.event.dispatcher.UserEventDispatcher;
import com.caltavan.nn.lifecycle.OperationTimeReporter;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.BaseMarker;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.MessageEvent;
import com.caltavan.nn.ui.event.MessageWrapper;
import com.caltavan.nn.ui.event.TitleHolder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.event.ValueHolder;
import com.caltavan.nn.ui.follow.FollowFeedFragment;
import com.caltavan.nn.ui.club.UIClubWordsFragment;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.message.MessageFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.user.UserHomePageFragment3;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.utils.GalleryImageUtils;
import com.caltavan.nn.utils.ImageCacheFiles;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.StringUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.DNFragmentTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements View.OnTouchListener,
        Remind.DataSetChangeListener, UserEventDispatcher.UserEventListener, BaseMarker,
        EasyPermissions.PermissionCallbacks {


    /**
     * 返回键处理
     */
    private static final int MSG_RESET_BACK = 1;
    private static final int MSG_EXIT_APP = 2;
    private boolean messageTabVisited = false;
    private Handler backHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_RESET_BACK:
                    backPressedOnce = false;
                    break;
                case MSG_EXIT_APP:
                    exitApp();
                    break;
            }
            return false;
        }
    });
    private boolean backPressedOnce = false;
    private int backDelayMs = 2 * 1000;
    public boolean homePressed;
    public static boolean inForeground = true;
    private boolean kickDialogShowing;
    private static final int PERMISSION_REQUEST_CODE = 101;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAppUpdate(this);
        EventBus.getDefault().register(this);
        ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.ui_main_tab, null);
        setContentView(rootView);

        audioBar = rootView.findViewById(R.id.bar_audio);
        audioBar.setVisibility(View.GONE);
        progressBar = audioBar.findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (voiceHandler != null && currentVoice.getState() == PlayState.PLAY) {
                    int progress = seekBar.getProgress();
                    currentVoice.setCurrentPositionMs(progress);
                    Niuren.audiomanager.seek(currentVoice);
                }
            }
        });
        timeView = audioBar.findViewById(R.id.time);
        nameView = audioBar.findViewById(R.id.name);
        audioBar.setClickable(true);
        audioBar.setOnClickListener(this);
        audioBar.findViewById(R.id.voice_play_status).setOnClickListener(this);

        Niuren.audiomanager.addListener(voiceListener);
        if (voiceHandler == null) {
            voiceHandler = new Handler(Looper.myLooper(), voiceCallback);
        }

        tabWidget = rootView.findViewById(android.R.id.tabs);
        tabHost = rootView.findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        LayoutInflater layoutInflater = getLayoutInflater();

        addTab(layoutInflater, "search", R.layout.main_tab_search, UIFind3Fragment.class);
        addTab(layoutInflater, "home", R.layout.main_tab_club_favorites, UIClubWordsFragment.class);
        addTab(layoutInflater, "dt", R.layout.main_tab_dt, FollowFeedFragment.class);
        addTab(layoutInflater, "message", R.layout.main_tab_message, MessageFragment.class);
        addTab(layoutInflater, "my", R.layout.main_tab_me, UserHomePageFragment3.class);


        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(final String tabId) {
                Glide.get(MainActivity.this).clearMemory();
                //标记进入过消息列表
                if (!messageTabVisited && "message".equals(tabId)) {
                    messageTabVisited = true;
                }
                audioBar.setVisibility(isHomeAudioPlaying() ? View.VISIBLE : View.GONE);
            }
        });
        Niuren.remind.addDataSetChangeListener(this);
        if (!UserSession.isLoggedIn()) {
            tabHost.setCurrentTabByTag("search");
        } else {
            loadInitData();
            initApiManager();
            //加载广告
            loadTopAds();
        }
        requestPermissions();

        tabWidget.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                if (EasyPermissions.hasPermissions(MainActivity.this, perms)) {
                    saveTabBarScreenshot();
                }
            }
        });

        UserEventDispatcher.getInstance().addListener(this);

        OperationTimeReporter.flushOperationTimes();
        refreshBadges();
    }
    @Override
    public void onForceOffline() {
        if (!kickDialogShowing) {
            kickDialogShowing = true;
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("你的账号一不小心被其他人挤掉了~请重新登录")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UserEventDispatcher.getInstance().reloginIm();
                            kickDialogShowing = false;
                        }
                    })
                    .setNeutralButton("否",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            kickDialogShowing = false;
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            kickDialogShowing = false;
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onUserSigExpired() {

    }

    @Override
    public void onConnected() {

    }


    @Override
    public void onChanged() {
        bolts.Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                refreshBadges();
                return true;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }


    private Handler voiceHandler;
    private TabWidget tabWidget;
    private DNFragmentTabHost tabHost;
    private StringBuffer timeBuffer;

    public TabHost getTabHost() {
        return this.tabHost;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inForeground) {
            // program start from background
            inForeground = true;
            Log.i("main", "程序从后台唤醒");
            OperationTimeReporter.recordOperationTime();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppInForeground()) {
            inForeground = false;
            Log.i("main", "程序进入后台");
        }
    }

    /**
     * 判断当前app前后台状态
     */
    @Override
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UpdateManager.setUpdateCallback(null);
        Niuren.remind.removeDataSetChangeListener(this);
        Niuren.audiomanager.removeListener(voiceListener);
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(null);
        }
        UserEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommentPopup.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment != null) {
        }
    }


    private void addTab(LayoutInflater inflater, String tag, int icon, Class<?> cls) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        View view = inflater.inflate(icon, tabWidget, false);
        tabSpec.setIndicator(view);
        tabHost.addTab(tabSpec, cls, null);
        view.setOnTouchListener(this);
        view.setTag(tag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrapper messageWrapper) {
        com.caltavan.nn.entity.Message message = messageWrapper.getMessage();
        updateRemindBadge(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder value) {
        int num = value.getValue();
        if (num == View.GONE) {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(this, perms)) {
                saveTabBarScreenshot();
            }
        }
        tabWidget.setVisibility(num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        updateRemindBadge(messageEvent.getMessage());
    }

    private void updateRemindBadge(com.caltavan.nn.entity.Message message) {
        if (message != null) {
            switch (message.getType()) {
                case 0:
                case 4:
                case 5:
                    if (!message.read) {
                        Niuren.remind.add_unread_num_message(1).notifyChanged();
                    }
                    break;
                case 1:
                    Niuren.remind.add_unread_num_at(1).notifyChanged();
                    Niuren.remind.setIcon(message.getIcon());

                    break;
                case 2:
                case 8:
                    Niuren.remind.setIcon(message.getIcon());
                    Niuren.remind.add_unread_num_comment(1).notifyChanged();
                    break;
                case 7:
                    Niuren.remind.add_unread_num_interest(1).notifyChanged();
                    break;
                case 10:
                    Niuren.remind.unread_num_friend_apply(message.notice).notifyChanged();
                    break;
                case 11:
                    Niuren.remind.unread_num_product(message.notice).notifyChanged();
                    break;
                case 12:
                    Niuren.remind.unread_num_event(1).notifyChanged();
                    break;
                case 18:
                    Niuren.remind.unread_num_friend_gold(1).notifyChanged();
                    break;
                case 19:
                    Niuren.remind.unread_num_task(message.notice).notifyChanged();
                    break;
                case 20:
                    Niuren.remind.unread_num_today(message.notice).notifyChanged();
                    break;
                case 27:
                    Niuren.remind.unread_num_club_favorite(message.notice).notifyChanged();
                    break;
                case 28:
                    Niuren.remind.unread_num_mypage(message.notice).notifyChanged();
                    break;
                case 31:
                    Niuren.remind.unread_num_my_gold(message.notice).notifyChanged();
                    break;
                default:
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleHolder holder) {
        if (holder.resId != 0) {
            holder.text = getString(holder.resId);
        }

        ToastUtils.makeText(MainActivity.this, holder.text, ToastUtils.Duration.LONG).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAction userAction) {
        if (userAction.isTypeOne()) {
            Niuren.socket.connect(String.valueOf(UserSession.getCurrentUserId()));
            tabHost.setCurrentTabByTag("search");
            loadInitData();
            initApiManager();

        } else {
            tabHost.setCurrentTabByTag("search");
            Niuren.remind.reset();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder holder) {
        if (UserSession.isCurrentUser(holder.getUser())) {
            UserController.loadMain();
        }
    }

    private void refreshBadges() {
        refreshTodayBadge();
        refreshClubBadge();
        refreshDynamicBadge();
        refreshMessageBadge();
        refreshMyBadge();
    }

    /**
     * 刷新社团角标
     */
    private void refreshClubBadge() {
        TextView clubBadgeView = tabHost.getTabWidget().findViewById(R.id.main_tab_club).findViewById(R.id.number);
        clubBadgeView.setVisibility(View.GONE);
    }

    /**
     * 刷新动态turn角标
     */
    private void refreshDynamicBadge() {
        int unreadNum = Niuren.remind.unread_num_club_favorite;
        TextView dynamicTurnBadgeView = tabHost.getTabWidget().findViewById(R.id.main_tab_dynamic).findViewById(R.id.number);
        if (unreadNum > 0) {
            dynamicTurnBadgeView.setVisibility(View.VISIBLE);
        } else {
            dynamicTurnBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新消息角标
     */
    private void refreshMessageBadge() {
        if (tabHost == null) return;
        int totalUnreadNum = Niuren.remind.getTotalConversationUnreadNum();
        TextView messageBadgeView = tabHost.getTabWidget().findViewById(R.id.main_tab_message).findViewById(R.id.number);
        if (totalUnreadNum > 0) {
            messageBadgeView.setVisibility(View.VISIBLE);
            CharSequence text = messageBadgeView.getText();

            if (!TextUtils.isEmpty(text) &&
                    StringUtils.isNumeric(text.toString())) {
                if (Integer.parseInt(text.toString()) != totalUnreadNum) {
                    animateBadge(messageBadgeView);
                }
            }

            if (totalUnreadNum > 99) {
                messageBadgeView.setText("•••");
            } else {
                messageBadgeView.setText(String.valueOf(totalUnreadNum));
            }
        } else {
            messageBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新我的角标
     */
    private void refreshMyBadge() {
        if (tabHost == null) return;
        TextView meTurnBadgeView = tabHost.getTabWidget().findViewById(R.id.main_tab_me).findViewById(R.id.number);
        int totalUnreadNum = Niuren.remind.getTotalMyUnreadNum();
        if (UserSession.isLoggedIn() && totalUnreadNum > 0) {
            meTurnBadgeView.setVisibility(View.VISIBLE);
        } else {
            meTurnBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新今日角标
     */
    private void refreshTodayBadge() {
        if (tabHost == null) return;
        TextView todayBadgeView = tabHost.getTabWidget().findViewById(R.id.main_tab_today).findViewById(R.id.number);
        int totalUnreadNum = Niuren.remind.getTotalToady();
        if (UserSession.isLoggedIn() && totalUnreadNum > 0) {
            todayBadgeView.setVisibility(View.VISIBLE);
        } else {
            todayBadgeView.setVisibility(View.GONE);
        }
    }

    private void animateBadge(View view) {
        if (view == null) return;
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(300);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleAnimatorSet.start();
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    private void exitApp() {
        homePressed = true;
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                return super.dispatchKeyEvent(event);
            }
            if (!backPressedOnce) {
                backPressedOnce = true;
                backHandler.sendMessageDelayed(backHandler.obtainMessage(MSG_RESET_BACK), backDelayMs);
                BaseFragment.showToastInActivity(this, getString(R.string.toast_app_next_ext));
            } else {
                backHandler.removeMessages(MSG_RESET_BACK);
                backHandler.sendEmptyMessage(MSG_EXIT_APP);
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            homePressed = true;
        }

        return super.dispatchKeyEvent(event);
    }


    public void saveTabBarScreenshot() {
        tabWidget.setDrawingCacheEnabled(true);
        Bitmap cache = tabWidget.getDrawingCache();
        final Bitmap bitmap = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
        tabWidget.setDrawingCacheEnabled(false);

        bolts.Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                File f = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mTabWidget.0");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return null;
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!UserSession.isLoggedIn() && !"search".equals(v.getTag())) {
                UILauncherActivity.start(this);
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.equals(getTabHost().getCurrentTabView())) {
            String tag = tabHost.getCurrentTabTag();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
                return true;
            }
        }
        return false;
    }

    public interface Refreshable {
        public void refresh();
    }


    /**
     * 检查app更新
     */
    public void checkAppUpdate(Context context) {
        UpdateManager.setUpdateCallback(new UpdateCallback() {
            @Override
            public void onUpdateResult(int result, UpdateResponse response) {
                switch (result) {
                    case 1:
                        AppPrefs.setUpdateVersion(true);
                        refreshMyBadge();
                        break;
                    case 2:
                        AppPrefs.setUpdateVersion(false);
                        break;
                    default:
                        break;
                }
            }
        });

        UpdateManager.checkUpdate(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // permissions granted
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    // permissions denied: offer the settings dialog
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?",
                    PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //TODO 这段代码有点难理解
        if (!homePressed) {
            homePressed = false;
        }
    }

    /**
     * 初始化用户数据
     */

    private void loadInitData() {
        //重置红点
        loadRemind();
        loadUserConfig();
    }

    /**
     * 初始化首页广告
     * 三步曲   1:加载数据2:制作缓存3:显示广告
     */

    private void loadTopAds() {
        RequestParams params = RequestParams.create();
        params.put("image_width", ScreenUtils.getScreenWidth(this));
        params.put("image_height", ScreenUtils.getScreenHeight(this));
        RequestBuilder.create(this).get("http://api.example/common/top/ad").setParams(params).setResponseClass(NetImageResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, final Response response) {
                        super.onJsonSuccess(request, response);
                        if (!response.isEmptyList()) {
                            bolts.Task.callInBackground(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    final NetImageResponse imageResponse = (NetImageResponse) response;
                                    final ArrayList images = (ArrayList) imageResponse.getElastic();
                                    final List<NetImage> imageList = imageResponse.getData();
                                    if (!isCollectionEmpty(imageList)) {
                                        final NetImage image = imageList.get(0);
                                        File file = ImageCacheFiles.getCacheFile(image.getIcon());
                                        if (file == null || !file.exists()) {
                                            Glide.with(MainActivity.this).load(image.getIcon())
                                                    .animate(GalleryImageUtils.createFadeInListener())
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .listener(new RequestListener<String, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            showAd(image);
                                                            showAdImage(images, 4000l);
                                                            return false;
                                                        }
                                                    }).into(1, 1);
                                        } else {
                                            showAdImage(images, 4000l);
                                            showAd(image);
                                        }
                                    }
                                    return null;
                                }
                            });

                        } else {
                            //无广告
                            NetImageResponse imageResponse = (NetImageResponse) response;
                            if (imageResponse != null) {
                                ArrayList<String> images = (ArrayList) imageResponse.getElastic();
                                if (images != null && images.size() != 0) {
                                    showAdImage(images, 0l);
                                }
                            }
                        }
                    }
                });
    }

    public void showAd(NetImage netImage) {
        if (UserSession.isLoggedIn()) {
            ADActivity.startWithNetImage(MainActivity.this, netImage, 1);
        }

    }

    public void showAdImage(final ArrayList<String> images, long delayMillis) {
        if (images != null && images.size() > 0) {
            if (tabHost != null) {
                tabHost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(MainActivity.this).load(images.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        ADActivity.startWithUris(MainActivity.this, images, 2);
                                        return false;
                                    }
                                }).into(1, 1);
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * 加载提醒数据
     */

    private void loadRemind() {
        RequestBuilder.create(MainActivity.this).get("http://api.example/common/top/init_data_v121")
                .setResponseClass(RemindResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        bolts.Task.callInBackground(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                String value = AppPrefs.getString("remind");
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        Remind remind = new GsonBuilder().create().fromJson(value, Remind.class);
                                        Niuren.remind.set(remind);
                                    } catch (JsonSyntaxException e) {
                                        NiuLogger.errorWithMessage(e, e.getMessage());
                                    }
                                }
                                long count = ConversationPresenter.getGroupUnreadCount();
                                Niuren.remind.unread_num_im_group((int) count);
                                long friendCount = ConversationPresenter.getC2cUnreadCount();
                                Niuren.remind.unread_num_im_friends((int) friendCount);
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (null != response && response.isSuccess()) {
                            final Remind remind = (Remind) response.getData();
                            bolts.Task.callInBackground(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    Niuren.remind.set(remind);
                                    AppPrefs.putString("remind", new GsonBuilder().create().toJson(remind));
                                    return true;
                                }
                            });
                            long count = ConversationPresenter.getGroupUnreadCount();
                            Niuren.remind.unread_num_im_group((int) count);
                            long friendCount = ConversationPresenter.getC2cUnreadCount();
                            Niuren.remind.unread_num_im_friends((int) friendCount);

                            User user = UserSession.getCurrentUser();
                            if (null != user && null != remind) {
                                user.setCountDownSeconds(remind.count_down_seconds);
                                Niuren.remind.notifyChanged();
                            }
                        }
                    }
                });
    }


    private void initApiManager() {
        Niuren.apimanager.enqueue(RequestTaskManager.newTask(new MainDataLoader()).setEnabled(false));
    }

    private void loadUserConfig() {
        ApiRequester requester = ApiRequester.create(MainActivity.this);
        requester.add(requester.buildJson("http://api.example/user/setting/info", RequestParams.create(), UserConfigResponse.class, new ResultCallback<Response>(MainActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (response.isSuccess()) {
                    UserConfigResponse userConfigResponse = (UserConfigResponse) response;
                    UserConfig userConfig = (UserConfig) userConfigResponse.getData();
                    AppPrefs.setPayChangeNickname(userConfig.getPay_change_nickname());
                    AppPrefs.setFreeChangeNicknameNum(userConfig.getFree_change_nickname_num());
                    AppPrefs.saveUserConfig(userConfig);
                }
            }
        }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View audioBar;
    private SeekBar progressBar;
    private TextView timeView;
    private TextView nameView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.voice_play_status:
                if (Niuren.audiomanager.getState() == PlayState.PLAY) {
                    Niuren.audiomanager.pause(Niuren.audiomanager.getCurrentVoice());
                } else {
                    Niuren.audiomanager.play(Niuren.audiomanager.getCurrentVoice());
                }
                break;
            case R.id.bar_audio:
                if (currentVoice != null && currentVoice.getValue() != null) {
                    PostDetailFragment2.open(this, currentVoice.getValue(), null);
                }
                break;
        }
    }

    private boolean isCurrentVoice(Voice voice) {
        if (currentVoice == null || voice == null) {
            return false;
        }
        return currentVoice.getUrl().equals(voice.getUrl());
    }


    private String formatTime(long timeMs) {
        if (timeBuffer == null) {
            timeBuffer = new StringBuffer(5);
        } else {
            timeBuffer.delete(0, timeBuffer.length());
        }
        return AudioPlaybackManager.formatTime(timeMs);
    }

    private void resetAudioBar() {
        if (audioBar != null) {
            audioBar.setVisibility(View.GONE);

        }
        updateAudioProgress(0, 0);
    }

    private boolean isHomeAudioPlaying() {
        String tag = tabHost.getCurrentTabTag();
        return audioBar != null && "home".equals(tag) && currentVoice != null && currentVoice.getState() == PlayState.PLAY;
    }

    private void updateAudioProgress(long timeMs, long current) {
        if (progressBar != null) {
            String time = formatTime(timeMs);
            String currentTime = formatTime(current);
            timeView.setText(currentTime + "/" + time);
        }
        if (progressBar != null) {
            progressBar.setMax((int) timeMs);
            progressBar.setProgress((int) current);
        }
    }

    AudioPlaybackManager.PlaybackListener voiceListener = new AudioPlaybackManager.PlaybackListener() {
        @Override
        public void onProgress(Voice voice, long timeMs, long current) {
            voiceHandler.sendMessage(voiceHandler.obtainMessage(MSG_VOICE_PROGRESS, (int) timeMs, (int) current, voice));
        }

        @Override
        public void onPlay(Voice voice) {
            voiceHandler.sendMessage(voiceHandler.obtainMessage(MSG_VOICE_PROGRESS, (int) voice.getTimeMs(), (int) voice.getCurrentPositionMs(), voice));
        }

        @Override
        public void onPause(Voice voice) {
            voiceHandler.sendMessage(voiceHandler.obtainMessage(MSG_VOICE_STOP, voice));
        }

        @Override
        public void onStop(Voice voice) {
            voiceHandler.sendMessage(voiceHandler.obtainMessage(MSG_VOICE_STOP, voice));
        }
    };
    private Voice currentVoice;
    private static final int MSG_VOICE_PROGRESS = 1;
    private static final int MSG_VOICE_STOP = 2;
    private Handler.Callback voiceCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            currentVoice = (Voice) msg.obj;
            switch (msg.what) {
                case MSG_VOICE_PROGRESS:
                    if (isHomeAudioPlaying()) {
                        audioBar.setVisibility(View.VISIBLE);
                    }
                    int time = msg.arg1;
                    int current = msg.arg2;
                    updateAudioProgress(time, current);
                    Post mPost = currentVoice.getValue();
                    if (mPost != null && mPost.getUser() != null) {
                        nameView.setText(mPost.getUser().getNickname());
                    }
                    break;
                case MSG_VOICE_STOP:
                    if (currentVoice != null) {
                        currentVoice.setState(PlayState.STOP);
                    }
                    resetAudioBar();
                    break;
            }
            return false;
        }
    };


}
