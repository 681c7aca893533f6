/*
 * Lists users who can be picked as a club's assistants, reusing the user-list fragment's paging
 * and search handling against a club-scoped search endpoint. The club comes from the "club"
 * argument in onCreate and is added as club_id to each page request. Its current assistant list
 * seeds the choice adapter. The item-click and header listeners are read only when createAdapter
 * runs, so values set after that never reach the adapter. setAssistants later writes a new
 * selection back into both the club and the adapter.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.adapter.AssistantChoiceAdapter;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserSearchAdapter;
import com.caltavan.nn.adapter.holder.SearchInputViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.my.UserListFragment;

import java.util.List;

public class ClubAssistantFragment extends UserListFragment {
    private Club club;
    private BaseListAdapter.ItemClickListener listener;
    protected SearchInputViewHolder.OnSearchInputClickListener header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/search/condition_user");
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this, result);
        return result;
    }

    /**
     * Defers the base load by wrapping it in a Runnable passed to postRunnable rather than calling
     * it directly.
     */
    @Override
    protected void onModeLoad(final int mode) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                ClubAssistantFragment.super.onModeLoad(mode);
            }
        });
    }

    /**
     * Requires the club argument to be present, since the list is written onto it without a null
     * check. The adapter is updated only when it is a UserSearchAdapter, and then it is redrawn in
     * full.
     */
    public void setAssistants(List<User> users) {
        club.setAssistant(users);

        BaseListAdapter baseListAdapter = getListAdapter();
        if (baseListAdapter instanceof UserSearchAdapter) {
            ((UserSearchAdapter) baseListAdapter).setUsers(users);
            baseListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    /**
     * With no club, the request goes out with only the base paging parameters.
     */
    @Override
    protected PagingParams buildRequestParams(int lastRequestMode) {
        PagingParams params = super.buildRequestParams(lastRequestMode);
        if (club != null) {
            params.put("club_id", club.getId());
        }
        return params;
    }

    /**
     * Without a club, the adapter receives null as its initial assistant list.
     */
    @Override
    public BaseListAdapter createAdapter() {
        List<User> users = club == null ? null : club.getAssistant();

        AssistantChoiceAdapter adapter = new AssistantChoiceAdapter(this,users);
        adapter.setItemClickListener(listener);
        adapter.setItemClickListener(header);
        return adapter;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response result) {
        super.onRequestSuccess(request, result);
    }

    /**
     * The empty-tips flag is set from the response only when the adapter still holds no items
     * after the base handling, so a filled list is never switched to the empty state.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response result) {
        super.handleResponse(request, result);
        UserSearchAdapter adapter = (UserSearchAdapter)getListAdapter();
        if (isCollectionEmpty(adapter.getItems())) {
            adapter.setShowEmptyTips(result.isEmptyList());
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(BaseListAdapter.ItemClickListener listener) {
        this.listener = listener;
    }
    public void setHeader(SearchInputViewHolder.OnSearchInputClickListener header) {
        this.header = header;
    }
}
