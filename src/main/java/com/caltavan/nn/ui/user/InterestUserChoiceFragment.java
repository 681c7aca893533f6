/*
 * Lets the user pick friends to invite to a club and then sends each of them an invitation chat
 * message. The inherited user list is loaded from a friend-list API. onModeLoad first shows users
 * cached in the database and then schedules a refresh, and handleResponse replaces both the list
 * and the cache with the fetched users. The selection is held in selectedUsers, a map from
 * nickname to user id. Tapping a row or picking users in the search sub-fragment opened from the
 * header updates it, and each update refreshes the badge count. Commit builds one TIMMessage,
 * sends it to every selected id in a one-to-one conversation, then goes back.
 */
package com.caltavan.nn.ui.user;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.holder.UserChoiceAdapter;
import com.caltavan.nn.adapter.holder.UserChoiceViewHolder;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.bean.CustomElemSpan;
import com.caltavan.nn.im.bean.CustomInterestElemSpan;
import com.caltavan.nn.im.conversation.ChatPresenter;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.ixrovio.widget.URecyclerView;

/**
 * 邀请社团的用户选择
 */
public class InterestUserChoiceFragment extends UserListFragment implements BaseListAdapter.ItemClickListener<UserChoiceViewHolder> {
    /**
     * Set by ButterKnife.bind at the end of onCreateView and set to null by unbind in
     * onDestroyView. These fields are only usable between those two points.
     */
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.close_icon)
    ImageView closeIcon;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.circle_number)
    TextView circleNumber;
    @Bind(R.id.commit)
    TextView commit;


    /**
     * Bundle keys written by the static start methods and read in onCreate.
     */
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_CLUB = "club";
    public static final String KEY_USER = "user";

    /**
     * REQUEST_CHOOSE_USER is both the mode that every start method stores under KEY_REQUEST_CODE
     * and the result request code used by start(Fragment). RESULT_CLOSE is the activity result set
     * when the close view is clicked.
     */
    public static final int REQUEST_CHOOSE_USER = 1;
    public static final int REQUEST_LIMIT = 20;
    public static final int RESULT_CLOSE = 21;


    /**
     * headerView holds the search hint row, whose click opens the user search. choiceItemView is a
     * second header row; both are added to and removed from the list together.
     */
    private View headerView;
    private View choiceItemView;

    /**
     * Replaced on every showUserChooser call. The listener callbacks use it to close the search
     * sub-fragment.
     */
    private ClubUserSearchFragment choiceHelper;
    private UserChoiceFragment.SelectionListener userChoiceListener;
    /**
     * Makes addHeaderViews and removeHeaderViews each act once per state, so repeated back stack
     * events do not add the headers twice.
     */
    private boolean headerAdded = false;//搜索的headerView是否添加
    /**
     * Read from the arguments, and 0 when none were given. With 0, no title is set and row taps
     * and the search hint do nothing.
     */
    private int requestCode;

    private Club club;
    /**
     * Maps nickname to user id, so users who share a nickname count as one entry. Its size drives
     * the badge, and its values are the chat recipients.
     */
    private HashMap<String, Integer> selectedUsers;
    private UserChoiceAdapter adapter;
    /**
     * Filled lazily from the adapter by updateUserState; later calls reuse that same list.
     */
    private List<User> users;

    /**
     * The stored mode is always REQUEST_CHOOSE_USER, while the caller's requestCode is used only
     * for the activity result. Passing the club enables the club colours and lets sendInvitations
     * actually send.
     */
    public static void startWithClub(Fragment fragment, int requestCode, Club club) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, REQUEST_CHOOSE_USER);
        bundle.putSerializable(KEY_CLUB, club);
        SimpleFragmentActivity.startFragmentForResult(fragment, requestCode, InterestUserChoiceFragment.class.getName(), bundle);
    }

    /**
     * No club is passed. Commit with a non-empty selection therefore sends nothing, and with an
     * empty selection it still shows the toast.
     */
    public static void startForActivity(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, REQUEST_CHOOSE_USER);
        SimpleFragmentActivity.startFragmentForResult(activity,requestCode,InterestUserChoiceFragment.class.getName(),bundle);
    }

    /**
     * Uses REQUEST_CHOOSE_USER as the request code for the result as well as the mode.
     */
    public static void start(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, REQUEST_CHOOSE_USER);
        SimpleFragmentActivity.startFragmentForResult(fragment, REQUEST_CHOOSE_USER, InterestUserChoiceFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.service.example/user/friend/my_list");
        Bundle bundle = getArguments();
        // Created before the arguments are read, so the map exists even when no arguments were
        // given.
        selectedUsers = new HashMap<>();
        if (bundle != null) {
            requestCode = bundle.getInt(KEY_REQUEST_CODE);
            // Stays null when the club key is absent. applyClubColour and sendInvitations both
            // check for that.
            club = (Club) bundle.get(KEY_CLUB);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's list view is nested inside this screen's layout, which also holds the title
        // bar and the commit button.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_interest_user_choice, container, false);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerView = inflater.inflate(R.layout.item_header_user_choice, root, false);
        // Clicks on the hint are handled by onClick(View) under the search_hit_layout case.
        headerView.findViewById(R.id.search_hit_layout).setOnClickListener(this);
        choiceItemView = inflater.inflate(R.layout.interest_user_choice_item, root, false);
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Fires on every back stack change in the host activity. Once the count drops to one or
        // fewer, which means the search sub-fragment has been popped, the headers come back;
        // headerAdded makes repeat calls no-ops.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Re-add the header views once the sub-fragments are closed.
                if (fragmentManager.getBackStackEntryCount() <= 1) {
                    addHeaderViews();
                }
            }
        });

        if (requestCode == REQUEST_CHOOSE_USER)
            setTitleBar(root, "选择用户");
        // Binding happens after the list view is added, so the bound fields are only usable from
        // here on, including in onViewCreated.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging is off, so the whole friend list arrives in one load.
        setLoadMoreEnabled(false); //关闭上拉加载
        addHeaderViews();
        // Depends on the bound title bar views, which exist because onCreateView has already run.
        applyClubColour();

    }

    private void addHeaderViews() {
        // Header views are only supported by URecyclerView. With any other list this does nothing
        // and headerAdded stays false.
        if (getRecyclerView() instanceof URecyclerView && !headerAdded) {
            headerAdded = true;
            getRecyclerView().addHeaderView(headerView);
            getRecyclerView().addHeaderView(choiceItemView);
            getListAdapter().notifyDataSetChanged();
        }
    }

    private void removeHeaderViews() {
        if (getRecyclerView() instanceof URecyclerView && headerAdded) {
            headerAdded = false;
            getRecyclerView().removeHeaderView(headerView);
            getRecyclerView().removeHeaderView(choiceItemView);
            getListAdapter().notifyItemRemoved(0);
            getListAdapter().notifyItemRemoved(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new UserChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int action) {
        return super.buildRequestParams(action);
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first. The close case only sets RESULT_CLOSE on the
        // host activity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close:
                getActivity().setResult(RESULT_CLOSE);
                break;
            case R.id.search_hit_layout:
                switch (requestCode) {
                    case REQUEST_CHOOSE_USER:
                        showUserChooser();
                        break;
                }

                // Removal is deferred through postRunnable so that it runs after this click
                // handler returns, after the chooser has been created.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removeHeaderViews();
                    }
                });
                break;
        }
    }

    @Override
    protected void onModeLoad(final int mode) {

        // Loads the cached users on a background thread, then handles them on the UI thread. For
        // example, 30 cached users set loadCount to 30 and refreshCount to 0, fill the adapter and
        // schedule a refresh 200 ms later. An empty or null cache falls back to the parent's
        // normal load.
        Task.callInBackground(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {

                return DatabaseHelper.getUserDao().getCachedUsers();
            }
        }).continueWith(new Continuation<List<User>, Void>() {
            @Override
            public Void then(Task<List<User>> task) throws Exception {

                final List<User> users = task.getResult();

                if (!isCollectionEmpty(users)) {

                    final User firstFriend = users.get(0);
                    // Seeds the order value from the first cached user's creation time, but only
                    // if it is not already set.
                    setOrderValueIfEmpty(firstFriend.getCreatedAt());

                    setLoadCount(users.size());
                    setRefreshCount(0);

                    final BaseListAdapter adapter = getListAdapter();
                    adapter.addItems(users);

                    setAdapter(adapter);

                    // The notifications are queued on the list view, so they run after setAdapter
                    // has taken effect.
                    getRecyclerView().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemRangeInserted(0, users.size());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // The continuation can run after the fragment has been detached, so the
                    // delayed refresh is only scheduled while it is still added.
                    if (InterestUserChoiceFragment.this.isAdded()) {
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRefresh();
                            }
                        }, 200);
                    }
                } else {
                    InterestUserChoiceFragment.super.onModeLoad(mode);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        // After the first successful response, swipe-to-refresh is turned off while the fragment
        // is attached.
        if (isAdded()) {
            getSwipeRefreshLayout().setEnabled(false);
        }
        super.onRequestSuccess(request, response);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // Returning false means every response, including stale ones, reaches handleResponse.
        return false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, final Response response) {
        // For a successful, non-empty user list, the adapter is cleared before the parent adds the
        // fresh items. This drops the cached rows shown by onModeLoad. A failed or empty response
        // leaves both the list and the cache untouched.
        if (response.isSuccess()) {
            if (response instanceof UsersResponse) {

                final List<User> users = (List<User>) response.getData();
                if (!isCollectionEmpty(users)) {

                    final BaseListAdapter adapter = getListAdapter();
                    if (adapter != null) {
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                    }

                    // The database save runs in the background and is not awaited. Any exception
                    // stays inside the returned Task.
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            // 保存到数据库
                            UserDao userDao = DatabaseHelper.getUserDao();
                            if (!isCollectionEmpty(users)) {
                                userDao.close();
                                userDao.replaceUsers(users);
                            }

                            return null;
                        }
                    });

                }
            }
        }
        super.handleResponse(request, response);
    }

    @Override
    public void onItemClick(UserChoiceViewHolder holder, View v, int position, long id) {
        // Toggles a row. For example, tapping an unchecked user "amy" with id 5 checks her and the
        // map becomes {amy=5}, so the badge shows 1. Tapping again unchecks her and removes the
        // entry, so the badge hides.
        switch (requestCode) {
            case REQUEST_CHOOSE_USER:
                User user = holder.getUser();
                if (user.isChecked()) {
                    user.setChecked(false);
                    selectedUsers.remove(user.getNickname());
                } else {
                    user.setChecked(true);
                    selectedUsers.put(user.getNickname(), user.getId());
                }
                updateSelectedCount();

                break;
        }

    }

    public void sendInvitations() {
        // An empty selection shows a toast. A non-empty one with a null club does nothing.
        if (selectedUsers.values().size() <= 0) {
            ToastUtils.show(getActivity(), "至少选择一个用户");
        } else if (club != null) {
            Iterator iterator = selectedUsers.values().iterator();
            // One message is built and the same object is passed to every recipient.
            TIMMessage timMessage = buildInviteMessage();
            while (iterator.hasNext()) {
                // A new ChatPresenter is created for each recipient, with the user id turned into
                // a string and used as the one-to-one conversation peer.
                ChatPresenter chatPresenter = new ChatPresenter(null, iterator.next() + "", TIMConversationType.C2C);
                chatPresenter.sendMessage(timMessage);
            }
            goBack();

        }
    }

    /**
     * Builds four elements in order: opening text, a custom element with the club span as JSON,
     * intro text, and a custom element with the link span. It reads club, so it must only run
     * after sendInvitations has checked club for null.
     */
    private TIMMessage buildInviteMessage() {
        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText("快来");
        msg.addElement(elem);

        //添加自定义
        TIMCustomElem customElem = new TIMCustomElem();

        // '#' plus a String concatenates, so a club named "Run" appears as "#Run".
        CustomInterestElemSpan rongCustomMessage = new CustomInterestElemSpan(club.getId(), 7, '#' + club.getName());
        customElem.setData(new Gson().toJson(rongCustomMessage).getBytes());
        msg.addElement(customElem);

        TIMTextElem introTextElem = new TIMTextElem();
        introTextElem.setText("，手拉手，一起走，让我们建立一起上厕所的革命友谊。猛戳这里：");
        msg.addElement(introTextElem);
        //添加链接
        TIMCustomElem customElemLink = new TIMCustomElem();
        CustomElemSpan linkCustomMessage = new CustomElemSpan(club.getId(), 7, "http://www.service.example/app/profile/interest_html/lJSNXxmej");
        customElemLink.setData(new Gson().toJson(linkCustomMessage).getBytes());
        msg.addElement(customElemLink);

        return msg;
    }

    private void showUserChooser() {

        // The listener is created once and reused, while the search sub-fragment is created again
        // on every call. Both selection callbacks only add nicknames that are not already
        // selected, update the badge and close the sub-fragment. Only onUsersSelected also marks
        // the matching list rows as checked.
        if (userChoiceListener == null) {
            userChoiceListener = new UserChoiceFragment.SelectionListener() {
                @Override
                public void onClear() {
                }

                @Override
                public void onUserSelected(BaseFragment fragment, User user) {
                    if (!selectedUsers.containsKey(user.getNickname()))
                        selectedUsers.put(user.getNickname(), user.getId());
                    updateSelectedCount();
                    choiceHelper.goBack();
                }

                @Override
                public void onCancel(BaseFragment fragment) {

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onUsersSelected(BaseFragment fragment, List<User> users) {
                    if (users != null) {
                        int userCount = users.size();
                        for (int i = 0; i < userCount; i++) {
                            if (!selectedUsers.containsKey(users.get(i).getNickname())) {
                                selectedUsers.put(users.get(i).getNickname(), users.get(i).getId());
                                updateUserState(users.get(i));
                            }
                        }
                    }
                    updateSelectedCount();
                    choiceHelper.goBack();
                }
            };
        }
        // Kept in a field so that the listener callbacks can call goBack on it.
        choiceHelper = ClubUserSearchFragment.newInstance(this, userChoiceListener, club, true);
    }

    private void updateUserState(User selectedUser) {
        // Checks every row whose nickname matches the selected user, so duplicate nicknames all
        // get checked.
        if (users == null) users = adapter.getItems();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getNickname().equals(selectedUser.getNickname()))
                users.get(i).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.commit)
    public void onClick() {
        sendInvitations();
    }

    private void updateSelectedCount() {
        // The badge is hidden at zero and shown otherwise. Its text is updated even while hidden,
        // and the adapter is notified so the rows redraw their checked state.
        if (selectedUsers.size() <= 0) {
            circleNumber.setVisibility(View.GONE);
        } else
            circleNumber.setVisibility(View.VISIBLE);
        circleNumber.setText(selectedUsers.size() + "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Colour values are stored without '#'. For example, "ff0000" becomes "#ff0000" for
     * Color.parseColor. An empty title text colour is skipped.
     */
    private void applyClubColour() {
        // Without a club or colour, the layout defaults stay. The title bar background and status
        // bar go through applyThemeColorStrings. Commit text, title text and the close icon tint
        // all use the title text colour.
        if (club != null && club.getColour() != null) {
            ClubColour colour = club.getColour();
            applyThemeColorStrings(titleBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                commit.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
                title.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
                Drawable drawable = DrawableUtils.tint(getResources().getDrawable(R.drawable.nav_icon_back_swap), Color.parseColor("#" + colour.getTitle_text_color()));
                closeIcon.setImageDrawable(drawable);
            }
        }
    }


}
