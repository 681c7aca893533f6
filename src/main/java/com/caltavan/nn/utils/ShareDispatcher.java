/*
 * Wraps the Umeng share SDK to share a link card to the platforms in the platforms array.
 * showBoard() builds a share board whose click calls share() for the chosen platform, and open()
 * displays it. share() fills in defaults for an empty link, image, title or text, shortens the
 * text, and sends a UMWeb card. A successful share is reported to the club server with the club
 * id, plus the user id when someone is logged in. A toast then shows the gold reward if the reply
 * carries one.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.jsoup.Jsoup;

/**
 * 封装友盟的分享面板和分享操作。
 */
public class ShareDispatcher {

    public static final String SITE_URL = "http://www.qingchuan.example";
    private Activity activity;
    final SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA,
    };

    /**
     * Sent as club_id with each successful share report; stays 0 unless setClubId was called.
     */
    private int clubId;
    /**
     * Rebuilt by both showBoard() and share(), so open() shows whichever action was built last;
     * before either runs it is null.
     */
    private ShareAction shareAction;

    private ShareDispatcher( Activity activity){
        this.activity = activity;
        init();
    }

    public static ShareDispatcher create(Activity activity){
        return new ShareDispatcher(activity);
    }

    public ShareDispatcher setClubId(int clubId) {
        this.clubId = clubId;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    private void init(){
    }

    public ShareDispatcher open(){
        shareAction.open();
        return this;
    }

    public void showBoard(final String title,final String text,final String imageUrl,final String targetUrl){

        shareAction = new ShareAction(activity).setDisplayList(platforms);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                share(share_media, title, text, imageUrl, targetUrl);
            }
        });
    }



    public void share(final SHARE_MEDIA share_media,String title,String text,String imgUrl,String targetUrl){
        shareAction = new ShareAction(activity).setPlatform(share_media);
        if(TextUtils.isEmpty(targetUrl)){
            targetUrl = SITE_URL;
        }
        UMImage umImage = null;
        if(TextUtils.isEmpty(imgUrl)){
            umImage = new UMImage(getActivity(), R.drawable.ic_launcher);
        }else{
            umImage = new UMImage(getActivity(),imgUrl);
        }
        if (!TextUtils.isEmpty(text)) {
            // Jsoup keeps only the visible text of any HTML, so "<p>Hi</p>" becomes "Hi", before
            // the length is counted.
            text = Jsoup.parse(text).body().text();

            int textLength = text.length();
            int imgUrlLength = TextUtils.isEmpty(imgUrl) ? 0 : imgUrl.length();
            // Text and image URL together are held to 140 characters. For example, 150 text
            // characters with a 30-character URL give a limit of 110. A URL of 140 or more leaves
            // 0, and the empty-text default below then replaces the text with SITE_URL.
            int maxTextLength = Math.max(0, 140 - imgUrlLength);
            if ((textLength + imgUrlLength) > 140) {
                text = text.substring(0, Math.min(textLength, maxTextLength));
            }
        }

        // Runs before the title and text defaults, so an empty WEIXIN_CIRCLE title takes the
        // shortened text; if that is empty too, the fixed default title follows.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE && TextUtils.isEmpty(title)){
            title = text;
        }

        if(TextUtils.isEmpty(title)) {
            title = "来自晴川分享";
        }

        if(TextUtils.isEmpty(text)) {
            text = SITE_URL;
        }

        UMWeb umWeb = new UMWeb(targetUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(text);
        shareAction.withMedia(umWeb);
        // Only onResult in shareListener acts; start, error and cancel do nothing.
        shareAction.setCallback(shareListener);
        shareAction.share();

    }

    /**
     * The host activity must forward its onActivityResult here so the SDK receives the results of
     * the platform apps it launched.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data){
        UMShareAPI.get(this.activity).onActivityResult(requestCode,resultCode,data);
    }



    private UMShareListener shareListener = new UMShareListener(){
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //向服务器上报分享结果
            RequestParams requestParams = RequestParams.create();
            requestParams.put("club_id", clubId);
            if (UserSession.getCurrentUser() != null) {
                requestParams.put("user_id", UserSession.getCurrentUserId());
            }
            RequestBuilder.create(activity)
                    .get("http://club.qingchuan.example/share/top/index").setParams(requestParams)
                    .send(new ResultCallback<Response>(activity) {
                        @Override
                        public void onJsonSuccess(GsonRequest<Response> gsonRequest, Response response) {
                            super.onJsonSuccess(gsonRequest, response);
                            // The reply may arrive after the activity has closed, so the toast is
                            // shown only while the activity is not finishing.
                            if (activity != null && !activity.isFinishing()) {

                                String taskGold = response.getTaskGold();
                                if (!TextUtils.isEmpty(taskGold)){
                                    ToastUtils.show(activity, activity.getString(R.string.code_success_task_gold, taskGold));
                                }else{
                                    ToastUtils.show(activity, R.string.post_share_success);
                                }
                            }
                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

}
