/*
 * Shows a club's members in one of two modes chosen by the "type" argument: type 3 searches
 * members who can be expelled, and any other value lists banned members. Each row's action arrives
 * through onExpel, which opens either an expel menu or an unban confirmation. The chosen action
 * posts to the server and, on success, removes the row and refreshes the empty view. Expelling
 * with a ban posts a UserHolder event on EventBus, and an instance with type 100 reloads its next
 * page when it receives one. The fragment registers on EventBus when its view is created and
 * unregisters in onDestroy.
 */
package com.caltavan.nn.ui.club;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubExpelAdapter;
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
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.UserHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubBanListFragment extends ApiListFragment implements ClubExpelAdapter.OnExpelListener {
    /**
     * Shared by createAdapter, the response handler and both remove actions; the ban-list path
     * fills it directly.
     */
    private ClubExpelAdapter adapter;
    /**
     * 3 selects the expel search and other values select the ban list; 100 also reloads on ban
     * events.
     */
    private int type;
    private Club club;

    /**
     * Skips the base mode handling and always asks for the next page, whatever the mode.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * The values travel in the arguments Bundle, so they are restored when the system re-creates
     * the fragment.
     */
    public static ClubBanListFragment newInstance(int type, Club club) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("club", club);
        ClubBanListFragment fragment = new ClubBanListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, type stays 0 and the ban-list path runs with a null club; when arguments
     * exist but lack "type", it defaults to 3.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntityClass(UsersResponse.class);
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
            type = args.getInt("type", 3);
        }
        if (type == 3) {
            setApiPath("http://club.example/club/search/condition_user");
        }else {
            setApiPath("http://club.example/club/setting/ban_list");
        }
    }

    @Override
    protected PagingParams buildRequestParams(int lastRequestMode) {
        PagingParams params = super.buildRequestParams(lastRequestMode);
        if (club != null) {
            params.put("club_id", club.getId());
        }
        return params;
    }

    /**
     * Puts the base list view inside the container of the expel_user layout and returns that outer
     * layout as the fragment's view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.expel_user,container,false);
        FrameLayout v = root.findViewById(R.id.container);
        v.addView(parent,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Responses that arrive after the fragment is detached are dropped. In ban-list mode the base
     * handler is bypassed: load-more is switched off and the returned users are appended to the
     * adapter here. A failed result changes only the empty view.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response result) {
        if (!isAdded()) {
            return;
        }
        if (type == 3) {
            super.handleResponse(request, result);
        }else {
            if (result != null && result.isSuccess()) {
                setRefreshing(false);
                setLoadMoreEnabled(false);
                List items = ((UsersResponse)result).getData();
                if (items != null) {
                    adapter.addItems(items);
                    setAdapter(adapter);
                    loadMore();
                }
            }
        }
        updateEmptyView();
    }

    /**
     * The registration check is needed because the view can be created again while the fragment,
     * and its registration, still exist. Pull-to-refresh is off in both modes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new ClubExpelAdapter(this,type,club);
        adapter.setItemClickListener(this);
        return adapter;
    }

    /**
     * Confirms unbanning the user; only the neutral button sends the request.
     */
    private void showRemoveBanDialog(final User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定要解除拉黑吗？\n选择的成员可以重新加入CLUB");
        builder.setNegativeButton("取消", null);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFromBanList(user);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * The picked index is sent to the server as the removal type, so the menu order matters.
     * Indices 0 and 1 send a request; index 2 falls through the switch and only closes the menu.
     */
    private void showExpelDialog(final User user) {
        final String[] subMenus = {"强制踢出","强制踢出后拉黑","取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("你要开除已选成员么？");
        builder.setItems(subMenus, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        expelUser(user,which);
                        break;
                    case 1:
                        expelUser(user,which);
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * Requires club to be non-null. A user no longer in the list is ignored.
     */
    private void removeFromBanList(final User user) {
        if (adapter.getItems().contains(user)) {
            if (user != null) {
                RequestParams params = RequestParams.create();
                params.put("club_id", club.getId());
                params.put("user_id", user.getId());
                RequestBuilder builder = RequestBuilder.create(this)
                        .setParams(params)
                        .post("http://club.example/club/setting/remove_ban")
                        .setResponseClass(Response.class);
                builder.send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        super.onErrorResponse(error);
                    }
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded()) {
                            int position = adapter.getItems().indexOf(user);
                            adapter.removeItem(position);
                            adapter.notifyItemRemoved(position + 1);
                            updateEmptyView();
                        }
                    }
                });
            }
        }


    }

    /**
     * A missing adapter counts as empty, so the empty view shows before createAdapter has run.
     */
    private void updateEmptyView() {
        if (adapter == null) {
            showEmptyView();
        }else if (adapter.isEmpty()) {
            showEmptyView();
        }else {
            hideEmptyView();
        }
    }

    /**
     * Inside this method, type is the parameter (the menu index), not the fragment's mode field.
     */
    private void expelUser(final User user, final int type) {
        if (adapter.getItems().contains(user)) {
            if (user != null) {
                RequestParams params = RequestParams.create();
                params.put("club_id", club.getId());
                params.put("user_id", user.getId());
                params.put("type", type);
                RequestBuilder builder = RequestBuilder.create(this)
                        .setParams(params)
                        .post("http://club.example/club/setting/remove_user")
                        .setResponseClass(Response.class);
                builder.send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        super.onErrorResponse(error);
                    }
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded()) {
                            // Only menu index 1 notifies other screens, so an instance with type
                            // 100, which uses the ban-list path, can reload and pick up the user.
                            if (type == 1) { //拉黑用户
                                EventBus.getDefault().post(new UserHolder(user));
                            }
                            // The adapter's row is one below the item index (the search bar is row 0).
                            int position = adapter.getItems().indexOf(user);
                            adapter.removeItem(position);
                            adapter.notifyItemRemoved(position + 1);
                            updateEmptyView();
                        }
                    }
                });
            }
        }

    }

    //接受EventBus的消息，通知更新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMianThread(UserHolder userHolder){
        // Runs on the main thread, as the annotation requests. Events that arrive while detached
        // are ignored, and only type 100 requests another page through the existing adapter.
        if (isAdded()){
            if (type == 100) {
                onLoadNextPage(getRequestHelper(), adapter);
            }
        }
    }


    /**
     * The message shown depends on the mode.
     */
    @Override
    protected View createEmptyView() {
        View view = inflateLayoutStandalone(R.layout.transaction_empty_view);
        TextView textView = view.findViewById(R.id.empty_desc);
        if (type == 3) {
            textView.setText("没有可以被退出的成员");
        }else {
            textView.setText("无切断对话的成员");
        }
        return view;
    }


    /**
     * Unregistering here rather than in onDestroyView keeps the subscription across view
     * re-creation, which matches the guarded registration in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The position argument is unused; the user is located again by value when the request
     * succeeds.
     */
    @Override
    public void onExpel(User user, int position) {
        if (type == 3) {
            showExpelDialog(user);
        }else {
            showRemoveBanDialog(user);
        }
    }
}
