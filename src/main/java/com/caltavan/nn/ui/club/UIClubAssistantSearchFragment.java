/*
 * Runs a keyword user search for a club on top of the inherited paged user list, and first shows
 * the club's current assistants. onCreateView wraps the list in a layout that holds a mask view.
 * onSearch stores the keyword, clears the list and loads page one, and buildRequestParams adds the
 * club id and that keyword to each request. Once a response is handled the mask is hidden, and an
 * empty-result tip is set only while the adapter holds no items.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserSearchAdapter;
import com.caltavan.nn.adapter.holder.SearchBarViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

import com.caltavan.nn.utils.KeyboardUtils;
public class UIClubAssistantSearchFragment extends UserListFragment implements SearchBarViewHolder.OnSearchListener {

    @Bind(R.id.mask)
    public View mask;

    private Club club;
    private BaseListAdapter.ItemClickListener itemClickListener;
    protected SearchBarViewHolder.OnSearchListener searchListener;
    String keyword;
    private FrameLayout container;

    /**
     * Passes the club under the "club" key that onCreate reads back, and opens this fragment for a
     * result.
     */
    public static void start(Fragment fragment, Club interest) {
        Bundle args = new Bundle();
        args.putSerializable("club", interest);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAssistantSearchFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.app.example/club/search/condition_user");

        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    /**
     * Stores the list on the club. Only when the adapter is a UserSearchAdapter does it also swap
     * in the same list and redraw. A club must have come in through the arguments.
     */
    public void updateAssistants(List<User> assistants) {
        club.setAssistant(assistants);
        BaseListAdapter adapter = getListAdapter();
        if (adapter instanceof UserSearchAdapter) {
            ((UserSearchAdapter) adapter).setUsers(assistants);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.container = (FrameLayout) inflater.inflate(R.layout.ui_interest_assistant_search,
                container, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Index 0 puts the list first in drawing order, so the wrapper's own children, including
        // the mask, draw over it.
        this.container.addView(view, 0);
        // Binds against the wrapper, which now holds both the list view and the inflated search
        // layout, so mask is looked up there.
        ButterKnife.bind(this, this.container);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter(getListAdapter());
    }

    /**
     * Left empty, so the inherited per-mode load does nothing here; the only load in this file
     * starts from onSearch.
     */
    @Override
    protected void onModeLoad(int mode) {
        //do nothing
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        List users = club == null ? null : club.getAssistant();
        UserSearchAdapter adapter = new UserSearchAdapter(this, users);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemClickListener((SearchBarViewHolder.OnSearchListener) this);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        if (club != null) {
            params.put("club_id", club.getId());
        }
        // A null or empty keyword, as before the first search, sends no search parameter, so only
        // the club id and paging go out.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("search", keyword);
        }
        return params;
    }

    @Override
    public void onFocusChange(EditText view, boolean hasFocus) {
        // Losing focus clears the typed text and hides the keyboard before the outside listener is
        // told.
        if (!hasFocus) {
            view.setText("");
            KeyboardUtils.hideKeyboard(view);
        }
        if (searchListener != null) {
            searchListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onSearch(EditText edit, String keyword) {
        // Empty input shows a toast and stops, so the current list and keyword stay as they were.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getActivity(), "请输入内容");
            return;
        }
        KeyboardUtils.hideKeyboard(edit);
        // Order matters: reset and the cleared items drop the old results, then keyword is set
        // before onLoadFirstPage because buildRequestParams reads it for the new request.
        reset();
        getListAdapter().clearItems();
        this.keyword = keyword;
        onLoadFirstPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (isAdded()) {
            if (container != null) {
                container.setBackgroundResource(R.color.background);
                mask.setVisibility(View.GONE);
            }
            UserSearchAdapter adapter = (UserSearchAdapter) getListAdapter();
            // With items present the empty tip is left untouched; only an empty adapter takes its
            // tip flag from response.isEmptyList().
            if (!isCollectionEmpty(adapter.getItems())) {
                return;
            }
            adapter.setShowEmptyTips(response.isEmptyList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read only in createAdapter, so a listener set after the adapter is built does not reach it.
     */
    public void setItemClickListener(BaseListAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSearchListener(SearchBarViewHolder.OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
