/*
 * Builds the combined results tab, which shows clubs, club members, users and posts for one
 * keyword in stacked sections. onKeywordChanged stores a new non-null keyword and marks a search
 * pending, and runPendingSearch sends the request. onRequestSuccess builds a fresh MergeAdapter
 * from the SearchResponse, adding a spacer, a header and a list for each non-empty section. Each
 * section's more control switches the parent pager to the matching tab through TabClickListener.
 * Event bus handlers update club and user rows in place when their state changes elsewhere.
 */
package com.caltavan.nn.ui.find.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMemberSearchAdapter;
import com.caltavan.nn.adapter.InterestSearchAdapter;
import com.caltavan.nn.adapter.SearchPostAdapter;
import com.caltavan.nn.adapter.SearchUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SearchResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.event.UserSelection;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

public class DiscoverySearchFragment extends ApiListFragment implements SearchTab {

    private String searchKeyword;
    private boolean pendingSearch;

    /**
     * Kept across view recreation. It is rebuilt on each successful response and cleared when the
     * keyword changes.
     */
    private MergeAdapter resultAdapter;

    /**
     * Section adapters are kept so the event handlers can update rows. Each is replaced only by a
     * response that contains its section; otherwise the previous instance stays.
     */
    private InterestSearchAdapter clubAdapter;
    private ClubMemberSearchAdapter clubMemberAdapter;
    private SearchUserAdapter userAdapter;
    private SearchPostAdapter postAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/common/search/discovery");
        setEntityClass(SearchResponse.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        // Refresh and paging are both off, so this tab shows one response per keyword.
        setLoadMoreEnabled(false);
        // When the view is recreated, earlier results are reattached instead of refetched.
        // runPendingSearch only fetches if a search is pending, which is how the first tab loads on
        // first display.
        if (this.resultAdapter == null || this.resultAdapter.getItemCount() == 0) {
            runPendingSearch();
        } else {
            setAdapter(this.resultAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // No list adapter is made up front; the MergeAdapter built in onRequestSuccess is set
        // instead.
        return null;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_search_view, (FrameLayout) getView()
                .findViewById(R.id.root), false);
        return emptyView;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // The stored keyword goes into every request.
        params.put("search", this.searchKeyword);
        return params;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Unlike the other tabs, loads go to the base class and not through runPendingSearch.
        super.onModeLoad(mode);
    }

    @Override
    public void onKeywordChanged(String text) {
        boolean changed;
        // Unlike the other tabs, null never counts as a change, so a null keyword neither clears
        // the results nor marks a search. Example: "abc" then null keeps the "abc" results.
        if (text != null && !text.equals(this.searchKeyword)) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            reset();
            if (this.resultAdapter != null) {
                // Clears the visible sections at once, and the section adapters stay until a later
                // response replaces them.
                this.resultAdapter.clear();
                this.resultAdapter.notifyDataSetChanged();
            }
            this.searchKeyword = text;
            this.pendingSearch = true;
        }
    }

