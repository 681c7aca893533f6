/*
 * Shows a user ranking from a fixed endpoint as a single list, sending type 2 with the request.
 * The adapter is built in onCreate with that same type and handed back unchanged by createAdapter.
 * onModeLoad requests one page, and handleResponse, which does not call the base implementation,
 * replaces the adapter's rows with the response data and turns off refresh and load-more.
 * loadUsers reads active users from the local user DAO in the background and then requests a page
 * on the UI thread.
 */
package com.caltavan.nn.ui.find;

import bolts.Task;
import bolts.Continuation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserRewardAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

import java.util.List;
import java.util.concurrent.Callable;

public class UserGoldOrderFragment extends ApiListFragment{

    private UserRewardAdapter userAdapter;

    /**
     * One value drives both the adapter's display type and the "type" request parameter.
     */
    private int userType = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so createAdapter has an adapter to return when the base class asks for
        // it.
        userAdapter = new UserRewardAdapter(getActivity(),userType);

        setApiPath("http://forum.example/user/top_v25/user_gold_order");
        setEntityClass(UsersResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return userAdapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode issues the same request; mode is not used.
        onLoadNextPage(getRequestHelper(),getListAdapter());
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        params.put("type",userType);
        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // On failure nothing changes: the old rows stay and refresh and load-more keep their
        // state.
        if(response.isSuccess()){
            // Unchecked cast: the response data is taken to be a list of User.
            List<User> users = (List<User>) response.getData();
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
            // Null data still turns refresh and load-more off but leaves the existing rows.
            if(users != null){
                // Clearing first makes each response replace the list instead of adding after it.
                userAdapter.clearItems();
                userAdapter.addItems(users);
                setAdapter(userAdapter);
            }
        }
    }

    /**
     * Reads active users off the main thread, then on the UI thread adds them when there are any;
     * both branches go on to request the next page.
     */
    public void loadUsers() {
        Task.callInBackground(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                return queryUsers();
            }

            public List<User> queryUsers() throws Exception {
                return DatabaseHelper.getUserDao().getActiveUsers();
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return process(task);
            }

            public Void process(Task<List<User>> task) throws Exception {
                List<User> users = task.getResult();
                if (!isCollectionEmpty(users)) {
                    userAdapter.addItems(users);
                    setAdapter(userAdapter);
                    onLoadNextPage(getRequestHelper(), userAdapter);
                }else {
                    onLoadNextPage(getRequestHelper(),userAdapter);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
