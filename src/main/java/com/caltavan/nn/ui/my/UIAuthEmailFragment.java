/*
 * Binds an email address to the current account and then waits for the user to confirm it. submit
 * validates both fields, sends the email with an MD5 of the password, records the email locally on
 * success and opens a notice dialog. The dialog's button calls loadEmailStatus, which posts the
 * user id and nickname and reads the user back. A non-empty email closes the screen, while an
 * empty one shows the notice again, so the cycle repeats until the server reports an email.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DialogUtils;

public class UIAuthEmailFragment extends BaseFragment {

    @Bind(R.id.user_email)
    public EditText mUserEmail;
    @Bind(R.id.user_password)
    public EditText mUserPassword;
    private Dialog progressDialog;

    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthEmailFragment.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout parameters are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.ui_auth_email, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_email));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void showProgress() {
        // A dialog that is already showing is reused, so a single hideProgress dismisses it for
        // all overlapping requests.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // email holds the field's live text. The callback calls toString on it when the response
        // arrives, so it reads the field's content at that moment.
        final CharSequence email = mUserEmail.getText();
        if (TextUtils.isEmpty(email)) {
            showToastRes(R.string.user_auth_hit_email_bind);
            return;
        }
        // Both checks finish before the dialog and the request, so an empty field shows its toast
        // and sends nothing.
        CharSequence password = mUserPassword.getText();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.user_auth_hit_password_bind);
            return;
        }

        showProgress();


        RequestParams params = RequestParams.create();
        params.put("email", email.toString());
        // Only the password is hashed before sending; the email goes as entered.
        params.put("password", Md5Utils.md5String(password.toString()));

        String url = "https://club.app.example/user/setting/bind_email";
        ResultCallback<Response> callback = new ResultCallback<Response>(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                hideProgress();
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                if (result.isSuccess()) {
                    // The local user gets the email at once, before the server confirms
                    // verification.
                    UserSession.getCurrentUser().setEmail(email.toString());
                    showVerificationNotice();
                } else {
                    showToastMessage(result.getMessage());
                }

                hideProgress();
            }
        };
        RequestBuilder.create(this).get(url).setParams(params).send(callback);

    }

    private void showVerificationNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("请登陆邮箱验证...");
        // This is the only button. It starts the status check and dismisses this dialog, and the
        // check may open a new notice.
        builder.setNegativeButton("已验证,下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadEmailStatus();
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();

        dlg.show();
    }

    /**
     * Checks whether verification finished by posting the user id and nickname and reading the
     * returned user. It uses the same shared progress dialog as showProgress.
     */
    private void loadEmailStatus() {
        ApiRequester apiRequester = new ApiRequester(getActivity());
        RequestParams params = RequestParams.create();
        User user = UserSession.getCurrentUser();

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();


        //提交个人信息
        params.put("user_id", user.getId());
        params.put("nickname", user.getNickname());
        apiRequester.postMainUser(params, new ResultCallback<Response>(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Shows the network error on top of the base handling, then dismisses the dialog.
                showNetworkError(error);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response data) {
                super.onJsonSuccess(request, data);
                if (data.isSuccess()) {
                    // Relies on postMainUser delivering a User as the response data.
                    User user1 = (User) data.getData();
                    // A non-empty email means verification is done: it is copied to the session
                    // user and the screen closes. Otherwise the notice is shown again for another
                    // try.
                    if (!TextUtils.isEmpty(user1.getEmail())) {
                        UserSession.getCurrentUser().setEmail(user1.getEmail());
                        goBack();
                    } else {
                        showVerificationNotice();
                    }
                } else {
                    showToast(data.getMessage());
                }
                // Dismissed after both outcomes of a successful response.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }
}