    @Override
    public void runPendingSearch() {
        // There is no attach or view check here. onViewCreated calls this, so a keyword given
        // before the view existed is sent on first display.
        if (this.pendingSearch) {
            onLoadNextPage(getRequestHelper(), getListAdapter());
            hideEmptyView();
            showLoadingView();
            // The flag is cleared after sending, so selecting the tab again does not refetch.
            this.pendingSearch = false;
        }
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        showNetworkError(error);
        hideLoadingView();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        // A response that arrives after the fragment was detached is dropped.
        if (isAdded()) {
            hideLoadingView();
            if (response.isSuccess()) {

                SearchResponse searchResponse = (SearchResponse) response;

                List<Club> clubs = searchResponse.getClub();
                List<ClubMember> members = searchResponse.getClubMember();
                List<User> users = searchResponse.getUser();
                List<Post> posts = searchResponse.getPost();

                // A new MergeAdapter is made for each response, so sections from an earlier
                // keyword are not carried over. Sections are appended in the order club, club
                // member, user, post, each only when it has items, and each as spacer, then
                // header, then list.
                this.resultAdapter = new MergeAdapter();

                //club
                if (clubs != null && clubs.size() > 0) {
                    MergeAdapter interestAdapter = this.resultAdapter;
                    this.clubAdapter = new InterestSearchAdapter(this);
                    clubAdapter.clearItems();
                    clubAdapter.addClubs(clubs);
                    clubAdapter.setKeyword(this.searchKeyword);
                    // The more control opens pager position 1, which is the club tab in
                    // SearchTabsFragment's list.
                    clubAdapter.setMoreClickListener(new TabClickListener(1));
                    RecyclerView.Adapter headerAdapter = MergeAdapter.wrapView(InterestSearchAdapter.createHeader(getActivity()));
                    interestAdapter.addAdapter(MergeAdapter.createSpacer(getContext()));
                    interestAdapter.addAdapter(headerAdapter);
                    interestAdapter.addAdapter(clubAdapter);
                }

                //club member
                if (members != null && members.size() > 0) {
                    MergeAdapter clubMemberSearchAdapter = this.resultAdapter;

                    this.clubMemberAdapter = new ClubMemberSearchAdapter(this);
                    clubMemberAdapter.clearItems();
                    clubMemberAdapter.addMembers(members);
                    clubMemberAdapter.setKeyword(this.searchKeyword);
                    // Position 2 is the club member tab.
                    clubMemberAdapter.setMoreClickListener(new TabClickListener(2));

                    RecyclerView.Adapter headerAdapter = MergeAdapter.wrapView(ClubMemberSearchAdapter.createHeader(getActivity()));

                    clubMemberSearchAdapter.addAdapter(MergeAdapter.createSpacer(getContext()));
                    clubMemberSearchAdapter.addAdapter(headerAdapter);
                    clubMemberSearchAdapter.addAdapter(clubMemberAdapter);
                }

                //user
                if (users != null && users.size() > 0) {
                    MergeAdapter userAdapterR = this.resultAdapter;
                    this.userAdapter = new SearchUserAdapter(getActivity());
                    userAdapter.clearUsers();
                    userAdapter.addUsers(users);
                    userAdapter.setKeyword(this.searchKeyword);
                    // Position 3 is the user tab.
                    userAdapter.setOnMoreClickListener(new TabClickListener(3));

                    RecyclerView.Adapter headerAdapter = MergeAdapter.wrapView(
                            SearchUserAdapter.createHeaderView(getActivity()));

                    userAdapterR.addAdapter(MergeAdapter.createSpacer(getContext()));
                    userAdapterR.addAdapter(headerAdapter);
                    userAdapterR.addAdapter(userAdapter);
                }

                //post
                if (posts != null && posts.size() > 0) {
                    // The post section gets no keyword and no more control, so it offers no tab
                    // switch.
                    MergeAdapter postSearchAdapter = this.resultAdapter;

                    this.postAdapter = new SearchPostAdapter(this);
                    postAdapter.clearItems();
                    postAdapter.addItems(posts);

                    RecyclerView.Adapter headerAdapter = MergeAdapter.wrapView(SearchPostAdapter.createHeaderView(getActivity()));

                    postSearchAdapter.addAdapter(MergeAdapter.createSpacer(getContext()));
                    postSearchAdapter.addAdapter(headerAdapter);
                    postSearchAdapter.addAdapter(postAdapter);
                    // orderValue takes the first post's creation time and setLoadCount takes the
                    // number of posts; both are state kept in the base class.
                    this.orderValue = posts.get(0).getCreatedAt();
                    setLoadCount(posts.size());
                }

                // Set even when every section is empty, so the previous keyword's list is replaced
                // by an empty one.
                super.setAdapter(this.resultAdapter);

                // Judged from the four lists; when all of them are null or empty, no section was
                // added.
                if (isCollectionEmpty(clubs) && isCollectionEmpty(members) && isCollectionEmpty(users) && isCollectionEmpty(posts)) {
                    showEmptyView();
                }else{
                    hideEmptyView();
                }
            } else {
                // An unsuccessful response keeps earlier results on screen and shows the empty
                // view only when nothing is shown.
                if (this.resultAdapter == null || this.resultAdapter.getItemCount() == 0) {
                    showEmptyView();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        Club club = event.getClub();
        // Club follow-state changes update the club section only when it has rows.
        if (this.clubAdapter != null && this.clubAdapter.getItemCount() > 0) {
            this.clubAdapter.updateAttention(club);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserSelection event) {
        User user = event.getUser();
        // Both user events lead to the same row update in the user section.
        if (this.userAdapter != null && this.userAdapter.getItemCount() > 0) {
            this.userAdapter.updateUser(user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention event) {
        User user = event.getUser();
        if (this.userAdapter != null && this.userAdapter.getItemCount() > 0) {
            this.userAdapter.updateUser(user);
        }
    }

    /**
     * Switches the parent SearchTabsFragment to the tab whose pager position is tabType, and does
     * nothing when it is hosted elsewhere.
     */
    public class TabClickListener implements View.OnClickListener {

        /**
         * #1 : club tab
         * #2 : club member tab
         * #3 : user tab
         * #4 : post tab
         */
        public int tabType;

        /**
         * The value is used directly as a pager position, so it must match the order in which
         * SearchTabsFragment adds its tabs.
         */
        public TabClickListener(int buttonType) {
            this.tabType = buttonType;
        }

        @Override
        public void onClick(View v) {
            Fragment parent = getParentFragment();
            if (parent instanceof SearchTabsFragment) {
                ((SearchTabsFragment) parent).selectTab(this.tabType);
            }
        }


    }
}
