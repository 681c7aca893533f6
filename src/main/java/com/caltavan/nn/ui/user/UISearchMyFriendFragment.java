/*
 * Searches the user's friend list. The inherited user list is hosted in a content frame below a
 * search bar, and nothing is loaded until the user submits a non-empty query. A submitted query is
 * sent with type 1 and the search text. Cancel and back report to an optional
 * SearchCancelListener, and the clear icon resets both the results and the input. The content
 * background is translucent after clearing and switches to the normal background once a response
 * arrives.
 */
package com.caltavan.nn.ui.user;

import com.caltavan.nn.utils.KeyboardUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PlainUserAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.CommonUtils2;

public class UISearchMyFriendFragment extends UserListFragment {
    /**
     * The parent's list view, added into contentLayout by onCreateView.
     */
    private View contentView;
    private View emptyView;
    /**
     * May be null, in which case cancelling only does what the caller of cancelSearch does.
     */
    private SearchCancelListener listener;
    @Bind(R.id.search_close)
    ImageView searchClose;
    @Bind(R.id.search_input_edit_text)
    EditText searchInputEditText;
    private FrameLayout contentLayout;

    public static interface SearchCancelListener{
        void onCancel();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.service.example/user/friend/my_list");
    }

    /**
     * Overriding this only attaches the adapter, so no request is made when the fragment opens.
     */
    @Override
    protected void onModeLoad(int mode) {
        setAdapter(getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PlainUserAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_search_my_friends_fragment,container,false);
        // The parent builds its list view first, and it is then placed inside this layout's
        // content frame.
        contentView = super.onCreateView(inflater,container,savedInstanceState);
        contentLayout = root.findViewById(R.id.content);
        contentLayout.addView(contentView);
        // Binding happens after the layout is inflated, so the search views are usable from
        // onViewCreated.
        ButterKnife.bind(this,root);
        return root;

    }

    @Override
    protected PagingParams buildRequestParams(int action) {
        // Adds type 1 and the current input to the parent's paging params. Because it reads the
        // EditText, it only works while the view is bound.
        PagingParams params = super.buildRequestParams(action);
        params.put("type", 1);
        params.put("search",searchInputEditText.getText().toString());
        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSearchInput();
    }

    private void setupSearchInput(){
        searchClose.setVisibility(View.GONE);
        searchInputEditText.setHint("搜索我的好友");
        searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 with non-empty text (spaces count as text) starts a
                // search: the old results are cleared and the next page is requested. Returning
                // false leaves the action to the editor's default handling.
                if(actionId == 3 && !TextUtils.isEmpty(searchInputEditText.getText().toString())){
                    KeyboardUtils.hideKeyboard(searchInputEditText);
                    resetSearchResults();
                    onLoadNextPage(getRequestHelper(),getListAdapter());
                }
                return false ;
            }
        });

        searchInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the input holds text.
                if (TextUtils.isEmpty(searchInputEditText.getText())) {
                    searchClose.setVisibility(View.GONE);
                } else {
                    searchClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.cancel, R.id.search_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancelSearch();
                break;
            case R.id.search_close:
                clearSearchInput();
                break;
        }
    }

    private void resetSearchResults() {
        // Resets the refresh count, empties the adapter, reattaches it and removes the header, so
        // no earlier results remain.
        setRefreshCount(0);
        getListAdapter().clearItems();
        setAdapter(getListAdapter());
        removeHeaderView();
    }

    private void clearSearchInput() {
        resetSearchResults();
        hideEmptyView();
        // Setting empty text fires the watcher, which hides the clear icon.
        searchInputEditText.setText("");
        contentLayout.setBackgroundResource(R.color.translucent_50);
    }

    @Override
    public boolean canFinishOnBack() {
        // Reports the cancel to the listener and always allows the back press.
        cancelSearch();
        return true;
    }

    private void cancelSearch() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void showEmptyView() {

        // The empty view is created lazily, only once, and added to the content frame with the id
        // empty_view. If createEmptyView returns null, nothing is shown and creation is tried
        // again on the next call.
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                FrameLayout frameLayout = getView().findViewById(R.id.content);
                frameLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Runs after the parent has handled the response, so results appear on the normal
        // background instead of the translucent one set by clearSearchInput.
        contentLayout.setBackgroundResource(R.color.background);
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment's root for layout params but not attached; showEmptyView
        // adds it to the frame.
        return inflateLayout(R.layout.empty_search_noresult,(ViewGroup) getView(),false);
    }

    public void setListener(SearchCancelListener listener) {
        this.listener = listener;
    }
}
