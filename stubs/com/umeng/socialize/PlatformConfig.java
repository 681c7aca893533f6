// Stand-in for Umeng Share (com.umeng.socialize): the app keys of each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * One APPIDPlatform per SHARE_MEDIA value is made when the class loads, so getPlatform finds an
 * entry for every platform. The setters fill shared keys into paired platforms, such as WeChat and
 * its circle.
 */
public class PlatformConfig {
    public interface Platform {
        SHARE_MEDIA getName();

    }

    public static class APPIDPlatform implements Platform {
        private final SHARE_MEDIA media;
        public String appId;
        public String appkey;
        public String redirectUrl;

        public APPIDPlatform(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public SHARE_MEDIA getName() {
            return media;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    static {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            CONFIGS.put(media, new APPIDPlatform(media));
        }
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return CONFIGS.get(media);
    }

    private static void set(SHARE_MEDIA media, String id, String key, String redirectUrl) {
        APPIDPlatform platform = (APPIDPlatform) CONFIGS.get(media);
        platform.appId = id;
        platform.appkey = key;
        platform.redirectUrl = redirectUrl;
    }

    public static void setWeixin(String appId, String appSecret) {
        set(SHARE_MEDIA.WEIXIN, appId, appSecret, null);
        set(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret, null);
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId, appKey, null);
        set(SHARE_MEDIA.QZONE, appId, appKey, null);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appKey, appSecret, redirectUrl);
    }
}
