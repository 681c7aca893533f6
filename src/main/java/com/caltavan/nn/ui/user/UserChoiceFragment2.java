/*
 * Lets the user pick one member of a group conversation and returns that member to the launching
 * screen as the activity result. Loading runs in two stages: the GroupChatPresenter fetches the
 * group's members, onMembersLoaded joins their ids into selectedIds, and only then is the base
 * HTTP first-page request made, with those ids sent as user_ids. A tap on a row finishes with that
 * user. A tap on the search header expands the title search bar and, when the animation ends, adds
 * a UserChoiceSearchFragment2 child that filters the already loaded users in memory. Both paths
 * end in finishWithResult, which returns RESULT_SELECTED with the users under KEY_USER.
 */
package com.caltavan.nn.ui.user;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.conversation.GroupChatPresenter;
import com.caltavan.nn.im.conversation.view.GroupMemberCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.TitleSearchBarAnimator;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;
import com.caltavan.nn.ui.my.UserListFragment;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.ixrovio.widget.URecyclerView;

/**
 * 选择用户
 */
public class UserChoiceFragment2 extends UserListFragment implements BaseListAdapter.ItemClickListener<UserViewHolder2>, GroupMemberCallback {

    /**
     * Argument key. Every start method stores REQUEST_SELECT under it, and onCreate reads it back
     * into requestCode.
     */
    public static final String REQUEST_CODE = "request_code";
    public static final String KEY_USER = "user";
    public static final int REQUEST_SELECT = 0x1;
    /**
     * Result codes set on the hosting activity: RESULT_SELECTED comes with a user list, and
     * RESULT_CANCELED is set by the close view.
     */
    public static final int RESULT_SELECTED = 0x14;
    public static final int RESULT_CANCELED = 0x15;
    /**
     * Chooses the title and what a row tap or a search tap does. Only REQUEST_SELECT has any
     * behavior attached.
     */
    private int requestCode;
    /**
     * Created in createAdapter. It also backs getSelectedUsers, so the search child sees exactly
     * what this list has loaded.
     */
    CheckableUserAdapter userAdapter;
    private TitleSearchBarAnimator searchController;
    private View headerView;
    /**
     * Stops the search header from being added twice. addHeaderView sets it and removeSearchHeader
     * clears it.
     */
    private boolean headerAdded = false;

    private TemplateTitle titleBar;

    /**
     * Built on the first search tap and then reused. It is handed to every search child, so a
     * selection made in search also ends this screen.
     */
    private UserChoiceListener listener;
    /**
     * Holds the comma-separated member ids from the latest onMembersLoaded, which are sent as
     * user_ids on the HTTP request.
     */
    StringBuffer selectedIds = new StringBuffer();
    /**
     * Group identifier from the "identify" argument. It is used for the presenter, for the club
     * colour lookup and in the search child's arguments.
     */
    private String identify;

    /**
     * requestCode here is the activity request code the caller gets back in its result callback.
     * The fragment argument is always REQUEST_SELECT whatever is passed.
     */
    public static void start(Fragment fromFragment, String identify, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("identify", identify);
        args.putInt(UserChoiceFragment2.REQUEST_CODE, REQUEST_SELECT);
        SimpleFragmentActivity.startFragmentForResult(fromFragment, requestCode, UserChoiceFragment2.class.getName(), args);
    }

    public static void start(Activity fromActivity, String identify, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("identify", identify);
        args.putInt(UserChoiceFragment2.REQUEST_CODE, REQUEST_SELECT);
        SimpleFragmentActivity.startFragmentForResult(fromActivity, requestCode, UserChoiceFragment2.class.getName(), args);
    }

