/*
 * Shows six notification on/off check boxes, loads their states from the server when the view is
 * created and sends the state of every box back on each tap. switchKeys maps each check box id to
 * the parameter name the server uses, and it is the single list the binding and saving loops walk.
 * It must be filled before bindSwitchListeners and saveConfig run; onCreateView does this in that
 * order. noticeConfig holds the last loaded config and is the only source for refreshSwitchStates.
 */
package com.caltavan.nn.ui.my.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.UserNoticeConfig;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserNoticeConfigResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Set;

public class MessageSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Check box view id to the server parameter name for that switch; refilled on every
     * onCreateView, which overwrites the same six keys rather than adding duplicates.
     */
    private final HashMap<Integer, String> switchKeys = new HashMap<Integer, String>();
    /**
     * Null until loadConfig succeeds; while null, refreshSwitchStates does nothing.
     */
    private UserNoticeConfig noticeConfig;

    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, MessageSettingFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.ui_setting_message, null);

        // Each id put here gets a click listener and is read by saveConfig, so a new switch needs
        // an entry here, a case in onClick and a line in refreshSwitchStates.
        switchKeys.put(R.id.setting_comment_on_off, "comment");
        switchKeys.put(R.id.setting_at_on_off, "mention");
        switchKeys.put(R.id.setting_fans_on_off, "fans");
        switchKeys.put(R.id.setting_notice_on_off, "notice");
        switchKeys.put(R.id.setting_favorite_on_off, "tips");
        switchKeys.put(R.id.setting_Friends_review_on_off, "interaction");

        bindSwitchListeners(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.setting_4));
        loadConfig();
    }

    /**
     * Sets this fragment as click listener on every id in switchKeys; a missing id in the layout
     * makes findViewById return null and this throws.
     */
    private void bindSwitchListeners(View root) {

        Set<Integer> keys = switchKeys.keySet();

        for (int key : keys) {
            View view = root.findViewById(key);
            view.setOnClickListener(this);
        }
    }

    /**
     * Copies each isOff* flag onto its box, so a checked box means the flag was true; returns
     * early if the config has not loaded or the view is gone.
     */
    private void refreshSwitchStates() {
        View view = getView();

        if (noticeConfig == null || view == null) {
            return;
        }

        CheckBox comment = view.findViewById(R.id.setting_comment_on_off);
        comment.setChecked(noticeConfig.isOffComment());

        CheckBox at = view.findViewById(R.id.setting_at_on_off);
        at.setChecked(noticeConfig.isOffMention());

        CheckBox fans = view.findViewById(R.id.setting_fans_on_off);
        fans.setChecked(noticeConfig.isOffFans());

        CheckBox notice = view.findViewById(R.id.setting_notice_on_off);
        notice.setChecked(noticeConfig.isOffNotice());

        CheckBox fav = view.findViewById(R.id.setting_favorite_on_off);
        fav.setChecked(noticeConfig.isOffTips());

        CheckBox friend = view.findViewById(R.id.setting_Friends_review_on_off);
        friend.setChecked(noticeConfig.isOffinteraction());

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so by the time saveConfig reads
     * the boxes the tapped one already holds its new state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.setting_comment_on_off:
            case R.id.setting_at_on_off:
            case R.id.setting_fans_on_off:
            case R.id.setting_notice_on_off:
            case R.id.setting_favorite_on_off:
            case R.id.setting_Friends_review_on_off:
                saveConfig();
                break;
        }
    }

    /**
     * A loading dialog covers the screen until the request ends; both the error and success paths
     * dismiss it, so neither may return before that call.
     */
    private void loadConfig() {

        showLoadingDialog();

        RequestBuilder.create(this)
                .get("http://club.example/user/setting/msg_config")
                .setResponseClass(UserNoticeConfigResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (!isAdded()) {

                        }

                        // On success the response data is cast to UserNoticeConfig, which relies
                        // on setResponseClass above; on failure the server's message is toasted
                        // and the boxes keep their layout defaults.
                        if (response.isSuccess()) {
                            noticeConfig = (UserNoticeConfig) response.getData();
                            refreshSwitchStates();
                        } else {
                            showToastMessage(response.getMessage());
                        }

                        dismissLoadingDialog();
                    }

                });

    }


    /**
     * 将当前所有开关的状态保存到服务器中
     */
    private void saveConfig() {//保存每个按钮的选中状态

        // Sends all six states in one request, not only the tapped one, so the server always
        // receives a full set.
        RequestParams params = RequestParams.create();
        View root = getView();

        Set<Integer> keys = switchKeys.keySet();

        // Each checked box becomes 1 and each unchecked box 0 under its switchKeys name; for
        // example, checking only the comment box sends comment=1 and 0 for the other five.
        for (int key : keys) {
            CheckBox ck = root.findViewById(key);
            boolean isChecked = ck.isChecked();

            params.put(switchKeys.get(key), isChecked ? 1 : 0);
        }

        // No loading dialog here, and the boxes are not reverted on failure, so after an error the
        // screen can show states the server did not store.
        RequestBuilder.create(this)
                .get("http://club.example/user/setting/change_config")
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (!response.isSuccess()) {
                            showToastMessage(response.getMessage());
                        }
                    }
                });
    }
}
