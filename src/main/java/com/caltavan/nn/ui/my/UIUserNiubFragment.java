/*
 * Shows a user's gold totals and, on the logged-in user's own profile, rows to buy gold, open the
 * gold_out flow and view gold history. onCreate reads the user from the arguments, shows a loading
 * dialog and posts one statistics request. statisticCallback stores the GoldResponse, renders it
 * if the fragment is resumed and closes the dialog. onResume and UserSession change notifications
 * call refreshData, which renders again from the stored response, so a response that arrives
 * before resume is still shown. dataObserver is registered in onViewCreated and removed in
 * onDestroyView, so it only runs while a view exists.
 */
package com.caltavan.nn.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.GoldResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.GoldPurchaseFragment;
import com.caltavan.nn.ui.pay.UIAuthApplyGoldFragment2;
import com.caltavan.nn.ui.pay.UIAuthFragment2;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;

/**
 * 牛币
 */
public class UIUserNiubFragment extends BaseFragment{
    /**
     * Argument key for the serialized User that start puts into the bundle.
     */
    public static final String ARG_USER = "user";

    private User user;
    /**
     * Last successful statistics response, null until one arrives; refreshData renders again from
     * it.
     */
    private GoldResponse goldResponse;
    private Dialog loadingDialog;
    /**
     * Renders again on any UserSession change, but only while the fragment is attached.
     */
    private final UserSession.UserObserver dataObserver = new UserSession.UserObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (isAdded()) {
                refreshData();
            }
        }
    };

    private ResultCallback<Response> statisticCallback = new ResultCallback<Response>(getActivity()) {
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
            super.onJsonSuccess(request, response);
            // Only a successful response replaces goldResponse, so a failed one keeps the last
            // good numbers; the dialog is closed either way.
            if (response.isSuccess()) {
                goldResponse = (GoldResponse) response;
                // If the fragment is not resumed yet, rendering is left to onResume's refreshData,
                // which reads the stored response.
                if (isResumed()) {
                    showGoldStatistics(getView(), goldResponse);
                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Puts the user and this class's name under "fname" into the bundle, so
     * DelegateFragmentActivity can host this fragment for a result.
     */
    public static void start(Fragment instance, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UIUserNiubFragment.ARG_USER, user);
        bundle.putString("fname", UIUserNiubFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(instance, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.user = (User) bundle.getSerializable(UIUserNiubFragment.ARG_USER);
        }

        // The statistics request is sent once per fragment creation, not on every resume. The
        // dialog shown here is dismissed by statisticCallback or in onDestroy.
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();

        PagingParams params = PagingParams.createDefault();
        // The request is keyed by the user's id and nickname, so user has to be set from the
        // arguments before this point.
        params.put("user_id", user.getId());
        params.put("nickname", user.getNickname());

        ApiRequester.create(getActivity()).postGold("http://community.example/gold/top/statistic", params, statisticCallback);
    }

    /**
     * Dismissing the dialog and nulling it here means a callback that arrives later skips the
     * dialog.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_user_niub, null);
        View gold_buy = v.findViewById(R.id.gold_buy);
        View gold_out = v.findViewById(R.id.gold_out);
        View gold_history = v.findViewById(R.id.gold_history);
        // The buy, gold_out and history rows are wired only on the user's own profile; for anyone
        // else the whole gold_action group is hidden. The help row is wired in both cases.
        if (UserSession.isCurrentUser(user)) {
            gold_buy.setOnClickListener(this);
            gold_out.setOnClickListener(this);
            gold_history.setOnClickListener(this);
        } else {
            v.findViewById(R.id.gold_action).setVisibility(View.GONE);
        }

        View closeView = v.findViewById(R.id.close);
        if(closeView !=null){
            closeView.setClickable(true);
            closeView.setOnClickListener(this);
        }
        v.findViewById(R.id.gold_help).setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserSession.addObserver(dataObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.removeObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        // Replaces the user with the session's user object only when viewing one's own profile, so
        // a fresh balance shows; another user's profile keeps the copy from the arguments.
        if (UserSession.isCurrentUser(user)) {
            this.user = UserSession.getCurrentUser();
        }
        showGoldStatistics(getView(), goldResponse);
    }

    /**
     * Fills the total from user.getGold() first and overwrites it with response.getTotal() when a
     * response exists; yesterday and month are set only from the response. Each number goes
     * through CommonUtils2.insertSeparator with "," and 3. Nothing changes when there is no view.
     */
    private void showGoldStatistics(View v, GoldResponse response) {
        if (v != null) {
            TextView niub_yesterday_value = v.findViewById(R.id.niub_yesterday_value);
            TextView niub_sum_value = v.findViewById(R.id.niub_sum_value);
            TextView niub_month_value = v.findViewById(R.id.niub_month_value);
            if (user != null) {
                niub_sum_value.setText(CommonUtils2.insertSeparator(user.getGold(), ",", 3));
            }
            if (response != null) {
                niub_yesterday_value.setText(String.valueOf(CommonUtils2.insertSeparator(response.getYesterday(), ",", 3)));
                niub_month_value.setText(String.valueOf(CommonUtils2.insertSeparator(response.getCurrent_month(), ",", 3)));
                niub_sum_value.setText(CommonUtils2.insertSeparator(response.getTotal(), ",", 3));
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gold_help:
                // Opens the post detail for a Post with only id 57 and type 1 set.
                Post post = new Post();
                post.setId(57);
                post.setType(1);
                PostNavigator.openPostDetailFromActivity(getActivity(), post);
                break;
            case R.id.gold_buy:
                GoldPurchaseFragment.start(this);
                break;
            case R.id.gold_out:
                startAuth(this);
                break;
            case R.id.gold_history:
                GoldRecordFragment.open(this);
                break;

        }
    }

    /**
     * Public static entry used by the gold_out row. A getBindingAli() value of 1 opens
     * UIAuthApplyGoldFragment2, any other value opens UIAuthFragment2, and nothing opens while no
     * user is logged in.
     */
    public static void startAuth(Fragment f) {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            if (user.getBindingAli() == 1) {
                UIAuthApplyGoldFragment2.start(f);
            } else {
                UIAuthFragment2.start(f);
            }
        }
    }
}
