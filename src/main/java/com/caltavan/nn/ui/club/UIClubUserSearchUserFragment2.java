/*
 * Shows a searchable list of club users on top of the paged list base class, in one of two modes.
 * Type 3 lists users an admin can expel; any other type lists the club's ban list. onCreate reads
 * the club and type from the arguments and picks the endpoint, and buildRequestParams adds the
 * club and keyword to each page request. The IME search action stores keyword and calls search,
 * which clears the list and loads it again. Tapping a row opens a remove or unban dialog, and a
 * successful request drops that user from the adapter. The type field selects the endpoint, the
 * click action and the response handling, so all three must change together.
 */
package com.caltavan.nn.ui.club;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserEscAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

import com.caltavan.nn.utils.KeyboardUtils;
public class UIClubUserSearchUserFragment2 extends ApiListFragment implements BaseListAdapter.ItemClickListener {
    private Club club;
    private int type;
    @Bind(R.id.search_input_edit_text)
    EditText searchInputEditText;
    @Bind(R.id.cancel)
    TextView cancel;
    private String keyword;
    private static final String TAG = "UIinterestSearchUserFra";
    private RecyclerView recyclerView;
    private UserEscAdapter adapter;

    /**
     * Packs the club, the type and this class's name under fname into the arguments, then opens
     * the fragment through the delegate activity so the caller can get a result.
     */
    public static void start(Fragment fragment, int type, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putInt("type", type);
        bundle.putString("fname", UIClubUserSearchUserFragment2.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Responses are parsed as UsersResponse, and handleResponse relies on this when it casts
        // for the ban-list type.
        setEntityClass(UsersResponse.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            // A missing type key gives 3, the search mode. With no arguments at all, type stays 0
            // and the ban-list endpoint is used.
            type = bundle.getInt("type", 3);
        }

        if (type == 3) {
            setApiPath("http://api.example/club/search/condition_user");
        } else {
            setApiPath("http://api.example/club/setting/ban_list");
        }
    }

    /**
     * Empty, so no load starts from here; search starts loads through onLoadNextPage.
     */
    @Override
    protected void onModeLoad(int mode) {
    }

    /**
     * Adds to the base paging params for every page. club_id and show_interest=0 are added only
     * when a club was passed, and search only when keyword is not empty, so an empty keyword
     * requests the unfiltered list.
     */
    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        params.put("type", 3);
        if (club != null) {
            params.put("club_id", club.getId());
            params.put("show_interest", 0);
        }

        if (!TextUtils.isEmpty(keyword))
            params.put("search", keyword);

        return params;
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Kept in adapter because the search, removal and ban-list code all work on this adapter
        // directly.
        adapter = new UserEscAdapter(this, type, club);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is nested inside the search layout's container, filling it both ways
        // (MATCH_PARENT). ButterKnife is bound to the outer layout because the search field
        // and cancel button live there.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle_view);
        Log.e(TAG, "recyclerView_id: " + recyclerView.hashCode());
        View layout = inflater.inflate(R.layout.ui_interest_search_user2, container, false);
        FrameLayout frameLayout = layout.findViewById(R.id.container);
        frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached only when the base view produced a RecyclerView. Pull-to-refresh
        // is turned off because searches drive reloading.
        if (getRecyclerView() != null) {
            setAdapter(adapter);
            setRefreshEnabled(false);
        }
        searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. keyword is stored before the empty check,
                // so after an empty submit a toast shows and later page requests go out without
                // the search parameter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInputEditText.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        search(keyword);
                    } else {
                        ToastUtils.show(getContext(), "请输入内容");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Stores keyword and posts the reload so it runs after the current event. The reload clears
     * the adapter and the RecyclerView, hides the keyboard, resets the base, then requests a page,
     * which buildRequestParams builds with the new keyword. Clearing before the load keeps new
     * results from joining the previous ones.
     */
    public void search(String keyword) {
        ToastUtils.show(getContext(), keyword);
        this.keyword = keyword;
        postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.clearItems();
                getRecyclerView().removeAllViews();
                KeyboardUtils.hideKeyboard(searchInputEditText);
                reset();
                onLoadNextPage(getRequestHelper(), adapter);
            }
        });

    }

    /**
     * Shared by both ButterKnife click bindings. search_close only empties the input and leaves
     * keyword and the list as they were; cancel leaves through goBack.
     */
    @Override
    @OnClick({R.id.search_close, R.id.cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_close:
                searchInputEditText.setText("");
                break;
            case R.id.cancel:
                goBack();
                break;
        }
    }


    /**
     * Offers two removal options plus a cancel. The chosen index, 0 or 1, is passed as the type
     * parameter of the removal request. The third item matches no case, so the dialog just closes.
     */
    private void showRemoveDialog(final int position) {
        String[] items = new String[]{"强制开除", "强制退出后断绝", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("你要开除已选成员么？");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        removeUser(position, which);
                        break;
                    case 1:
                        removeUser(position, which);
                        break;
                }
            }
        });
        builder.create();
        builder.show();


    }

    /**
     * Checks position against the current item count because the list may have changed while the
     * dialog was open. club must not be null here, since club.getId() is called without a check.
     */
    private void removeUser(final int position, int type) {

        if (position < adapter.getItemCount()) {
            final User user = adapter.getItem(position);
            if (user != null) {
                RequestParams params = RequestParams.create();
                params.put("club_id", club.getId());
                params.put("user_id", user.getId());
                params.put("type", type);
                RequestBuilder.create(this)
                        .setParams(params)
                        .post("http://api.example/club/setting/remove_user")
                        .setResponseClass(Response.class)
                        .send(new ResultCallback<Response>(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                // isAdded drops replies that arrive after the fragment has left.
                                // The row is found again by object because a search may have
                                // cleared the list since the tap; in that case index is -1 and
                                // nothing is removed.
                                if (isAdded()) {
                                    int index = indexOfUser(user);
                                    if (index >= 0) {
                                        adapter.removeItem(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Compares by reference, not equals, so only the exact User object taken from the adapter
     * matches. For example, after search clears and reloads, the list holds fresh objects and the
     * result is -1.
     */
    private int indexOfUser(User user) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) == user) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The confirm action sits on the neutral button. The negative button has no listener and only
     * closes the dialog.
     */
    private void showUnbanDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定要解除拉黑吗？\n选择的成员可以重新加入CLUB");
        builder.setNegativeButton("取消", null);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeBan(position);
            }
        });
        builder.show();
    }

    /**
     * Follows the same flow as removeUser without a type parameter: a bounds-checked lookup, the
     * request, then removal of the same User object on success.
     */
    private void removeBan(final int position) {
        if (position < adapter.getItemCount()) {
            final User user = adapter.getItem(position);
            if (user != null) {
                RequestParams params = RequestParams.create();
                params.put("club_id", club.getId());
                params.put("user_id", user.getId());
                RequestBuilder.create(this)
                        .setParams(params)
                        .post("http://api.example/club/setting/remove_ban")
                        .setResponseClass(Response.class)
                        .send(new ResultCallback<Response>(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if (isAdded()) {
                                    int index = indexOfUser(user);
                                    if (index >= 0) {
                                        adapter.removeItem(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                }
                            }
                        });
            }
        }

    }

    /**
     * Type 3 rows open the removal dialog and all other rows open the unban dialog, matching the
     * endpoint chosen in onCreate.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        if (type == 3) {
            showRemoveDialog(position);
        } else {
            showUnbanDialog(position);
        }
    }

    /**
     * In search mode the base class handles paging. For the ban list, each successful response
     * turns off load-more and refreshing and appends its users, so the list is treated as one
     * page. A failed response is dropped without touching the list, and null data adds nothing.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (type == 3) {
            super.handleResponse(request, response);
        } else {
            if (response.isSuccess()) {
                if (isAdded()) {
                    setLoadMoreEnabled(false);
                    setRefreshing(false);

                    List<User> users = ((UsersResponse) response).getData();
                    if (users != null) {
                        adapter.addItems(users);
                        adapter.notifyItemRangeInserted(0, users.size());
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls cancel and searchInputEditText, so callbacks must not use
        // them after this point.
        ButterKnife.unbind(this);
    }
}
