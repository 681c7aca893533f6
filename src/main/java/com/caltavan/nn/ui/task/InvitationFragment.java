/*
 * Shows the invite-friends screen: it binds its views, sets the title, then requests the user's
 * promotion figures and fills in the invite count and gold amount. The start-QR item opens the QR
 * screen for the current user, and other taps go to the base fragment. Views are bound in
 * onCreateView and unbound in onDestroyView, and the network callback checks isAdded before
 * writing to them.
 */
package com.caltavan.nn.ui.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TaskResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

public class InvitationFragment extends BaseFragment {


    public static final String USER_KEY = "user";

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.invitation_gold)
    TextView invitationGold;

    @Bind(R.id.invitaiton_num)
    TextView invitaitonNum;

    /**
     * Puts the user in as a serializable extra and the class name under "fname" for
     * DelegateFragmentActivity, which is started for a result from the given fragment.
     */
    public static void start(Fragment from, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_KEY, user);
        bundle.putString("fname", InvitationFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(from, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_invitation_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the bound views exist when the title is set and the request
        // starts.
        title.setText("邀请好友");
        loadPromoteInfo();
    }

    public void loadPromoteInfo() {
        RequestBuilder.create(getContext()).post("http://app.example/user/top/promote_info")
                .setResponseClass(TaskResponse.class)
                .send(new ResultCallback<Response>(getContext()) {

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        // super runs first, so the base callback's handling comes before the
                        // screen update.
                        super.onFormSuccess(request, response);

                        // isAdded guards against a response that arrives after the fragment has
                        // left its activity, and failure responses change nothing. The cast holds
                        // because TaskResponse was set as the response class.
                        if (isAdded() && response.isSuccess()) {
                            TaskResponse taskResponse = (TaskResponse) response;
                            invitaitonNum.setText("" + taskResponse.getData().getNum());
                            invitationGold.setText("" + taskResponse.getData().getGold());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors go to the base fragment's error display.
                        InvitationFragment.super.showNetworkError(error);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the text views once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.start_qrimage})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.start_qrimage:
                // Opens the QR screen for the session's current user with the tag "qr".
                UIQRcodeFragment.startForUser(this, UserSession.getCurrentUser(), "qr");
                break;


            default:
                // Close and any other ID fall through to BaseFragment.onClick.
                super.onClick(v);
        }
    }
}
