/*
 * Application subclass that starts the app's shared services and exposes them through static
 * fields and accessors. onCreate records the instance, builds the Volley queue, the request and
 * audio managers and the LoopService thread, then calls init(). init() configures Umeng sharing
 * and creates the external-storage folders, then restores the user session and opens the socket
 * connection. Bugly crash reporting is set up last. The mkdirs*, get*Path and folder getters all
 * resolve under one root folder on external storage and create missing folders on each call, so
 * callers can use the returned path directly.
 */
package com.caltavan.nn;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.caltavan.nn.audio.AudioPlaybackManager;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.http.NetStack;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.lifecycle.ActivityLifecycleMonitor;
import com.caltavan.nn.socket.SocketConnection;
import com.caltavan.nn.socket.SocketConnectionImpl;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.SignatureUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Niuren extends Application{
    public static final String DIR_ROOT = "doniuren";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_STICKER = "sticker";
    public static final String DIR_AUDIO = "audio";
    public static final String DIR_APK = "apk";
    public static final String DIR_DUANGNIU = "DuangNiu";

    /**
     * Assigned in onCreate; getContext and getInstance return null before then.
     */
    private static Niuren mContext;
    private static RequestQueue requestQueue;

    /**
     * Assigned once in onCreate. LoopService reaches these through Niuren, calling
     * apimanager.dispatchCallback and audiomanager.dispatch on its thread.
     */
    public static RequestTaskManager apimanager;
    public static AudioPlaybackManager audiomanager; //媒体播放任务管理器
    public static LoopService loopService; //循环服务

    public static final Remind remind = new Remind();

    /**
     * Set from the installed package's versionCode in onCreate; it stays 0 before then or if the
     * lookup fails.
     */
    public static int VERSION = 0;
    /**
     * Created, registered and connected at the end of init(); null until then.
     */
    public static SocketConnection socket;

    public static class Constants2{
        public static final int  CODE_LOW = 792;
        public static final int  CODE_HIGH = 1400047004;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.openActivityDurationTrack(false);
        mContext = this;
        // Registered first, so the lifecycle monitor receives callbacks for every activity created
        // afterwards.
        registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.getInstance());
        ImManager.init(this);
        requestQueue = Volley.newRequestQueue(this, new NetStack());

        // The ClearCacheRequest queued here empties a disk cache rooted at the "volley" folder
        // inside the app's internal cache dir when the queue processes it.
        File cacheDir = new File(getCacheDir(), "volley");
        if (cacheDir != null){
            DiskBasedCache diskCache = new DiskBasedCache(cacheDir);
            requestQueue.add(new ClearCacheRequest(diskCache, null));
        }

        // Both managers exist before the LoopService starts, because its handler forwards messages
        // to them; start() prepares the looper and handler on the new thread asynchronously.
        apimanager = new RequestTaskManager(this);
        audiomanager = new AudioPlaybackManager(this);
        loopService = new LoopService(this);
        loopService.start();

        //设置运行环境
        init();

        //初始化版本号
        VERSION = getVersionCode(this);

        //初始化bugly
        CrashReport.setIsDevelopmentDevice(mContext, false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // A report delay of 0 sends crash reports without waiting.
        strategy.setAppReportDelay(0);
        Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before onCreate loads classes from
        // secondary dex files; Tinker is installed right after it.
        MultiDex.install(base);
        //需要在 Application 的 attachBaseContext 调用 Beta.installTinker()
        Beta.installTinker();
    }

    /**
     * Returns the queue built in onCreate, or null if onCreate has not run yet.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
        }

        return requestQueue;
    }

    private void init(){

        MobclickAgent.enableEncrypt(true);//加密上传数据
        //友盟log
        Log.LOG = true;

        //友盟第三方分享初始化
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        Config.isNeedAuth = true;
        UMShareAPI.get(this).setShareConfig(config);

        //显示log
        Config.DEBUG = true;

        // Creates the root, cache and apk folders up front; wiriteNomedia below writes into the
        // cache folder.
        mkdirshRoot();
        mkdirsCache();
        mkdirsApk();

        //隐藏媒体文件
        wiriteNomedia();

        //初始化其他第三平台
        initOhterPlatform();
        AppPrefs.getPrefs(this);

        //恢复登陆状态
        autoLogin();
        logSign();
        socket = new SocketConnectionImpl(this);
        socket.register();
        socket.connect();
    }

    /**
     * Creates an empty .nomedia file in the cache folder only when it is missing; any exception
     * from the creation is caught and discarded, so startup continues without it.
     */
    private void wiriteNomedia(){
        String path = getCachePath();
        File _f = new File(path, ".nomedia");
        if(!_f.exists()){
            try {
                _f.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    public void logSign(){
        NiuLogger.debug(SignatureUtils.getInstalledSignature(this));
    }

    /**恢复登陆状态*/
    public static void autoLogin(){
        // The observer is added before restoreSession, so if the restore triggers onLogin, Bugly
        // is tagged with the restored user's id.
        UserSession.addObserver(new UserSession.UserObserver(){
            @Override
            public void onLogin() {
                super.onLogin();
                //设置用户id
                Bugly.setUserId(getContext(), String.valueOf(UserSession.getCurrentUserId()));
            }
        });
        UserSession.restoreSession();
    }

    public static Context getContext(){
        return mContext;
    }

    public static Niuren getInstance() {
        return mContext;
    }

    /**
     * The boolean from mkdirs is not checked, so the path is returned even when the folder could
     * not be created.
     */
    public static final File mkdirshRoot(){
        File file = Environment.getExternalStorageDirectory();
        File df = new File(file, DIR_ROOT);
        df.mkdirs();
        return df;
    }

    /**
     * Alias of mkdirshRoot; like the other getters here, it creates the folder as a side effect.
     */
    public static final File getRootPath(){
        return mkdirshRoot();
    }

    public static final File mkdirsCache(){
        File file = mkdirshRoot();
        File cache = new File(file, DIR_CACHE);
        cache.mkdirs();
        return cache;
    }

    public static final File getCache(){
        return mkdirsCache();
    }

    public static final File getSticker(){
        File file = mkdirshRoot();
        File cache = new File(file, DIR_STICKER);
        cache.mkdirs();
        return cache;
    }

    /**
     * Resolves dir under the root; for example mkdirs("audio") yields doniuren/audio on external
     * storage, which is what getAudioPath returns.
     */
    public static final File mkdirs(String dir){
        File file = mkdirshRoot();
        File cache = new File(file, dir);
        cache.mkdirs();

        return cache;
    }

    public static final File mkdirsApk(){
        File file = mkdirshRoot();
        File cache = new File(file, DIR_APK);
        cache.mkdirs();

        return cache;
    }

    /**返回斗牛的对外公共目录*/
    public static File getDuangNiuExternalStoragePublicDirectory(){
        File file = mkdirshRoot();
        File cache = new File(file, DIR_DUANGNIU);
        cache.mkdirs();

        return cache;
    }

    public static final String getCachePath(){
        return mkdirsCache().getPath();
    }

    public static final String getAudioPath(){
        return mkdirs(DIR_AUDIO).getPath();
    }

    public static final String getApkPath(){
        return mkdirsApk().getPath();
    }

    /**
     * 获取扩展SD卡存储目录
     */
    public static List<String> getExtSDCardPath()
    {
        // Runs the mount command and keeps the second space-separated field of each line that
        // mentions extSdCard, if it is a directory. For example, "/dev/block/vold/179:1
        // /storage/extSdCard vfat rw" gives /storage/extSdCard. Any exception ends the scan, and
        // the paths found so far are returned, possibly an empty list.
        List<String> lResult = new ArrayList<String>();
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line = null;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    String [] arr = line.split(" ");
                    // A matching line with no space leaves arr with one element; the access then
                    // throws and the catch below ends the scan.
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        }
        return lResult;
    }


    /**打印所有存储卷路径*/
    public void ss()
    {
        // getVolumePaths is a hidden StorageManager method, so it is looked up and invoked by
        // reflection. Each returned path is printed to stdout, and lookup or invocation errors
        // only print a stack trace.
        StorageManager mStorageManager = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            Method  getVolumePaths  = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            Object result = getVolumePaths.invoke(mStorageManager);
            for(int i = 0 ; i < ((String[])result).length ; i++ )
            {
                System.out.println(((String[])result)[i]);
            }
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

    }

    // 第三方平台
    public void initOhterPlatform(){
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");

    }

    /**
     * Returns 0 if the package lookup fails; onCreate stores the result in VERSION.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" if the package lookup fails.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "1.0.0";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * These memory and termination callbacks only delegate to the superclass.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


}