    /**
     * Uses REQUEST_SELECT both as the activity request code and as the fragment's mode.
     */
    public static void start(Fragment fromFragment, String identify) {
        Bundle args = new Bundle();
        args.putSerializable("identify", identify);
        args.putInt(UserChoiceFragment2.REQUEST_CODE, REQUEST_SELECT);
        SimpleFragmentActivity.startFragmentForResult(fromFragment, REQUEST_SELECT, UserChoiceFragment2.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.service.example/user/top/at_user");
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt(REQUEST_CODE);
        }
        // Unlike the null check above, this read assumes arguments exist; every start method
        // supplies them.
        Bundle arguments = getArguments();
        identify = arguments.getString("identify");
        // The presenter receives this fragment as its GroupMemberCallback, so member results come
        // back through onMembersLoaded.
        memberPager = new GroupChatPresenter(this, identify);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is nested inside the ui_group_member_choice frame so that the title
        // bar sits above it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.ui_group_member_choice, container, false);
        ViewGroup frame = vg.findViewById(R.id.container);
        frame.addView(view);
        // The header is inflated with the recycler as parent but not attached. It gets the
        // recycler's layout params and is added later as a list header by addHeaderView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_search, getRecyclerView(), false);
        headerView.setEnabled(true);
        headerView.setClickable(true);
        // Clicks on the header go to onClick below, which opens the search when the clicked id is
        // search_box or search_hit_layout.
        headerView.setOnClickListener(this);

        // The animator gets both the page root and the header so it can move between the title
        // state and the search state.
        searchController = new TitleSearchBarAnimator(this, vg, headerView);
        titleBar = vg.findViewById(R.id.template_title);
        switch (requestCode) {
            case REQUEST_SELECT:
                titleBar.setTitleText("选择提醒的人");
                break;
        }
        titleBar.setMoreText("取消");
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return vg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The group may be absent from GroupManager, and then the title keeps its default colours.
        GroupItem groupItem = GroupManager.getInstance().findGroup(identify);
        if (groupItem != null) {
            Club club = groupItem.getClub();
            ClubColour clubColour = club.getColour();
            applyClubColourToTitle(titleBar, club.getColour());
            // getTextColorPrimary must be hex digits without a leading hash, e.g. "333333" becomes
            // "#333333". Color.parseColor throws IllegalArgumentException for any other form.
            titleBar.setThemeColor(Color.parseColor("#" + clubColour.getTextColorPrimary()));
        }
        // Paging and pull-to-refresh start off, and onRequestSuccess turns load-more on after the
        // first response.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        addHeaderView();
    }

    /**
     * Returns every item the adapter holds, not only checked rows, and the search child filters
     * this list.
     */
    public List<User> getSelectedUsers() {
        return userAdapter.getItems();
    }

