/*
 * A paged list of users, loaded through ApiListFragment, parsed as ClubInUserResponse and shown
 * with a checkable user adapter. While its view exists the fragment listens on the default
 * EventBus. Selection events remove the matching user row. Current-user, attention and note events
 * update the matching row in place, found by id. After each removal and each response it switches
 * between the empty view and the list, depending on whether any rows remain. Registration in
 * onCreateView is paired with unregistration in onDestroyView, so events arrive only while the
 * view is alive.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.response.ClubInUserResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.CurrentUserRef;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.event.UserSelection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 用户列表
 */
public class UserListFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the response class the base list parses into, before any request runs.
        setEntityClass(ClubInUserResponse.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so this depends on onDestroyView
        // unregistering before the view is created again.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // 复写基类给默认的adapter
        return new CheckableUserAdapter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder event) {
        // 更新当前选取的用户状态
        updateUserState(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserRef event) {
        // 同步备注内容
        updateUserNote(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserSelection event) {
        User user = event.getUser();
        // A selection event without a user is ignored.
        if (user == null) {
            return;
        }
        // 移除用户
        removeUser(user);
    }

    /**
     * Removes only the first row whose id matches, then stops. The empty-view check runs even when
     * no row matched. For example, removing the last remaining user shows the empty view.
     */
    protected void removeUser(User user) {
        BaseListAdapter adapter = getListAdapter();
        int count = adapter.size();
        for (int i = 0; i < count; ++i) {
            User u = (User) adapter.getItem(i);
            if (u.getId() == user.getId()) {
                adapter.removeItemAt(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // 判断是否为空
        if (isCollectionEmpty(adapter.getItems())) {
            showEmptyView();
        }
        else {
            // 如果显示了空按钮，则隐藏
            hideEmptyView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention event) {
        updateUserState(event.getUser());
    }

    private void updateUserState(User user) {
        // Does nothing before the fragment is attached or for a null user. Otherwise it copies the
        // attention value, the black value and the stats from the event user onto the first listed
        // user with the same id.
        if (!isAdded() || user == null) {
            return;
        }
        BaseListAdapter adapter = getListAdapter();
        int size = adapter.size();
        for (int i = 0; i < size; ++i) {
            User u1 = (User) adapter.getItem(i); // 其他的用户状态不变
            if (u1.getId() == user.getId()) {
                u1.setAttention(user.getAttention());
                u1.setBlack(user.getBlack());
                UserHelper.copyUserStats(u1, user);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateUserNote(User user) {
        // Uses the same lookup as updateUserState but copies only the note.
        if (!isAdded() || user == null) {
            return;
        }
        BaseListAdapter adapter = getListAdapter();
        int size = adapter.size();
        for (int i = 0; i < size; ++i) {
            User u1 = (User) adapter.getItem(i); // 其他的用户状态不变
            if (u1.getId() == user.getId()) {
                u1.setNote(user.getNote());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response data) {
        super.onRequestSuccess(request, data);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);

        // The empty view appears only when this response's list is empty and the adapter has no
        // rows. A later page that returns nothing keeps the existing rows visible.
        if (isAdded() && getListAdapter() != null) {
            List<User> users = (List) extractList(request, response);
            if (isCollectionEmpty(users) && getListAdapter().isEmpty()) {
                showEmptyView();
            }
            else {
                hideEmptyView();
            }
        }
    }

    protected void removeHeaderView() {
        // Removes the load-more view from the recycler's headers when one exists. Any exception
        // raised while doing so is swallowed.
        try {
            View headView = getLoadMoreView();
            if (headView != null) {
                getRecyclerView().removeHeaderView(headView);
            }
        }
        catch (Exception e) {}
    }
}
