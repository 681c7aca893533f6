/*
 * Member row with a swipe-out menu, used to remove a user from a club. Tapping the row content
 * first closes an open menu, and only a tap on a closed row reaches the normal user click. Tapping
 * the menu closes it and asks for confirmation, showing the club's removal cost. Confirming sends
 * the user id and club id to the club's remove-user endpoint while a loading dialog is up, and on
 * success the user is removed through the SwipeUserAdapter and the row removal is animated. The
 * club and adapter fields are set from outside: with no club the confirmation is skipped, and with
 * no adapter the list is left untouched.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.SwipeUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.wdget.SwipeView;

/**
 * 带侧滑菜单的成员列表
 *
 */
public class SwipeUserHolder extends UserViewHolder2 {

    /**
     * Club the member belongs to; confirmRemove and removeUser do nothing while it is null.
     */
    public Club club;

    /**
     * Adapter that owns this row, stored by setAdapter(SwipeUserAdapter) and used to drop the user
     * after a successful removal.
     */
    public SwipeUserAdapter adapter2;

    public int index;

    /**
     * An overload, not an override of setAdapter(BaseListAdapter); it only stores the adapter in
     * adapter2.
     */
    public void setAdapter(SwipeUserAdapter adapter){
        adapter2 = adapter;
    }

    public SwipeUserHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    /**
     * Adds the content and menu views as click targets after the parent binds its views, so both
     * route into onClick below; the menu is explicitly enabled and made clickable.
     */
    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);

        parent.findViewById(R.id.swipe_content).setOnClickListener(this);
        View menuView = parent.findViewById(R.id.swipe_menu);
        menuView.setEnabled(true);
        menuView.setClickable(true);
        menuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An open menu is closed on the first tap instead of opening the user. If the item
            // view is not a SwipeView, a tap on the content does nothing.
            case R.id.swipe_content:
                if(itemView instanceof SwipeView){
                    SwipeView swipeView = (SwipeView) itemView;
                    if(swipeView.isOpened()){
                        swipeView.close();
                    }else{
                        super.onClick(v);
                    }
                }
                break;
            case R.id.swipe_menu:
                if(itemView instanceof SwipeView){
                    SwipeView swipeView = (SwipeView) itemView;
                    if(swipeView.isOpened()){
                        swipeView.close();
                    }
                }
                // The confirmation is shown whether or not the menu was open.
                confirmRemove(getUser());
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void bindUser(User user) {
        super.bindUser(user);
    }

    /**
     * Builds a confirmation dialog with no title, a message holding the club's removal cost, a
     * cancel button that only closes it, and a positive button that starts removeUser.
     */
    private void confirmRemove(final User user) {
        if (user == null || club == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(String.format("移除用户需花费%s牛币\n确认移除?", club.getCostOfRemoveUser()));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeUser(user);
            }
        });
        builder.create().show();
    }

    /**
     * Repeats confirmRemove's null checks, so the method stays guarded when called on its own. The
     * menu is closed before the request, which requires the item view to be a SwipeView.
     */
    private void removeUser(final User user) {
        if (user == null || club == null) {
            return;
        }
        ((SwipeView) itemView).close();
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();
        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("club_id", club.getId());
        RequestBuilder.create(getActivity()).get("http://api.app.example/club/top/remove_user")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Network errors get the shared error display after the parent callback
                        // has run.
                        CommonUtils.showError(getActivity(), error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (response.isSuccess()) {
                            if (adapter2 != null) {
                                adapter2.removeUser(user);
                                // The data is removed before notifyItemRemoved, and the position
                                // is read at that moment, so the adapter's count already matches
                                // when the removal is announced.
                                adapter2.notifyItemRemoved(getAdapterPosition());
                            }
                        } else {
                            CommonUtils.showResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Passes the flag to the SwipeView's menu; does nothing when the item view is not a SwipeView.
     */
    public void setMenuEnabled(boolean enabled){
        if(itemView instanceof SwipeView){
            ((SwipeView) itemView).setEnabledMenu(enabled);
        }
    }
}
