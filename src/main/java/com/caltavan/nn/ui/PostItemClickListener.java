/*
 * Handles taps on the rows of a status list and gathers static helpers that act on posts and
 * users. The helpers open detail, gold history, club and user pages, toggle favorites, report,
 * delete, copy text and show popups. An instance is built only through attach, which adds a spacer
 * footer to the fragment's ListView. createAdapter or setAdapter must run before any click,
 * because onClick finds the tapped post through that adapter. Server actions go through
 * ApiRequester or RequestBuilder with a ResultCallback whose branches show toasts, close dialogs
 * and post PostAction or PostRef events on the default EventBus.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ImpeachAdapter;
import com.caltavan.nn.adapter.StatusListAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.PullRefreshFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.event.PostAction;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.post.CommentDialogFragment;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.GoldSupportWindow;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PostItemClickListener implements View.OnClickListener {

    /**
     * The list fragment whose activity, resources and ListView every instance action uses.
     */
    private PullRefreshFragment fragment;

    /**
     * Set by createAdapter or setAdapter; onClick dereferences it with no null check, so it must
     * be set before the first click.
     */
    private StatusListAdapter adapter;

    private PostItemClickListener(PullRefreshFragment fragment) {
        this.fragment = fragment;

        ListView listView = fragment.getListView();


        // A blank full-width footer as tall as R.dimen.ui_margin leaves space
        // under the last row. On older platform versions addFooterView must run before the list
        // gets its adapter, so attach has to come first.
        View view = new View(fragment.getActivity());
        int size = fragment.getResources().getDimensionPixelSize(R.dimen.ui_margin);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

        listView.addFooterView(view);
    }

    /**
     * Each call builds a new instance, and each construction calls addFooterView, so attaching
     * twice to one fragment gives the list two spacer footers.
     */
    public static PostItemClickListener attach(PullRefreshFragment fragment) {
        return new PostItemClickListener(fragment);
    }

    /**
     * Builds a StatusListAdapter for the same fragment and records it through setAdapter; handing
     * it to the list is left to the caller.
     */
    public StatusListAdapter createAdapter() {
        return setAdapter(new StatusListAdapter(fragment));
    }

    public StatusListAdapter setAdapter(StatusListAdapter adapter) {
        this.adapter = adapter;
        return adapter;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();

        // The adapter maps the tapped child view back to its row's Post. The switch then chooses
        // an action by the id of the view that was tapped, and ids not listed do nothing.
        Post post = (Post) adapter.getItemForView(view);

        switch (view.getId()) {

            case R.id.status_view:
                PostNavigator.openPostDetailFromActivity(fragment.getActivity(), post);
                break;

            // A repost row opens the inner post, and only when PostUtils.isActive accepts it;
            // otherwise the tap does nothing.
            case R.id.re_status_view:
                if (PostUtils.isActive(post.getPost())) {
                    PostNavigator.openPostDetailFromActivity(fragment.getActivity(), post.getPost());
                }
                break;

            // Both ids open the gold history of the outer post, not of any inner post.
            case R.id.nb:
            case R.id.status_sponse:
                GoldHistoryFragment.startGoldHistory(fragment.getActivity(), post);
                break;

            case R.id.profileImage:
            case R.id.username:
                UserHomeFragment.openUserHome(fragment, post.getUser());
                break;

            // A post without a club ignores the tap.
            case R.id.interest_name:
                Club club = post.getClub();
                if (club != null) {
                    UIClubHomePageActivity.launchFromFragment(fragment, club);
                }
                break;
        }
    }

    /**
     * Starts the writer screen for posting into the given club, through
     * UIWriterActivity.startPostInClub.
     */
    public static void openClubHome(Activity activity, Club club) {
        UIWriterActivity.startPostInClub(activity, club);
    }

    public static void openWriter(Fragment fragment) {
        UIWriterActivity.startPostShortcut(fragment.getActivity());
    }

    /**
     * The Fragment overloads here and below only forward to the Activity versions with
     * fragment.getActivity().
     */
    public static void showPostWindow(Fragment fragment, Post post) {
        showPostWindow(fragment.getActivity(), post);
    }

    public static void showCommentDialog(Fragment fragment, Post post) {
        showCommentDialog(fragment.getActivity(), post);
    }


    /**
     * Forwards to showPostDetail, which opens the same CommentPopup as showPostInfoWindow.
     */
    public static void showPostActions(Fragment fragment, Post post) {
        showPostDetail(fragment.getActivity(), post);
    }

    public static void showPostWindow(Activity activity, Post post) {

        // The gold support window is built for the post that PostUtils.resolveOriginalPost
        // returns, not necessarily the one passed in.
        Post currentPost = PostUtils.resolveOriginalPost(post);

        Bundle bundle = new Bundle();
        bundle.putSerializable("post", currentPost);
        GoldSupportWindow window = new GoldSupportWindow(activity, currentPost);
        window.showAtBottom();
    }

    public static void showCommentDialog(Activity activity, Post post) {

        // Does nothing when either the post or the activity is null.
        if (post != null && activity != null) {
            CommentDialogFragment.start(activity, post);
        }

    }

    public static void showPostInfoWindow(Activity activity, Post post) {
        if (post != null) {
            CommentPopup.show(activity, post);
        }
    }

    /**
     * Unlike showPostInfoWindow, this passes the post to CommentPopup.show without checking it for
     * null.
     */
    public static void showPostDetail(Activity activity, Post post) {
        CommentPopup.show(activity, post);
    }

    public static void togglePostFavoriteFromBase(BaseFragment fragment, Post post) {
        togglePostFavorite(fragment.getActivity(), post);
    }

    public static void togglePostFavorite(final Activity activity, final Post post) {
        // The request type encodes the direction: 0 when the post is already a favorite, which
        // asks to unfavorite, and 1 otherwise. The post is also kept as an extra on the params.
        final PagingParams params = PagingParams.createDefault();

        params.putExtra("post", post);
        params.setType(PostUtils.isFavorite(post) ? 0 : 1);

        // 申请的API地址
        String api;

        // Type-two posts are sent to the comment endpoint with comment_id; every other post goes
        // to the post endpoint with post_id.
        if (PostUtils.isTypeTwo(post)) {
            params.put("comment_id", post.getId());
            api = "http://api.example/comment/top/favorite";
        } else {

            try {
                // Types one and nine use their own id, and any other type uses its inner post's
                // id. If reading that id throws, for example because the inner post is missing,
                // the exception is logged and no request is sent.
                params.put("post_id", PostUtils.isTypeOneOrNine(post) ? post.getId() : post.getPost().getId());
                api = "http://api.example/post/top/favorite";
            } catch (Exception e) {
                NiuLogger.warn("PostManage %s", e.getMessage(), e);
                return;
            }
        }

        final int message;
        final int successRes;
        final int failRes;

        // The toast texts are chosen here from the state at call time, so they match the direction
        // already stored in the params type.
        if (PostUtils.isFavorite(post)) {
            successRes = R.string.post_favorite_cancel_success;
            failRes = R.string.post_favorite_cancel_fail;
        } else {
            successRes = R.string.post_favorite_success;
            failRes = R.string.post_favorite_fail;
        }

        // message always equals successRes and is used only for the success toast.
        message = successRes;


        ApiRequester.create(activity).postResponse(api, params, new ResultCallback<Response>(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (failRes > 0) {
                    ToastUtils.show(activity, failRes);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);

                if (response.isSuccess()) {

                    // On success the same Post instance is updated in place with the requested
                    // state, then a PostAction with that type is posted on the default EventBus
                    // for subscribers.
                    post.setIsFavorite(params.getType());

                    EventBus.getDefault().post(new PostAction(post, params.getType()));

                    if (message > 0) {
                        ToastUtils.show(activity, message);
                    }

                } else {
                    // Code ANT001, compared ignoring case, shows the not-logged-in text instead of
                    // the generic failure text.
                    if ("ANT001".equalsIgnoreCase(response.getCode())) {
                        ToastUtils.show(activity, activity.getString(R.string.code_tkn001_unlogin));
                    } else if (failRes > 0) {
                        ToastUtils.show(activity, failRes);
                    }
                }
            }
        });
    }

    /**
     * Posts params to api and reports the result through the fragment's toast method. A successRes
     * or failRes of 0 suppresses that toast, and a null dialog is skipped. Unlike the Activity
     * overload, a failed response shows failRes even for code ANT001.
     */
    private static void submitFormWithDialog(final Dialog dialog, final BaseFragment fragment,
                                             String api, RequestParams params, final int successRes, final int failRes) {

        ApiRequester.create(fragment.getActivity()).postResponse(api, params, new ResultCallback<Response>(fragment.getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (failRes > 0) {
                    fragment.showToastMessage(fragment.getString(failRes));
                }

                if (dialog != null) {
                    dialog.cancel();
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);

                // The dialog is cancelled before the response is checked, so it closes on success
                // and on server-side failure alike.
                if (dialog != null) {
                    dialog.cancel();
                }

                if (response.isSuccess()) {
                    if (successRes > 0) {
                        fragment.showToastMessage(fragment.getString(successRes));
                    }
                } else {

                    if (failRes > 0) {
                        fragment.showToastMessage(fragment.getString(failRes));
                    }

                }
            }
        });
    }

    /**
     * Same flow as the fragment overload, except that toasts go through ToastUtils on the activity
     * and code ANT001 shows the not-logged-in text.
     */
    private static void submitFormWithDialog(final Dialog dialog, final Activity activity,
                                             String api, RequestParams params, final int successRes, final int failRes) {

        ApiRequester.create(activity).postResponse(api, params, new ResultCallback<Response>(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (failRes > 0) {
                    ToastUtils.show(activity, failRes);
                }

                if (dialog != null) {
                    dialog.cancel();
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);

                if (dialog != null) {
                    dialog.cancel();
                }

                if (response.isSuccess()) {
                    if (successRes > 0) {
                        ToastUtils.show(activity, successRes);
                    }
                } else {
                    if ("ANT001".equalsIgnoreCase(response.getCode())) {
                        ToastUtils.show(activity, activity.getString(R.string.code_tkn001_unlogin));
                    } else if (failRes > 0) {
                        ToastUtils.show(activity, failRes);
                    }
                }
            }
        });
    }

    public static void showReportDialog(final BaseFragment fragment, final Post post) {
        // Shows a single-choice list of report reasons from R.array.impeach_content with the first
        // one preselected; the adapter remembers each choice for Submit to read.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        final ImpeachAdapter impeachAdapter = new ImpeachAdapter(fragment.getActivity());
        impeachAdapter.addItems(R.array.impeach_content);


        builder.setTitle(R.string.menu_post_report);
        builder.setSingleChoiceItems(impeachAdapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                impeachAdapter.setSelectedPosition(i);
            }
        });

        builder.setNegativeButton(R.string.impeach_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        builder.setPositiveButton(R.string.impeach_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                PagingParams params = PagingParams.createDefault();

                // For type-three posts the inner post's type and id are reported; otherwise the
                // post's own type and id are.
                if (PostUtils.isTypeThree(post)) {
                    params.setType(post.getPost().getType());
                    params.setId(post.getPost().getId());
                } else {
                    params.setType(post.getType());
                    params.setId(post.getId());
                }

                // Positions are sent one-based, so the first reason goes out as content_type 1 and
                // the third as 3.
                params.put("content_type", impeachAdapter.getSelectedPosition() + 1);
                // No loading dialog and a failRes of 0, so only a successful report shows a toast.
                submitFormWithDialog(null, fragment, "http://api.example/impeach/top/report", params, R.string.post_impeach_success, 0);
            }
        });

        builder.create().show();
    }

    public static void showReportDialog(final Activity activity, final Post post) {
        // Same dialog and request as the fragment overload, but the result goes through the
        // Activity submitFormWithDialog, which also handles code ANT001.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final ImpeachAdapter impeachAdapter = new ImpeachAdapter(activity);
        impeachAdapter.addItems(R.array.impeach_content);


        builder.setTitle(R.string.menu_post_report);
        builder.setSingleChoiceItems(impeachAdapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                impeachAdapter.setSelectedPosition(i);
            }
        });

        builder.setNegativeButton(R.string.impeach_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        builder.setPositiveButton(R.string.impeach_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                PagingParams params = PagingParams.createDefault();

                if (PostUtils.isTypeThree(post)) {
                    params.setType(post.getPost().getType());
                    params.setId(post.getPost().getId());
                } else {
                    params.setType(post.getType());
                    params.setId(post.getId());
                }

                params.put("content_type", impeachAdapter.getSelectedPosition() + 1);
                submitFormWithDialog(null, activity, "http://api.example/impeach/top/report", params, R.string.post_impeach_success, 0);
            }
        });

        builder.create().show();
    }

    /**
     * 检举用户
     */
    public static void showUserReportDialog(final BaseFragment fragment, final User user) {

        // Of the report helpers, only this one checks the session first; without a login it shows
        // the not-logged-in message and opens no dialog.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(fragment.getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        final ImpeachAdapter impeachAdapter = new ImpeachAdapter(fragment.getActivity());
        impeachAdapter.addItems(R.array.impeach_content);


        builder.setTitle(R.string.menu_post_report);
        builder.setSingleChoiceItems(impeachAdapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                impeachAdapter.setSelectedPosition(i);
            }
        });

        builder.setNegativeButton(R.string.impeach_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        builder.setPositiveButton(R.string.impeach_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                PagingParams params = PagingParams.createDefault();

                // A user is reported with type 4 and the user's id as the id, in place of a post's
                // type and id.
                params.setType(4);
                params.setId(user.getId());

                params.put("content_type", impeachAdapter.getSelectedPosition() + 1);
                submitFormWithDialog(null, fragment, "http://api.example/impeach/top/report", params, R.string.post_impeach_success, 0);
            }
        });

        builder.create().show();

    }

    /**
     * 检举用户
     */
    public static void showUserReportDialog(final BaseActivity activity, final User user) {
        // This overload opens the dialog without checking UserSession; its choices and request
        // match the fragment version.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final ImpeachAdapter impeachAdapter = new ImpeachAdapter(activity);
        impeachAdapter.addItems(R.array.impeach_content);


        builder.setTitle(R.string.menu_post_report);
        builder.setSingleChoiceItems(impeachAdapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                impeachAdapter.setSelectedPosition(i);
            }
        });

        builder.setNegativeButton(R.string.impeach_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        builder.setPositiveButton(R.string.impeach_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                PagingParams params = PagingParams.createDefault();

                params.setType(4);
                params.setId(user.getId());

                params.put("content_type", impeachAdapter.getSelectedPosition() + 1);
                submitFormWithDialog(null, activity, "http://api.example/impeach/top/report", params, R.string.post_impeach_success, 0);
            }
        });

        builder.create().show();
    }

    public static void deletePost(final Activity activity, final Post post) {
        // The loading dialog is shown before the request and dismissed in both callbacks, but only
        // while it is still showing.
        final Dialog dialog = DialogUtils.createLoadingDialog(activity);
        dialog.show();
        // The post's own id and type are sent as query parameters of a GET request, with no
        // unwrapping of an inner post.
        RequestParams params = RequestParams.create();
        params.put("id", post.getId());
        params.put("type", post.getType());

        RequestBuilder.create(activity).get("http://api.example/post/top/delete")
                .setParams(params).setResponseClass(ClubResponse.class).send(new ResultCallback<Response>(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Network errors show their message only when it is not empty; otherwise the
                // failure stays silent.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(activity, error.getMessage());
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response.isSuccess()) {
                    // Success posts a PostRef for the deleted post on the default EventBus, then
                    // shows the server message if there is one.
                    EventBus.getDefault().post(new PostRef(post));
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.show(activity, response.getMessage());
                    }
                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.show(activity, response.getMessage());
                }
            }
        });
    }

    public static void copyPostContent(Activity activity, Post post) {
        ClipboardManager cm = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label. Its text is the post content passed through
        // NiuHtmlUtils.stripImages and then HtmlUtils.escapeHtml.
        cm.setPrimaryClip(ClipData.newPlainText(null, HtmlUtils.escapeHtml(NiuHtmlUtils.stripImages((CharSequence) post.getContent()))));
    }

    private static void showCommentWindow(Activity activity, Post post, int[] location, SupportGoldPopup.OnGoldSupportListener listener) {
        if (post != null && activity != null) {
            // The popup height is the screen height minus 40dp; for example, a 1920-pixel display
            // at density 3 gives 1920 - 120 = 1800.
            int height1 = DensityUtils.dpToPx(activity, 40.0F);
            int height = activity.getResources().getDisplayMetrics().heightPixels - height1;
            SupportGoldPopup popup = SupportGoldPopup.create(activity, post, height, location, null);
            // The listener is attached only when SupportGoldPopup.create returns a popup, and a
            // null post or activity skips everything.
            if (popup != null) {
                popup.setListener(listener);
            }
        }
    }


    public static void showCommentOrDeleteMenu(final Activity activity, final Post post, final int[] location, final SupportGoldPopup.OnGoldSupportListener listener) {
        // The menu is chosen by whether the post carries a comment. The switch positions follow
        // the item order of the matching string array, so reordering an array changes which action
        // each row runs.
        if (post.getComment() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.post_comment_or_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            showPostInfoWindow(activity, post);
                            break;
                        case 1:
                            deletePost(activity, post);
                            break;
                        case 2:
                            showCommentWindow(activity, post, location, listener);
                            break;
                        case 3:
                            copyPostContent(activity, post);
                            break;
                        case 4:
                            showReportDialog(activity, post);
                            break;
                        case 5:
                            UserHomeFragment.openUserHome(activity, post.getUser());
                            break;
                    }
                }
            });
            builder.create().show();
        } else {
            // With a comment present there is an extra entry at position 1 for the comment dialog,
            // so every later action shifts down by one: delete moves from 1 to 2, and the user
            // home from 5 to 6.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.post_comment_or_delete_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            showPostInfoWindow(activity, post);
                            break;
                        case 1:
                            showCommentDialog(activity, post);
                            break;
                        case 2:
                            deletePost(activity, post);
                            break;
                        case 3:
                            showCommentWindow(activity, post, location, listener);
                            break;
                        case 4:
                            copyPostContent(activity, post);
                            break;
                        case 5:
                            showReportDialog(activity, post);
                            break;
                        case 6:
                            UserHomeFragment.openUserHome(activity, post.getUser());
                            break;
                    }
                }
            });
            builder.create().show();
        }

    }
}
