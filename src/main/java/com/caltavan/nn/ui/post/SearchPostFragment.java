/*
 * Searches clubs by keyword and lists the matches through an InterestChoiceAdapter; tapping a row
 * hands that club to the listener set with setSearchListener. The first keyword can come from the
 * "defaultkey" argument, and it is sent as the "search" parameter with each request. setSearchKey
 * clears the list and starts a fresh load when the key changes. Each successful response decides
 * whether the no-result view shows and whether load-more is switched off.
 */
package com.caltavan.nn.ui.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestChoiceAdapter;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.club.ClubBaseListFragment;
import com.caltavan.nn.ui.club.ClubChoiceFragment;

public class SearchPostFragment extends ClubBaseListFragment implements BaseListAdapter.ItemClickListener<ClubViewHolder4> {
    private String searchKey;
    private ClubChoiceFragment.SelectListener searchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.service.example/club/search/full");
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKey = bundle.getString("defaultkey");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Load-more starts off here, and onRequestSuccess only ever turns it off too.
        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public BaseListAdapter createAdapter() {
        InterestChoiceAdapter adapter = new InterestChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;

    }


    @Override
    public void onItemClick(ClubViewHolder4 baseHolder, View view, int position, long itemId) {
        if (searchListener != null) {
            // Taps are ignored when no listener has been set.
            searchListener.onSelected(this, baseHolder.getClub());
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    @Override
    protected PagingParams buildRequestParams(int nextPage) {
        PagingParams params = super.buildRequestParams(nextPage);
        params.put("search", searchKey);
        return params;
    }

    /**
     * 搜索框/搜索
     *
     * @param key
     */
    public void setSearchKey(String key) {
        //是否是已更新
        if (TextUtils.isEmpty(searchKey) || !searchKey.equals(key)) {
            // Reloads when the stored key is empty or differs from the new one. A stored "run"
            // with a new "run" does nothing, while a stored "" with a new "" still reloads.
            this.searchKey = key;
            BaseListAdapter adapter = getListAdapter();
            int size = adapter.getItemCount();
            if (size > 0) {
                // The old rows are cleared and their removal notified before the reset, so stale
                // results disappear before the new request.
                adapter.clearItems();
                adapter.notifyItemRangeRemoved(0, size);
            }

            hideEmptyView();
            // reset comes first, then onModeLoad(0) issues the first request for the new key.
            reset();
            onModeLoad(0);
        }
    }

    @Override
    protected View createEmptyView() {
        return inflateLayout(R.layout.empty_search_noresult, ((ViewGroup) getView()), false);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        if (!isAdded()) {
            return;
        }
        // This runs before super adds the new items, so the no-result view shows only when the
        // list was already empty and this response's list is empty too.
        if (getListAdapter().isEmpty() && response.isEmptyList()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        // A page with fewer than 10 entries counts as the last one: 7 results turn load-more off,
        // while exactly 10 leave it as it was.
        if (response.getDatas() != null && response.getDatas().size() < 10) {
            //没填充满, 不需要加载更多
            setLoadMoreEnabled(false);
        }

        super.onRequestSuccess(request, response);
    }

    public void setSearchListener(ClubChoiceFragment.SelectListener searchListener) {
        this.searchListener = searchListener;
    }
}
