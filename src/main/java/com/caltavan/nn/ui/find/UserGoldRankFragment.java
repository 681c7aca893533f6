/*
 * Shows a user ranking from a fixed endpoint, sending type 1 with the request, as a single list.
 * The adapter is made in onCreateView just before the base view is built, so a new one comes with
 * each view. onModeLoad starts the server request and also runs loadUsers, which reads active
 * users from the local user DAO and requests a page again once that read ends. A successful
 * response replaces the adapter's rows, turns off refresh and load-more, and passes the received
 * users to the DAO on a background thread through release and removeUsers.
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
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

import java.util.List;
import java.util.concurrent.Callable;

public class UserGoldRankFragment extends ApiListFragment{

    private UserRewardAdapter userAdapter;

    /**
     * One value drives both the adapter's display type and the "type" request parameter.
     */
    private int userType = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://forum.example/user/top_v25/user_gold_order");
        setEntityClass(UsersResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made before super.onCreateView so the adapter exists if the base class asks
        // createAdapter for it while building the view; rows from an earlier view are not carried
        // over.
        userAdapter = new UserRewardAdapter(getActivity(), userType);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return userAdapter;
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        params.put("type", userType);
        return params;
    }

    @Override
    protected void onModeLoad(int mode) {
        // onLoadNextPage is reached twice per load: once here and once more from loadUsers'
        // continuation after the local query finishes.
        onLoadNextPage(getRequestHelper(),getListAdapter());
        loadUsers();
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // handleResponse does not call the base implementation; on failure the rows and settings
        // stay as they were.
        if(response.isSuccess()){
            // Unchecked cast to a list of User, kept final for the background callable below.
            final List<User> users = (List<User>) response.getData();
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
            if(users != null){
                // Clearing first makes each response replace the list instead of adding after it.
                userAdapter.clearItems();
                userAdapter.addItems(users);
                setAdapter(userAdapter);

                // Fire-and-forget: nothing waits for the DAO calls, and a null or empty list skips
                // them.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserDao userDao = DatabaseHelper.getUserDao();
                        if (!isCollectionEmpty(users)) {
                            userDao.release();
                            userDao.removeUsers(users);
                        }
                        return null;
                    }
                });
            }
        }

    }

    /**
     * Reads active users off the main thread, then on the UI thread adds them when there are any;
     * both branches then request a page.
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
                // Unlike handleResponse, this does not clear the adapter before adding the local
                // rows.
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
