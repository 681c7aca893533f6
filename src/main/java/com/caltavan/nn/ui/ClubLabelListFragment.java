/*
 * Shows the labels of one club as a paged list. The club comes in through the fragment arguments,
 * and each request adds its id as club_id to the base class's paging parameters. Results are
 * parsed as ClubLabelsResponse and fill a ClubLabelAdapter2, which passes label clicks on to a
 * listener. The listener lives only in a field, not in the arguments, so a fragment the system
 * recreates has none until setListener is called again.
 */
package com.caltavan.nn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubLabelAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubLabelsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

public class ClubLabelListFragment extends ApiListFragment {

    private ClubLabelAdapter2 adapter;

    private ClubLabelAdapter2.OnLabelClickListener listener;

    private Club club;

    public void setListener(ClubLabelAdapter2.OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the club under the key "club", which onCreate reads back; the listener is set
     * straight on the new instance.
     */
    public static ClubLabelListFragment newInstance(Club club, ClubLabelAdapter2.OnLabelClickListener listener) {
        ClubLabelListFragment clubLabelListFragment = new ClubLabelListFragment();

        clubLabelListFragment.setListener(listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        clubLabelListFragment.setArguments(bundle);
        return clubLabelListFragment;
    }

    /**
     * Every load mode asks for the next page into adapter, so createAdapter must have run first.
     * Pull-to-refresh is turned off in onViewCreated.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), adapter);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Keeps the adapter in a field as well as returning it, because onModeLoad loads pages
        // into that field; the adapter gets whatever listener is set at this moment.
        return adapter = new ClubLabelAdapter2(this, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/label/lst");
        setEntityClass(ClubLabelsResponse.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // buildRequestParams reads club.getId(), so the fragment needs arguments holding a
            // club, as newInstance provides.
            club = (Club) bundle.getSerializable("club");
        }

    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams pagingParams = super.buildRequestParams(mode);
        pagingParams.put("club_id", club.getId());
        return pagingParams;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings for this fragment once its view is gone.
        ButterKnife.unbind(this);

    }
}
