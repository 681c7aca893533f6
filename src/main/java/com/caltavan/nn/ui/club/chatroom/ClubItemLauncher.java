/*
 * Shows and manages the members of a club chat group, reusing UserListFragment's list and paging.
 * Members arrive in two steps. GroupChatPresenter loads the group member list from the IM SDK, and
 * onMembersLoaded joins their ids into userIds. A first-page request to the user info API then
 * carries those ids, so the list shows full user records. The list is a MergeAdapter holding an
 * invite header, followed by a "成员" label and the CheckableUserAdapter once data arrives. A group
 * owner gets a manage action that shows checkboxes and a bar to remove the checked members or
 * leave edit mode.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.adapter.SingleViewAdapter;
import com.caltavan.nn.im.conversation.GroupChatPresenter;
import com.caltavan.nn.im.conversation.view.GroupMemberCallback;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import org.ixrovio.adapter.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClubItemLauncher extends UserListFragment implements GroupMemberCallback {

    GroupChatPresenter presenter;
    CheckableUserAdapter adapter;
    View navbar;

    private String identify;
    GroupItem groupItem;
    Club club;
    /**
     * Holds every section of the list in the order it was added; the base class is given this
     * adapter rather than the user adapter.
     */
    MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * Stops the members label and user adapter from being added again on later responses.
     */
    boolean headerAdded = false;

    /**
     * Comma-separated member ids from the last onMembersLoaded, such as "a,b,c", sent as user_ids
     * with each request.
     */
    StringBuffer userIds = new StringBuffer();

    public static void launch(Activity activity, String identify) {
        Bundle bundle = new Bundle();
        bundle.putString("identify", identify);
        bundle.putString("fname", ClubItemLauncher.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    /**
     * Sets the API path, then finds the group for identify in GroupManager and takes its club.
     * ClubCache's copy of that club, looked up by id, is used instead when one is cached. The
     * presenter is created last, for this fragment and group.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://service.example/user/top/infos");
        Bundle bundle = getArguments();
        if (bundle != null) {
            identify = bundle.getString("identify", "");
        }
        groupItem = GroupManager.getInstance().findGroup(identify);
        club = groupItem.getClub();
        Club club_1 = ClubCache.getInstance().get(String.valueOf(club.getId()));
        if (club_1 != null) {
            club = club_1;
        }
        presenter = new GroupChatPresenter(this, identify);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is placed at index 1 of the members layout, after its first child.
        // The edit bar stays hidden until manage is tapped, and only for an owner do the delete
        // and submit buttons get this fragment as their listener.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ui_chatroom_members, container, false);
        navbar = viewGroup.findViewById(R.id.navbar);
        navbar.setVisibility(View.GONE);
        if (groupItem.isOwner()) {
            navbar.findViewById(R.id.delete).setOnClickListener(this);
            navbar.findViewById(R.id.submit).setOnClickListener(this);
        }
        viewGroup.addView(view, 1);
        //禁用下拉刷新
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setLayoutParams(new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TemplateTitle titleBar = view.findViewById(R.id.titlebar);
        applyClubColourToTitle(titleBar, club.getColour());
        // The member count comes from the group detail, looked up again by identify.
        titleBar.setTitleText("聊天成员 " + GroupManager.getInstance().findGroup(identify).getGroupDetail().getMemberNum());
        if (groupItem.isOwner()) {
            titleBar.setMoreText("管理");
            titleBar.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit mode is entered only once; a second tap does nothing while the
                    // checkboxes are shown.
                    if (!adapter.isCheckBoxVisible()) {
                        adapter.setCheckBoxVisible(true);
                        adapter.notifyDataSetChanged();
                        navbar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        applyClubColourToTitle(titleBar, club.getColour());
        // The club colour's primary text value is prefixed with "#" and parsed, so it must be a
        // hex colour string, or Color.parseColor throws.
        titleBar.setThemeColor(Color.parseColor("#" + club.getColour().getTextColorPrimary()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete:
                removeSelectedMembers();
                break;
            case R.id.submit:
                exitEditMode();
                break;
        }
    }

    /**
     * Sends the ids of the checked users for removal from the IM group, and sends nothing when
     * none are checked. On success a toast shows and the activity closes, whatever per-member
     * results come back. On error a failure toast shows and the screen stays in edit mode.
     */
    private void removeSelectedMembers() {
        List<User> list = adapter.getCheckedUsers();
        if (list != null && list.size() != 0) {
            List<String> users = new ArrayList<>(list.size());
            for (User user : list) {
                users.add(String.valueOf(user.getId()));
            }
            GroupChatPresenter.removeMembers(identify, users, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onRemoveResult((List<TIMGroupMemberResult>) o);
                }

                @Override
                public void onError(int i, String s) {

                    ToastUtils.show("操作失败");
                }

                public void onRemoveResult(List<TIMGroupMemberResult> results) {
                    ToastUtils.show("操作成功");
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Hides the checkboxes and the bar without removing anyone.
     */
    private void exitEditMode() {
        adapter.setCheckBoxVisible(false);
        adapter.notifyDataSetChanged();
        navbar.setVisibility(View.GONE);
    }

    /**
     * Every load mode goes through onLoadNextPage, which asks the presenter for members instead of
     * calling the API directly.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * Creates the user adapter but gives the base class the merge adapter through setAdapter. The
     * user adapter is returned here and joins the merge adapter only after the first non-empty
     * response.
     */
    @Override
    public BaseListAdapter createAdapter() {
        adapter = new CheckableUserAdapter(this);
        //覆盖到UserListFragment中的adapter2中
        //以便执行基类中其他的代码
        setAdapter(mergeAdapter);
        return adapter;
    }

    /**
     * Whatever adapter is passed, this adds a header section with an invite row, with its review
     * row hidden, to mergeAdapter and installs mergeAdapter in the base class; each call adds
     * another such header.
     */
    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        View v = inflateLayout(R.layout.ui_interest_user_rank_manager, getRecyclerView(), false);
        View createView = v.findViewById(R.id.item_interest_invite);
        ((TextView) createView.findViewById(R.id.name)).setText("添加聊天成员");
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteUsersFragment.startInviteFromFragment(ClubItemLauncher.this, identify);
            }
        });
        View reviewView = v.findViewById(R.id.item_interest_review);
        reviewView.setVisibility(View.GONE);
        mergeAdapter.addAdapter(SingleViewAdapter.ofView(v));
        super.setAdapter(mergeAdapter);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        // On the first response with data, the members label and the user adapter are appended
        // after the invite header. An empty response adds neither, so only the invite header
        // shows.
        if (!isCollectionEmpty(response.getDatas()) && !headerAdded) {
            mergeAdapter.addAdapter(SingleViewAdapter.ofText("成员").setBackgroundColor(Color.WHITE));
            mergeAdapter.addAdapter(adapter);
            headerAdded = true;
        }
        super.onRequestSuccess(request, response);
        // Load-more is turned back on after each success, having been turned off in onCreateView.
        setLoadMoreEnabled(true);
    }

    /**
     * The page contents are not used; the result is true exactly when the presenter's cursor is 0.
     */
    @Override
    protected <T> boolean hasMoreData(List<T> data) {
        //只通过seq来判断
        return presenter.getCursor() == 0;
    }

    /**
     * Loads members from cursor 0 and does not use the requester or adapter; the API request
     * follows once the presenter reports back through onMembersLoaded.
     */
    @Override
    public void onLoadNextPage(ApiRequester requester, BaseListAdapter adapter) {
        presenter.loadMembers(0);
    }

    /**
     * A first-page load refreshes the presenter; the API request follows only through
     * onMembersLoaded.
     */
    @Override
    public void onLoadFirstPage(ApiRequester requester, BaseListAdapter adapter) {
        presenter.refresh();
    }

    @Override
    public void onMembersLoaded(List<TIMGroupMemberInfo> list) {
        // Clears the previous ids so they do not build up across loads. Members a, b and c give
        // "a,b,c" with no trailing comma, and an empty list gives an empty string.
        userIds.delete(0, userIds.length());
        for (int i = 0; i < list.size(); i++) {
            TIMGroupMemberInfo info = list.get(i);
            userIds.append(info.getUser());
            if (i < list.size() - 1) {
                userIds.append(",");
            }
        }
        // Calls the base first-page load, not this class's override, so the user info request is
        // sent instead of another presenter refresh.
        super.onLoadFirstPage(getRequestHelper(), getListAdapter());
    }

    /**
     * Adds the member ids from onMembersLoaded to the base paging params as user_ids.
     */
    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams paramsResul = super.buildRequestParams(mode);
        paramsResul.put("user_ids", userIds.toString());
        return paramsResul;
    }

    /**
     * The user adapter is notified directly after the base class has handled the response.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        adapter.notifyDataSetChanged();
    }
}
