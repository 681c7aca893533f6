/*
 * Lists a club's monthly tax records page by page, with the club's total gold shown above the
 * list. onCreate sets the request path and response class for the base list, and reads the club
 * from the arguments. onCreateView nests the base list view inside a layout that carries the title
 * and total. Each request adds the club id. After a successful reply, handleResponse fills in the
 * total, shows the empty view when no rows came back, and turns off both refresh and load-more, so
 * the list is loaded only once.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestTaxesMonthAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubTaxesResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.CommonUtils;

public class InterestTaxesMonthFragment extends ApiListFragment {
    /**
     * May be null; then requests go out without a club id.
     */
    public Club club;

    @Bind(R.id.interest_gold)
    public TextView tv_gold;

    @Bind(R.id.title)
    public TextView tv_title;

    public InterestTaxesMonthFragment() {
    }

    public static void start(Fragment fragment, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        DelegateFragmentActivity.startFragmentForResult(fragment, InterestTaxesMonthFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path and response class must be set here, before the base list builds its first
        // request.
        setApiPath("http://club.app.example/club/tax/month");
        setEntityClass(ClubTaxesResponse.class);
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is placed inside a layout with the header, and Butter Knife binds
        // against that outer layout so it finds the header's ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroupContainer = (ViewGroup) inflater.inflate(R.layout.ui_interest_taxes, container, false);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroupContainer.addView(view, params);
        ButterKnife.bind(this, viewGroupContainer);
        return viewGroupContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText("总税收纪录");
    }

    /**
     * Hands the base load to postRunnable, so it runs later instead of inside the call that asked
     * for it.
     */
    @Override
    protected void onModeLoad(final int mode) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                InterestTaxesMonthFragment.super.onModeLoad(mode);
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
        return new InterestTaxesMonthAdapter(this);
    }

    /**
     * Close goes straight to the base class's click handling.
     */
    @OnClick(R.id.close)
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // Keeps the base paging parameters and adds the club id only when a club is known.
        PagingParams params = super.buildRequestParams(mode);
        if (club != null) {
            params.put("club_id", club.getId());
        }
        return params;
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        CommonUtils.showError(getActivity(), error);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The base class handles the reply first; the isAdded check then stops a late reply from
        // touching detached views.
        super.handleResponse(request, response);
        if (!isAdded()) {
        } else {
            if (response.isSuccess()) {
                ClubTaxesResponse taxesResponse = (ClubTaxesResponse) response;
                // An empty or "0" total is shown as "0", and any other value is shown with a
                // leading plus sign, for example "+250".
                if (TextUtils.isEmpty(taxesResponse.total_gold) || "0".equals(taxesResponse.total_gold)) {
                    tv_gold.setText("0");
                } else {
                    tv_gold.setText("+"+taxesResponse.total_gold);
                }
                if (getListAdapter().isEmpty() && response.isSuccess()) {
                    showEmptyView();
                }
                // Both are turned off after a successful reply, so the user cannot refresh or page
                // further.
                setRefreshEnabled(false);
                setLoadMoreEnabled(false);

            } else {
                CommonUtils.showResponseError(getActivity(), response);
            }
        }
    }
}
