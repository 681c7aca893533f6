// Stand-in for Umeng Share (com.umeng.socialize): builds and runs one share. open() shows a board of the display list; share() hands the content over and answers onStart then onResult on the main thread (onError when there is no platform or nothing to share).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final boolean empty = image == null && web == null;
        // Unlike Umeng Share, which hands the content to the chosen platform's app, this stub
        // sends nothing anywhere. With no callback it stops here. Otherwise it only posts onStart
        // and then onResult, or onError when no platform or no image or web page is set.
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no platform to share to"));
                    return;
                }
                listener.onStart(target);
                if (empty) {
                    listener.onError(target, new IllegalStateException("nothing to share"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }

    /** Shows the share board; picking an entry goes to the board listener, or shares to it. */
    public void open() {
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].getShowWord();
        }
        // A plain AlertDialog list of the show words stands in for the share board panel that
        // Umeng Share draws itself.
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA picked = list[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(picked), picked);
                        } else {
                            setPlatform(picked);
                            share();
                        }
                    }
                })
                .show();
    }
}
