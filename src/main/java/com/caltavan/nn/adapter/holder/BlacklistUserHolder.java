/*
 * Row holder for a blacklist list: it reuses the shared user row, but a blacklisted user other
 * than the current one shows only the unblock button, and tapping that button runs the unblock
 * request. The request sends the user id with type 0 to the blacklist change endpoint while a
 * loading dialog is up. On success the row's user is removed from the adapter and the removal is
 * animated on a later frame. Then the returned user and the session's current user are each posted
 * on the default EventBus as CurrentUserHolder events. A failed response is shown as a toast built
 * from its code.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

/**
 * 黑名单的holder
 */
public class BlacklistUserHolder extends UserViewHolder2 {
    public BlacklistUserHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public BlacklistUserHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    public void setAdapter(BaseListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Runs the parent's button logic first, then overrides it only for blacklisted users: the
     * current user's row is left unchanged, and for a user who is not blacklisted the parent's
     * visibility stays as it was.
     */
    @Override
    public void updateButtons(User user) {
        super.updateButtons(user);
        if(!UserSession.isCurrentUser(user)){
            View addView = addButton;
            View deleteView = deleteButton;
            View unblackView = unblackButton;

            if(User.isBlack(user)){
                unblackView.setVisibility(View.VISIBLE);
                addView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the unblock button is handled here; every other click, including a tap on the row
     * itself, goes to UserViewHolder2.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.unblack:
                unblackUser(getUser());
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Expects a non-null user, since its id is read before any request is made.
     */
    private void unblackUser(User user){
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();
        RequestParams requestParams = RequestParams.create();
        requestParams.put("user_id",user.getId());
        requestParams.put("type",0);
        RequestBuilder.create(getActivity()).get("http://api.app.example/user/blacklist/change")
                .setParams(requestParams)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The dialog is dismissed on both the error and the success path, so the
                        // loading state ends however the request finishes.
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Only a successful response changes the list and posts events; otherwise
                        // the row stays and the user sees a toast.
                        if(response.isSuccess()){
                            final BaseListAdapter adapter = getAdapter();
                            if(adapter != null){
                                // removeItem drops the data first; notifyItemRemoved is posted to
                                // the item view, so it runs on a later main-thread pass and reads
                                // the holder's adapter position at that time.
                                adapter.removeItem(getUser());
                                if(itemView != null) {
                                    itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemRemoved(getAdapterPosition());
                                        }
                                    });
                                }
                            }
                            // The cast holds because the request was built with UserResponse as
                            // its response class.
                            UserResponse userResponse = (UserResponse) response;
                            User updatedUser = userResponse.getUser();
                            EventBus.getDefault().post(new CurrentUserHolder(updatedUser));
                            // Two events go out, one with the user returned by the server and one
                            // with the session's current user, so subscribers receive both in that
                            // order.
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                        }else{
                            ToastUtils.show(getActivity(), Code.parse(getActivity(),response));
                        }
                    }
                });
    }
}
