/*
 * Shows a full-screen list of grouped hot areas loaded once from the server and passes the tapped
 * city to a caller-supplied listener. show12 adds it over the activity content on the back stack
 * and sets the listener, which createAdapter then copies into the CityGroupAdapter. The base
 * ApiListFragment does the request using the path and response class set in onCreate. Refresh and
 * paging are turned off, so each load fetches only the first page.
 */
package com.caltavan.nn.ui.club.createclub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CityGroupAdapter;
import com.caltavan.nn.entity.response.CityGroupsResponse;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.schedule.ScheduleHeaderDecoration;

public class SelectCityFragment extends ApiListFragment {

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    private CityGroupAdapter.OnCityClickListener listener;

    @Override
    public BaseListAdapter getListAdapter() {
        // Delegates to getCityAdapter, which reads the base adapter through super to avoid calling
        // this override again.
        return getCityAdapter();
    }

    /**
     * The listener must be set before the adapter is created, because createAdapter copies it only
     * once; the back-stack entry lets Back remove the fragment.
     */
    public static void show12(FragmentActivity activity, CityGroupAdapter.OnCityClickListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SelectCityFragment fragment = new SelectCityFragment();
        fragment.setListener(listener);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("SelectCityFragment");
        transaction.commitAllowingStateLoss();
    }

    public void setListener(CityGroupAdapter.OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.app.example/club/area/hot_area");
        setEntityClass(CityGroupsResponse.class);
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode loads the first page, since refresh and load-more are disabled in
        // onViewCreated.
        onLoadFirstPage(getRequestHelper(), getCityAdapter());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wraps the base list view inside the template layout that holds the title bar, then
        // binds, so templateTitle is found in the combined view.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ui_template, container, false);
        view.setBackgroundColor(getColorById(R.color.white));
        view.addView(super.onCreateView(inflater, container, savedInstanceState));
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header decoration reads group data from the same adapter that fills the list.
        getRecyclerView().addItemDecoration(new ScheduleHeaderDecoration(getContext(), getCityAdapter()));
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        templateTitle.setCanBack(true);
        templateTitle.setBackImg(getResources().getDrawable(R.drawable.navigation_bar_close));
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    public CityGroupAdapter getCityAdapter() {
        return (CityGroupAdapter) super.getListAdapter();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The listener is copied at creation; calling setListener afterwards does not reach an
        // existing adapter.
        CityGroupAdapter adapter = new CityGroupAdapter(this);
        adapter.setListener(listener);

        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
