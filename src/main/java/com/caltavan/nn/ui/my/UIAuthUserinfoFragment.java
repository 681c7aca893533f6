/*
 * Collects a writer's verification details: a payment account entered twice, a QQ number and a
 * contact address, plus the email and phone from the session user. onViewCreated loads saved
 * values from writer/top/detail into the fields and the change hint. onResume re-reads email and
 * phone from the session, so values bound on other screens show on return. Tapping an empty email
 * or phone row opens the matching bind screen. submit validates the inputs, sends them to
 * writer/top/info, marks the writer step and leaves.
 */
package com.caltavan.nn.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.UserMeta;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserMetaResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DialogUtils;

public class UIAuthUserinfoFragment extends BaseFragment {

    @Bind(R.id.user_aplay_value) public EditText mUserAplayValue;
    @Bind(R.id.user_aplay_sure_value) public EditText mUserAplaySure;
    @Bind(R.id.user_qq_value) public EditText mUserQQValue;
    @Bind(R.id.user_address_value) public EditText mUserAddressValue;
    @Bind(R.id.user_aplay_change_hit) public TextView mUserAplayChangeHit;
    @Bind(R.id.user_email_value) public TextView mUserEmail;
    @Bind(R.id.user_phone_value) public TextView mUserPhone;
    @Bind(R.id.btn_submit) public TextView mBtnSubmit;

    private Dialog progressDialog;

    /**
     * Opens this fragment inside DelegateFragmentActivity, started for a result.
     */
    public static void startUserinfoAuth(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthUserinfoFragment.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_auth_step_userinfo, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_userinfo));
        loadUserMeta();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @OnClick(R.id.user_email_value)
    public void onSetEmail(TextView v) {
        // Opens the email screen only while no email is set. Once an email exists, tapping the row
        // does nothing.
        if(TextUtils.isEmpty(UserSession.getCurrentUser().getEmail())) {
            UIAuthEmailFragment.launch(this);
        }
    }

    @OnClick(R.id.user_phone_value)
    public void onSetPhone(TextView v) {
        // Opens the add-phone screen only while the session user has no phone.
        if(TextUtils.isEmpty(UserSession.getCurrentUser().getPhone())) {
            UIAuthPhoneAddActivity.startAddPhone(this);
        }
    }

    private void showProgress() {
        // Reuses a dialog that is already showing and builds a new one otherwise.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadUserMeta() {
        showProgress();
        // setResponseClass makes the success callback receive a UserMetaResponse, which the cast
        // below relies on.
        RequestBuilder.create(this).get("http://api.example/writer/top/detail")
                .setResponseClass(UserMetaResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError t) {
                        super.onErrorResponse(t);
                        hideProgress();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if(response.isSuccess()) {
                            UserMetaResponse meta = (UserMetaResponse)response;
                            UIAuthUserinfoFragment.this.fillUserMeta(meta.getData());
                        } else {
                            showToastMessage(response.getMessage());
                        }
                        // The dialog is closed after either branch. On a network error it is
                        // closed in onErrorResponse instead.
                        hideProgress();
                    }
                });
    }

    /**
     * Only non-empty values are written. An empty email or phone leaves the layout's own text in
     * place, which is the prompt the click handlers react to.
     */
    private void refreshUserInfo() {
        User user = UserSession.getCurrentUser();
        if(!TextUtils.isEmpty(user.getEmail())) {
            UIAuthUserinfoFragment.this.mUserEmail.setText(user.getEmail());
        }

        if(!TextUtils.isEmpty(user.getPhone())) {
            UIAuthUserinfoFragment.this.mUserPhone.setText(user.getPhone());
        }
    }

    private void fillUserMeta(final UserMeta meta) {
        // The response can arrive after the view is destroyed, when the bound fields are null, so
        // nothing is filled then.
        if(getView() != null && meta != null) {
            refreshUserInfo();

            mUserAplayValue.setText(meta.getPay_account());
            // The same account goes into both fields, so a reloaded form passes the match check in
            // submit unless one of them is edited.
            mUserAplaySure.setText(meta.getPay_account());
            mUserQQValue.setText(meta.getQq());
            mUserAddressValue.setText(meta.getContact_address());

            final int totalTimes = meta.getPay_account_change_time();
            final int restTimes = meta.getPay_account_change_at();
            // Both numbers are formatted into the string in this order, and the result is parsed
            // as HTML so any markup in the resource is rendered.
            String hit = getString(R.string.user_auth_aplay_change_hit, totalTimes, restTimes);
            mUserAplayChangeHit.setText(Html.fromHtml(hit));
        }
    }

    /**
     * Changes the button to a disabled "认证中" state only when UserHelper.isWriterStepThirdTwo
     * holds. Otherwise the button is left as it is.
     */
    private void updateSubmitState(final User user) {
        if(mBtnSubmit != null
                && UserHelper.isWriterStepThirdTwo(user)) {
            mBtnSubmit.setText("认证中");
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setTextColor(getColorById(R.color.color_small_text));
            mBtnSubmit.setBackgroundResource(R.drawable.shape_btn_white_press);
        }
    }

    @OnClick(R.id.close)
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        final User user = UserSession.getCurrentUser();
        if(TextUtils.isEmpty(user.getEmail())) {
        }

        // A bound phone is required before any field is checked.
        if(TextUtils.isEmpty(user.getPhone())) {
            showToastMessage("请绑定手机");
            return;
        }

        CharSequence aplayText = mUserAplayValue.getText();
        if(TextUtils.isEmpty(aplayText)) {
            showToastRes(R.string.user_auth_hit_play);
            return;
        }
        CharSequence aplaySureText = mUserAplaySure.getText();
        if(TextUtils.isEmpty(aplaySureText)) {
            showToastRes(R.string.user_auth_hit_play_sure);
            return;
        }

        // The two entries must match exactly, so "abc" and "abc " count as different.
        if(!aplayText.toString().equals(aplaySureText.toString())) {
            showToastMessage("两次输入的支付宝账号不同");
            return;
        }

        CharSequence qqText = mUserQQValue.getText();
        if(TextUtils.isEmpty(qqText)) {
            showToastRes(R.string.user_auth_hit_qq);
            return;
        }
        CharSequence addressText = mUserAddressValue.getText();
        if(TextUtils.isEmpty(addressText)) {
            showToastRes(R.string.user_auth_hit_address);
            return;
        }

        showProgress();
        RequestParams params = RequestParams.create();
        // Both copies of the account are sent.
        params.put("pay_account", aplayText.toString());
        params.put("re_pay_account", aplaySureText.toString());
        params.put("qq", qqText.toString());
        params.put("contact_address", addressText.toString());

        RequestBuilder.create(this).get("http://api.example/writer/top/info")
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError t) {
                        super.onErrorResponse(t);
                        hideProgress();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        if(response.isSuccess()) {
                            // On success the cached user's third writer step is set to 1 before
                            // leaving. On failure the server message is shown and the user stays
                            // on the screen.
                            UserHelper.setWriterStepThird(user, 1);
                            goBack();
                        } else {
                            showToastMessage(response.getMessage());
                        }
                        hideProgress();
                    }
                });
    }
}
