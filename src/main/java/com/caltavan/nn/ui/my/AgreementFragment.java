/*
 * Shows a bundled agreement page in a web view with a fixed title and accept and decline buttons,
 * opened for a result from a calling fragment. Accepting shows a loading dialog and posts to the
 * server. A successful response marks the current user through UserHelper and goes back; any other
 * response toasts the server message. Declining only goes back. The progressDialog field is shared
 * between submitAgreement and both request callbacks, so either callback can dismiss it.
 */
package com.caltavan.nn.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.utils.DialogUtils;

public class AgreementFragment extends WebViewFragment {
    /**
     * The loading dialog for the accept request. It is reused while still showing, replaced once
     * it is no longer showing, and dismissed by both request callbacks.
     */
    private Dialog progressDialog;

    public static void openAgreement(Fragment context) {
        Bundle params = new Bundle();
        // The page address is passed under "url" in the argument bundle, and the fragment is
        // started for result from the given fragment.
        params.putString("url","file:///android_asset/agreement.html");
        DelegateFragmentActivity.startFragmentForResult(context, AgreementFragment.class, params);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateLayoutStandalone(R.layout.ui_auth_agreement);
    }

    @Override
    protected void updateTitle(String title) {
        // 使用固定标题，不随网页变化
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.title_auth_agreement));

        // 点击事件
        view.findViewById(R.id.btn_agreement).setOnClickListener(this);
        view.findViewById(R.id.btn_unagreement).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_agreement:
                submitAgreement();
                break;

            case R.id.btn_unagreement:
                goBack();
                break;
        }
    }

    // 提交同意协议
    public void submitAgreement() {
        // A new dialog is built only when none exists or the old one is hidden. A second tap while
        // it is visible shows the same dialog again instead of stacking another.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();
        RequestParams params = RequestParams.create();

        RequestBuilder.create(this).post("http://club.example/writer/top/agreement").send(new ResultCallback<Response>(this) {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFormSuccess(FormRequest request, Response response) {
                super.onFormSuccess(request, response);

                // On success goBack runs before the dialog is dismissed. On failure the toast
                // shows first. The null check guards both orders.
                if (response.isSuccess()) {
                    UserHelper.markWriterStepFirst(UserSession.getCurrentUser());
                    goBack();
                }
                else {
                    showToastMessage(response.getMessage());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
