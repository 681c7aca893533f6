/*
 * Lets the user pick one or more users. The screen starts with an entry list, and tapping that
 * list's search bar adds a search overlay over the same container on the child back stack. Both
 * child lists report selection changes through UserChoiceListener to onUsersChanged. That method
 * rebuilds selectedUsers from the two lists and turns the confirm button on or off. Confirm puts
 * the list into the activity's intent under "users" and finishes. Config arrives as a Parcelable
 * argument and must be set before onViewCreated, which reads config.title.
 */
package com.caltavan.nn.ui.clubauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInUserResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class UIChoiceUserFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, UserChoiceFragment2.UserChoiceListener {


    /**
     * Entry list put into R.id.container in onViewCreated; its selection is always part of
     * selectedUsers.
     */
    private UserSearchEntryFragment userListFragment;
    /**
     * Non-null only while a search overlay has been opened and not yet popped by canFinishOnBack;
     * a new instance is made on each tap of the entry list's search bar.
     */
    private SearchChoiceUserFragment searchFragment;
    //显示title
    private TemplateTitle titleView;
    /**
     * Rebuilt from scratch on each onUsersChanged by appending each child's selection in turn,
     * with no de-duplication.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();
    /**
     * Filled from the "config" argument in onCreate or by setConfig; the title, the child lists
     * and the confirm handler all read it.
     */
    private Config config;

    /**
     * The request code is stored in the bundle as its own key and also inside the parcelled
     * Config.
     */
    public static void launch(Fragment fragment, Config config) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", config.requestCode);
        bundle.putParcelable("config", config);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIChoiceUserFragment.class, bundle);
    }

    /**
     * Preset for choosing users with multi-select on; the colours are ARGB ints that Config
     * carries for the child lists.
     */
    public static void launchForClub(Fragment fragment, int requestCode, Club club) {
        Config config = new Config();
        config.requestCode = requestCode;
        config.listUrl = "http://api.example/user/top/at_user";
        config.title = "选择用户";
        config.description = "选择你要认证为职业选手的示例用户。";
        config.backgroundColor = 0xfffdf9de;
        config.textColor = 0xffa28740;
        config.searchHint = "搜索相关用户";
        config.multiSelect = true;
        launch(fragment, config);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, config keeps whatever setConfig assigned, possibly null.
        Bundle b = getArguments();
        if (b != null)
            config = b.getParcelable("config");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_template_frame, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.templateTitle);
        titleView.setBackText("取消");
        titleView.setBackTextColor(getColorById(R.color.color_primary));
        // Confirm starts in the disabled colour; onUsersChanged switches its colour and enabled
        // state once a selection exists.
        titleView.setMoreText("确认");
        titleView.setMoreTextColor(getColorById(R.color.color_disable));
        titleView.setTitleText(config.title);


        // A fresh entry list is made for each view creation; config and listeners are set before
        // the transaction so they exist when its view is built.
        userListFragment = new UserSearchEntryFragment();
        userListFragment.setConfig(config);
        userListFragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is added, not replaced, so the entry list and its selection stay
                // underneath; the named back-stack entry lets a pop remove just this overlay.
                searchFragment = new SearchChoiceUserFragment();
                searchFragment.setListener(UIChoiceUserFragment.this);
                searchFragment.setConfig(config);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.container, searchFragment);
                transaction.addToBackStack("SearchChoiceUserListFragment");
                // commitAllowingStateLoss does not throw if state was already saved, but the
                // transaction may then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        });
        userListFragment.setListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes anything already in the container before showing the entry list.
        transaction.replace(R.id.container, userListFragment);
        transaction.commitAllowingStateLoss();

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult.
                getActivity().finish();
            }
        });

        titleView.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // The activity's own launching intent is reused as the result data, carrying
                // selectedUsers under "users"; config.requestCode is passed to setResult.
                Intent data = activity.getIntent();
                data.putExtra("users", selectedUsers);
                activity.setResult(config.requestCode, data);
                getActivity().finish();
            }
        });

        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Returns the live list, so callers see later rebuilds.
     */
    public List<User> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public boolean canFinishOnBack() {
        // If an overlay is open, back pops it and clears the reference, returning true; otherwise
        // the base class decides.
        boolean canFinish;
        if (searchFragment != null) {
            getChildFragmentManager().popBackStack();
            searchFragment = null;
            canFinish = true;
        } else {
            canFinish = super.canFinishOnBack();
        }
        return canFinish;
    }

    @Override
    public void onBackStackChanged() {
        if (searchFragment != null && searchFragment.isDetached()) {

        }
    }

    @Override
    public void onUsersChanged(BaseFragment fragment, List<User> users) {
        // The users argument is not read; both children are queried. Example: entry list has A and
        // B, overlay has C, so selectedUsers becomes [A, B, C].
        selectedUsers.clear();
        if (!isCollectionEmpty(userListFragment.getSelectedUsers())) {
            selectedUsers.addAll(userListFragment.getSelectedUsers());
        }
        if (searchFragment != null && !isCollectionEmpty(searchFragment.getSelectedUsers())) {
            selectedUsers.addAll(searchFragment.getSelectedUsers());
        }
        // Any selection enables confirm with the primary colour; an empty one disables it and
        // greys it out.
        boolean enable = !isCollectionEmpty(selectedUsers);
        if (enable) {
            titleView.setEnabledMore(true);
            titleView.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            titleView.setEnabledMore(false);
            titleView.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }


    @Override
    public void onClear() {
    }

    /**
     * Launch settings for the picker; writeToParcel and the Parcel constructor must handle the
     * fields in the same order.
     */
    public static class Config implements Parcelable {
        public int requestCode;
        public String listUrl;
        public String title;
        public String description;
        public int backgroundColor;
        public int textColor;
        public String searchHint;
        public boolean multiSelect;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.requestCode);
            dest.writeString(this.listUrl);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeInt(this.backgroundColor);
            dest.writeInt(this.textColor);
            dest.writeString(this.searchHint);
            // The boolean goes out as one byte, 1 or 0, and is read back as any non-zero byte
            // meaning true.
            dest.writeByte(this.multiSelect ? (byte) 1 : (byte) 0);
        }

        public Config() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; reordering either side would
         * shift every later value.
         */
        protected Config(Parcel in) {
            this.requestCode = in.readInt();
            this.listUrl = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.backgroundColor = in.readInt();
            this.textColor = in.readInt();
            this.searchHint = in.readString();
            this.multiSelect = in.readByte() != 0;
        }

        /**
         * Bundle.getParcelable in onCreate needs this CREATOR to rebuild a Config.
         */
        public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }

    /**
     * Registers itself as the base listener once setListener runs, and forwards changes to the
     * outer listener held in outerListener.
     */
    public static class SearchChoiceUserFragment extends UserChoiceFragment2 implements UserChoiceFragment2.UserChoiceListener {
        /**
         * The host's listener, set by setListener; null until then, in which case changes are
         * dropped.
         */
        private UserChoiceListener outerListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate so the search endpoint is in place for the base class's
            // requests.
            this.setApiPath("http://api.example/user/search/auth_full");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Wraps the base list view in a frame layout. A tap on the swipe-refresh area while
            // the adapter is empty pops the parent's back stack, closing the overlay.
            ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.frame_layout, container, false);
            View child = super.onCreateView(inflater, parent, savedInstanceState);
            parent.addView(child);
            getSwipeRefreshLayout().setClickable(true);
            getSwipeRefreshLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListAdapter().isEmpty()) {
                        getParentFragment().getChildFragmentManager().popBackStack();
                    }
                }
            });
            return parent;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Pull-to-refresh and load-more are off; results only arrive through performSearch.
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
            searchBar.setEnableSearchView(true);
            searchBar.setOnSearchListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIChoiceUserFragment.SearchChoiceUserFragment.this.performSearch();
                }
            });
            setAdapter(getListAdapter());
            // Posted so focusing the input and toggling the keyboard happen after the view is
            // attached.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    searchBar.focusInput();
                    KeyboardUtils.toggleKeyboard(UIChoiceUserFragment.SearchChoiceUserFragment.this.getActivity());
                }
            });
        }

        @Override
        protected void onModeLoad(int mode) {
        }

        /**
         * Resets and reloads with the current input, shows loading, sets the background opaque and
         * hides the keyboard on the next loop pass.
         */
        protected void performSearch() {
            UIChoiceUserFragment.SearchChoiceUserFragment.this.reset();
            UIChoiceUserFragment.SearchChoiceUserFragment.this.reload();
            showLoadingView();
            getView().setBackgroundResource(R.color.background);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(UIChoiceUserFragment.SearchChoiceUserFragment.this.getActivity());
                }
            });
        }

        @Override
        protected PagingParams buildRequestParams(int mode) {
            // Adds the search bar's current text as "search" to the base paging params, so each
            // reload sends the latest input.
            PagingParams params = super.buildRequestParams(mode);
            params.put("search", searchBar.getInputText());
            return params;
        }

        @Override
        protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
            super.onRequestSuccess(request, response);
        }

        @Override
        protected void handleResponse(GsonRequest<Response> request, Response response) {
            // The request is cancelled first. Views are only touched while the fragment is added,
            // and only a ClubInUserResponse replaces the list; other response types just clear the
            // loading indicators.
            request.cancel();
            if (isAdded()) {
                hideLoadingView();
                setRefreshing(false);
                setLoadingMore(false);
                if (response instanceof ClubInUserResponse) {
                    List<User> users = (List<User>) response.getData();
                    getListAdapter().clearItems();
                    getListAdapter().addItems(users);
                    // An empty or null result shows the empty view instead of the list.
                    if (isCollectionEmpty(users)) {
                        showEmptyView();
                    } else {
                        // The adapter is attached on the first non-empty result and only notified
                        // afterwards.
                        if (getRecyclerView().getAdapter() == null) {
                            getRecyclerView().setAdapter(getListAdapter());
                        } else {
                            getListAdapter().notifyDataSetChanged();
                        }
                        hideEmptyView();
                    }
                }
            }
        }

        @Override
        public void setListener(UserChoiceListener listener) {
            // Registers this fragment with the base class so its callbacks reach onUsersChanged
            // below, and keeps the caller's listener for forwarding.
            super.setListener(this);
            this.outerListener = listener;
        }

        @Override
        public void onClear() {
            // Resets to the translucent background with an empty list and no empty or loading
            // views, then refocuses the input 300 ms later and shows the keyboard.
            getView().setBackgroundResource(R.color.translucent_50);
            getListAdapter().clearItems();
            getListAdapter().notifyDataSetChanged();
            hideEmptyView();
            hideLoadingView();
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBar.focusInput();
                    KeyboardUtils.showKeyboard(searchBar.getInputView());
                }
            }, 300L);
        }

        @Override
        public void onUsersChanged(BaseFragment fragment, List<User> users) {
            // Forwards the change; UIChoiceUserFragment then queries both lists itself.
            if (outerListener != null) {
                outerListener.onUsersChanged(fragment, users);
            }
        }
    }

    /**
     * Entry list whose search bar cannot take input; tapping it runs clickListener, which the host
     * uses to open the search overlay.
     */
    public static class UserSearchEntryFragment extends UserChoiceFragment2 {

        /**
         * Kept so a listener set before the view exists can be applied once searchBar is created.
         */
        View.OnClickListener clickListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setApiPath("http://api.example/user/search/auth_full");
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            searchBar.setEnableSearchView(false);
            searchBar.setClickable(true);
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
            // Reapplies the stored listener; the host calls setClickListener before this view
            // exists, when searchBar is still null.
            setClickListener(clickListener);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            // Before the view is created only the field is stored; onViewCreated attaches it.
            if (searchBar != null) {
                searchBar.setOnClickListener(clickListener);
            }
        }

        @Override
        protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
            super.onRequestSuccess(request, response);
        }

        @Override
        protected void handleResponse(GsonRequest<Response> request, Response response) {
            super.handleResponse(request, response);
        }
    }
}