    private void addHeaderView() {
        // The header is added only when the list is a URecyclerView; otherwise no search row
        // appears.
        if (getRecyclerView() instanceof URecyclerView) {
            if (!headerAdded) {
                headerAdded = true;
                URecyclerView recyclerView = getRecyclerView();
                recyclerView.addHeaderView(headerView);
                // Refreshes the adapter so the new header row is drawn at the top.
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    private void removeSearchHeader() {
        if (getRecyclerView() instanceof URecyclerView) {
            if (headerAdded) {
                headerAdded = false;
                URecyclerView recyclerView = getRecyclerView();
                recyclerView.removeHeaderView(headerView);
                // The header occupies adapter position 0, so only that row is reported as removed.
                getListAdapter().notifyItemRemoved(0);
            }
        }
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
        // Rows are created with their action hidden, and taps on them go to onItemClick.
        userAdapter = new CheckableUserAdapter(this);
        userAdapter.setShowAction(false);
        userAdapter.setItemClickListener(this);

        return userAdapter;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close: {
                // Records RESULT_CANCELED on the hosting activity.
                getActivity().setResult(RESULT_CANCELED);
                break;
            }
            case R.id.search_hit_layout:
            case R.id.search_box: {
                switch (requestCode) {
                    case REQUEST_SELECT: {
                        // The listener outlives each search child. Its onCancel methods collapse
                        // the search bar, and either selection callback finishes with the chosen
                        // users.
                        if (listener == null) {
                            listener = new UserChoiceListener() {
                                @Override
                                public void onUserSelected(BaseFragment fragment, User user) {
                                    finishWithResult(Arrays.asList(user));
                                }

                                @Override
                                public void onCancel(BaseFragment fragment) {
                                    searchController.collapse();
                                }

                                @Override
                                public void onUsersSelected(BaseFragment fragment, List<User> users) {
                                    finishWithResult(users);
                                }

                                @Override
                                public void onCancel() {
                                    searchController.collapse();
                                }

                                @Override
                                public void onClear() {

                                }
                            };
                        }
                        // The end listener is replaced on every tap, so only the latest one adds
                        // the child when the expand animation finishes.
                        searchController.setEndListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                Bundle args = new Bundle();
                                args.putString("identify", identify);
                                // The child gets the group id and reads this fragment's loaded
                                // users through getParentFragment in its own onCreate.
                                UserChoiceSearchFragment2 searchFragment = new UserChoiceSearchFragment2();
                                searchFragment.setArguments(args);

                                FragmentManager fragmentManager = getChildFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // Added through the child manager into this fragment's own
                                // container, with a back-stack entry so Back pops the search
                                // first.
                                transaction.add(R.id.container, searchFragment, "searchFragment");
                                transaction.addToBackStack("searchFragment");
                                transaction.commit();
                                // Runs the add now, so the child is attached before setListener
                                // hands it the listener.
                                fragmentManager.executePendingTransactions();
                                searchFragment.setListener(listener);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        searchController.expand();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable list; the result of
     * Arrays.asList is one. After setting the result, the activity finishes.
     */
    public void finishWithResult(List<User> users) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, (Serializable) users);
        intent.putExtras(bundle);
        getActivity().setResult(RESULT_SELECTED, intent);
        getActivity().finish();
    }

    /**
     * A row tap ends the selection at once with a one-element list holding that row's user.
     */
    @Override
    public void onItemClick(UserViewHolder2 holder, View view, int position, long id) {
        User user = holder.getUser();
        switch (requestCode) {
            case REQUEST_SELECT: {
                finishWithResult(Arrays.asList(user));
                break;
            }
        }
    }

    /**
     * Every load mode, including the first load, goes through the member presenter instead of
     * straight to HTTP.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // No response is skipped, so each one reaches onRequestSuccess.
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        setLoadMoreEnabled(true);
    }


    @Override
    protected <T> boolean hasMoreData(List<T> data) {
        // More data is reported only while the presenter's cursor is 0; a nonzero cursor ends
        // paging.
        return memberPager.getCursor() == 0L;
    }

    @Override
    public void onLoadNextPage(ApiRequester requestHelper, BaseListAdapter adapter) {
        // Always asks the presenter from cursor 0, so each call fetches members from the start
        // rather than continuing.
        memberPager.loadMembers(0L);
    }

    @Override
    public void onLoadFirstPage(ApiRequester requestHelper, BaseListAdapter adapter) {
        // Replaces the base first-page HTTP load with a presenter refresh. The HTTP request is
        // instead made from onMembersLoaded.
        memberPager.refresh();
    }

    /**
     * Selection callbacks for this screen. The inherited SearchListener adds onCancel() and
     * onClear(), which the listener built in onClick also implements.
     */
    public interface UserChoiceListener extends UIKeywordSearchFragment.SearchListener {
        void onUserSelected(BaseFragment fragment, User user);

        void onCancel(BaseFragment fragment);

        void onUsersSelected(BaseFragment fragment, List<User> users);
    }

    public void setListener(UserChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Pages the group's members, and its cursor drives hasMoreData.
     */
    GroupChatPresenter memberPager;

    @Override
    public void onMembersLoaded(List<TIMGroupMemberInfo> members) {
        // The buffer is cleared first so that a repeated member load replaces the ids instead of
        // appending to them.
        selectedIds.delete(0, selectedIds.length());
        for (int i = 0; i < members.size(); i++) {
            TIMGroupMemberInfo info = members.get(i);
            selectedIds.append(info.getUser());
            // Example: members a, b and c give "a,b,c". There is no trailing comma because the
            // separator is skipped after the last entry.
            if (i < members.size() - 1) {
                selectedIds.append(",");
            }
        }
        // Calls the superclass first-page load directly, bypassing this class's override, so the
        // HTTP request runs with the ids just built.
        super.onLoadFirstPage(getRequestHelper(), getListAdapter());
    }


    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        // An empty member list sends an empty user_ids string.
        params.put("user_ids", selectedIds.toString());
        return params;
    }
}
