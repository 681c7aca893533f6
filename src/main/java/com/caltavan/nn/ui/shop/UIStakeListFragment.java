/*
 * Shows a paged stake list under a title bar, with an optional header of the user's statistics.
 * onRequestSuccess stores the status and end_at values from each successful response.
 * buildRequestParams sends them with the next page request. handleResponse fills the header from
 * the response's user and switches the adapter's empty mode. The header's height is measured after
 * its first layout and passed to the adapter through setSelection.
 */
package com.caltavan.nn.ui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.StakeAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.StakeListResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.text.DecimalFormat;

public class UIStakeListFragment extends ApiListFragment {

    /**
     * Set by createHeaderView and read by showUserStats. It stays null when showHeader is false.
     */
    protected View headerView;
    @Bind(R.id.title)
    TemplateTitle title;
    /**
     * When false, no header is added and showUserStats does nothing.
     */
    protected boolean showHeader = true;

    @Override
    public BaseListAdapter getListAdapter() {
        return getStakeAdapter();
    }

    /**
     * DelegateFragmentActivity is given this class name under "fname" and started for a result.
     */
    public static void start(Fragment fragment) {

        Bundle extras = new Bundle();
        extras.putString("fname", UIStakeListFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/lottery/top/lst");
        setEntityClass(StakeListResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The outer layout is inflated first and the base content is nested into its container.
        // bind then runs before setupTitle, so title is non-null there.
        View view = inflater.inflate(R.layout.ui_stake_list_fragment, container, false);
        FrameLayout frameLayout = view.findViewById(R.id.container);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        frameLayout.addView(contentView);
        ButterKnife.bind(this, view);
        setupTitle(title);
        if (showHeader) {
            View header = createHeaderView(inflater);
            // The header is added after binding and before the first load.
            getRecyclerView().addHeaderView(header);
        }
        getRecyclerView().setVerticalScrollBarEnabled(false);
        return view;
    }

    protected void setupTitle(TemplateTitle title) {
        title.setTitleText("种一种");
        title.setMoreText("我的种种");
        int color = Color.parseColor("#4ed5c7");
        title.setMoreTextColor(color);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setMoreTextColor(Color.parseColor("#4ed5c7"));
        // The more text opens MyStakeListFragment.
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStakeListFragment.launch(UIStakeListFragment.this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new StakeAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // Both values are null on the first request. After that they carry the values from the
        // last successful response.
        params.put("status", status);
        params.put("end_at", endAt);
        return params;
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getStakeAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    public StakeAdapter getStakeAdapter() {
        return (StakeAdapter) super.getListAdapter();
    }

    protected View createHeaderView(LayoutInflater inflater) {
        // Inflated with no parent, and it becomes attached through addHeaderView.
        headerView = inflater.inflate(R.layout.item_shop_stake_header, null, false);
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: after the first layout pass it hands the measured height to the
                // adapter and then removes itself.
                headerHeight = headerView.getMeasuredHeight();
                getStakeAdapter().setSelection(headerHeight);
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return headerView;
    }

    private int headerHeight;

    private String status, endAt;

    private void showUserStats(User user) {
        if (user != null && headerView != null && showHeader) {
            TextView winProbabilityView = headerView.findViewById(R.id.winProbability);
            TextView numView = headerView.findViewById(R.id.num);
            TextView countWinGoldView = headerView.findViewById(R.id.countWinGold);
            TextView betCountGoldView = headerView.findViewById(R.id.betCountGold);

            float win = user.getYesCount();
            float sum = user.getSumCount();
            // A zero count shows "0.0%", which also avoids dividing by zero. For 3 wins out of 4,
            // the rate is 75, shown as "75.0%".
            if (user.getSumCount() == 0 || user.getYesCount() == 0) {
                winProbabilityView.setText("0.0%");
            } else {
                float rate = (win / sum) * 100;
                String rateStr = new DecimalFormat(".0").format(rate) + "%";
                winProbabilityView.setText(rateStr);
            }
            // The counts are truncated to whole numbers for display.
            String numStr = "赢" + ((int) win) + "/" + ((int) sum) + "场";
            numView.setText(numStr);
            String goldStr = CommonUtils2.formatCompactNumber(user.getSumWinGold());
            countWinGoldView.setText(goldStr);
            String betCoinStr = CommonUtils2.formatCompactNumber(user.getSumDetGold());
            betCountGoldView.setText("共种种" + betCoinStr + "牛币");
        }

    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        // instanceof is false for null, so the cast below is safe to reach.
        if (response != null && response instanceof StakeListResponse) {
            if (response.isSuccess()) {
                // These are stored only on success, so a failed page keeps the previous status and
                // end_at.
                status = ((StakeListResponse) response).getStatus();
                endAt = ((StakeListResponse) response).getEnd_at();
            }
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (response instanceof StakeListResponse) {
            User user = ((StakeListResponse) response).getUser();
            if (user != null) {
                showUserStats(user);
            }
        }
        // Empty mode follows the adapter's contents after every response.
        if (getStakeAdapter().isEmpty()) {
            getStakeAdapter().setEmptyMode(true);
        } else {
            getStakeAdapter().setEmptyMode(false);
        }
    }
}
