/*
 * Final step of the create-interest flow: collects a description and sends everything gathered in
 * the earlier steps to the server in one request. interestData starts as a copy of the fragment
 * arguments, and the description box drives a live counter of characters remaining out of 100.
 * submit validates the input, shows a loading dialog, and sends the values along with the icon and
 * background files. A success response posts InterestChangedEvent and finishes the activity. A
 * GLD006 response carrying pay_gold asks the user to accept the new price, then resubmits with
 * that amount.
 */
package com.caltavan.nn.ui.interest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.MapResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.InterestChangedEvent;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DialogHelper;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;

public class UIInterestCreate3Fragment extends BaseFragment {

    @Bind(R.id.content)
    public EditText editContent;
    @Bind(R.id.content_length)
    public TextView editContentLength;

    /**
     * Holds the values from the previous step, read in submit as "interest_id", "type", "name",
     * "gold", "icon" and "bg_img"; "gold" is replaced after a price-change confirmation.
     */
    private Bundle interestData = new Bundle();

    /**
     * Same pattern as the previous step: added over R.id.container with a back-stack entry, so
     * Back returns to the name and image step.
     */
    public static void open(Fragment fragment, Bundle args) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, Fragment.instantiate(fragment.getActivity(), UIInterestCreate3Fragment.class.getName(), args), "create3");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            interestData.putAll(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ui_create_interest3, container, false);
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
        // Registered after the view is created and bound, since the watcher reads both bound
        // views.
        editContent.addTextChangedListener(contentWatcher);
    }

    @Override
    @OnClick({R.id.close, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                if (editContent != null) {
                    ColorUtils.hideKeyboard(editContent);
                }
                super.onClick(view);
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Characters remaining out of 100; e.g. 104 typed characters give -4, shown in the
            // warning color, while exactly 100 gives 0 in the normal color.
            int len = 100 - editContent.getText().length();
            if (len < 0) {
                editContentLength.setTextColor(0xffe35f47);
            } else {
                editContentLength.setTextColor(0xffd0d0d0);
            }
            editContentLength.setText(String.valueOf(len));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void submit() {
        // Checks stop at the first failure: logged in, icon present, description not empty,
        // description at most 100 characters, the same limit the counter uses.
        if (!AccountManager.isLoggedIn()) {//未登录
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        } else if (TextUtils.isEmpty(interestData.getString("icon", ""))) {
            ToastUtils.show(getActivity(), "请选择头像");
            return;
        } else if (TextUtils.isEmpty(editContent.getText())) {
            ToastUtils.show(getActivity(), "兴趣描述不能为空");
            return;
        } else if (editContent.getText().length() > 100) {
            ToastUtils.show(getActivity(), "兴趣描述不能超过100字");
            return;
        }

        final Dialog dialog = DialogHelper.createLoadingDialog(getActivity());
        dialog.show();
        RequestParams params = RequestParams.create();
        // interest_id and type both fall back to 0 when the key is missing, through getInt's
        // default.
        params.put("interest_id", interestData.getInt("interest_id", 0));
        params.put("type", interestData.getInt("type"));
        params.put("name", interestData.getString("name"));
        params.put("gold", interestData.getString("gold"));
        params.put("content", editContent.getText().toString());
        // Paths are turned into File objects so the images are sent as files; if bg_img is
        // missing, that part is left out of the request.
        if (!TextUtils.isEmpty(interestData.getString("icon"))) {
            File avatarFile = new File(interestData.getString("icon"));
            params.put("icon", avatarFile);
        }
        if (!TextUtils.isEmpty(interestData.getString("bg_img"))) {
            File avatarFile = new File(interestData.getString("bg_img"));
            params.put("bg_img", avatarFile);
        }
        RequestBuilder.from(this).url("https://api.example/interest/top/set")
                .params(params).responseClass(MapResponse.class).execute(new ApiCallback<Response>(getActivity()) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The loading dialog is closed on a network error as well as on a server reply.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ApiResponse<Response> response, Response result) {
                super.onSuccess(response, result);
                // Returns before touching the activity when the fragment is no longer attached.
                if (!isAdded()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result.isSuccess()) {
                    ToastUtils.show(getActivity(), R.string.interest_message_success);
                    // The event carries the current user id; finish() then closes the whole
                    // creation activity, not just this fragment.
                    EventBus.getDefault().post(new InterestChangedEvent(AccountManager.getCurrentUserId()));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
                // Codes are compared case-insensitively; IST004 shows a fixed error string and
                // stops.
                if ("IST004".equalsIgnoreCase(result.getCode())) {
                    ToastUtils.show(getActivity(), R.string.interest_message_error);
                    return;
                }
                if ("GLD006".equalsIgnoreCase(result.getCode())) {//兴趣价格发生了变化 需要客户端确认
                    MapResponse data = (MapResponse) result;
                    // The payload's "pay_gold" is read as a String and used both in the message
                    // through formatGold and as the new "gold" parameter.
                    final HashMap map = data.getData();
                    if (map == null) {
                        showErrorMessage(Code.parse(getActivity(), result));
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setMessage("抱歉,创建兴趣价格发生了变化\n\n现在需要牛币" + ColorUtils.formatGold((String) map.get("pay_gold")));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming stores the new price and calls submit again, which runs
                            // the checks again and sends a fresh request; cancelling leaves the
                            // old gold value.
                            interestData.putString("gold", (String) map.get("pay_gold"));
                            submit();
                        }
                    });
                    builder.create().show();
                    return;
                }
                // Any other failure code goes to Code.parse for a message.
                showErrorMessage(Code.parse(getActivity(), result));
            }
        });
    }
}
