/*
 * Wraps the social share SDK for one activity, sharing an image to one platform and reporting each
 * successful share to the server. showBoard prepares a board of five platforms, and open() shows
 * it, so showBoard has to run first. Picking a platform, or calling shareImageUrl or
 * shareImageFile directly, builds a fresh action with the image and shareListener attached. On
 * success the listener sends club_id (set through setClubId beforehand) and the user id, posts a
 * TaskDayHolder event and shows a reward toast. The host activity must forward onActivityResult
 * here so the SDK gets results from the screens it launches.
 */
package com.caltavan.nn.ui.task;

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
import com.caltavan.nn.ui.event.TaskDayHolder;
import com.caltavan.nn.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ShareHelper {

	public static final String SITE_URL = "http://www.site.example";
	private ShareAction shareAction;
	/**
	 * Order here is the order of the platforms on the share board.
	 */
	final SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
	private Activity activity;

	private ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public static ShareHelper from(Activity activity) {
		return new ShareHelper(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	public ShareHelper open() {
		shareAction.open();
		return this;
	}

	public void showBoard(final String url) {
		// Replaces any earlier action; open() later shows this board.
		shareAction = new ShareAction(activity).setDisplayList(platforms);
		shareAction.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
						// The board only picks the platform, and shareImageUrl then swaps
						// shareAction for a new single-platform action.
						shareImageUrl(platform, url);
					}
				});

	}

	public void shareImageUrl(SHARE_MEDIA platform, String url) {
		shareAction = new ShareAction(activity).setPlatform(platform);

		// A null or empty url falls back to the launcher icon, so there is always an image to
		// share.
		UMImage image = TextUtils.isEmpty(url) ? new UMImage(getActivity(), R.drawable.ic_launcher) : new UMImage(getActivity(), url);
		shareAction.withMedia(image);
		shareAction.setCallback(shareListener);
		shareAction.share();
	}

	/**
	 * Stays 0 unless setClubId is called, and is read only when a share succeeds.
	 */
	private int clubId;

	public ShareHelper setClubId(int id) {
		this.clubId = id;
		return this;
	}

	public void shareImageFile(SHARE_MEDIA platform, File file) {
		shareAction = new ShareAction(activity).setPlatform(platform);
		UMImage image = new UMImage(activity, file);
		shareAction.withMedia(image);
		shareAction.setCallback(shareListener);
		shareAction.share();
	}

	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			// Runs after the platform reports success, and credits the share to the club and, when
			// logged in, the user.
			RequestParams params = RequestParams.create();
			params.put("club_id", clubId);
			if (UserSession.getCurrentUser() != null)
				params.put("user_id", UserSession.getCurrentUserId());

			RequestBuilder.create(activity)
					.get("http://club.app.example/share/top/index")
					.setParams(params)
					.send(new ResultCallback<Response>(activity) {
						@Override
						public void onJsonSuccess(GsonRequest<Response> request, Response response) {
							super.onJsonSuccess(request, response);

							// The request answers asynchronously, so the activity may have
							// finished by then and must not be used for toasts.
							if (activity == null || activity.isFinishing()) return;

							String gold = response.getTaskGold();
							// Posted on every successful report, gold or not, so subscribers such
							// as the task screen reload their lists.
							EventBus.getDefault().post(new TaskDayHolder());


							// With gold, the toast formats that amount into the task-reward
							// string; otherwise it shows the plain share-success string.
							if (!TextUtils.isEmpty(gold))
								ToastUtils.show(activity, activity.getString(R.string.code_success_task_gold, gold));
							else
								ToastUtils.show(activity, R.string.post_share_success);
						}
					});
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			ToastUtils.show(activity, "分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}
	};

	ShareBoardlistener boardListener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
			// Retargets the action already held in shareAction rather than building a new one, so
			// it shares whatever media that action carries.
			shareAction.setPlatform(platform);
			shareAction.share();
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
