/*
 * Lets the user pick one of their followed clubs, either to repost a post into it or to return the
 * choice to a caller. Static launchers start it in a SimpleFragmentActivity with a request code
 * that fixes the mode, and onCreateView, onClick and onItemClick all act on that mode. Loading
 * first shows followed clubs cached in the database, then requests the server list, which replaces
 * both the adapter contents and the cache. A search header at the top opens a search fragment; the
 * header is removed while searching and restored through a back-stack listener.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestChoiceAdapter;
import com.caltavan.nn.adapter.holder.ClubViewHolder4;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.RepostMenuWin;

import java.util.List;
import java.util.concurrent.Callable;

import org.ixrovio.widget.URecyclerView;

public class ClubChoiceFragment extends ClubBaseListFragment implements BaseListAdapter.ItemClickListener<ClubViewHolder4> {

    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String CLUB_KEY = "club";
    public static final String SKIP_VISIBILITY_KEY = "skip_visibility";
    public static final String VISIBILITY_HEADER_KEY = "VISIBILITY_HEADER_VIEW_CHOICE_HIT";
    /**
     * Mode values stored under REQUEST_CODE_KEY, not activity request codes, although startSelect
     * also uses REQUEST_SELECT as one.
     */
    public static final int REQUEST_REPOST = 1;
    public static final int REQUEST_SELECT = 2;
    /**
     * Result codes set on the host activity; RESULT_SELECTED carries the club under CLUB_KEY.
     */
    public static final int RESULT_SELECTED = 20;
    public static final int RESULT_CANCELED = 21;

    /**
     * Search header, inserted at position 0 and tracked by headerAdded.
     */
    private View headerView;
    /**
     * Text header, added only in repost mode.
     */
    private View headerTextView;

    private View skipView;
    /**
     * When set, selections go to this listener instead of becoming the activity result.
     */
    private SelectListener listener;
    private Post post;
    private int requestCode;
    private boolean skipVisible;
    /**
     * Forced to true in repost mode by onCreateView, which makes onViewCreated add the text
     * header.
     */
    private boolean visibilityHeaderHit;



    /**
     * All four launchers set SKIP_VISIBILITY_KEY to false, so the skip button stays hidden unless
     * a caller builds the arguments itself.
     */
    public static void startRepost(Activity activity, Post post) {
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putInt(REQUEST_CODE_KEY, REQUEST_REPOST);
        args.putBoolean(SKIP_VISIBILITY_KEY, false);
        SimpleFragmentActivity.startFragment(activity, ClubChoiceFragment.class.getName(), args);
    }

    public static void startSelectForResult(final Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(REQUEST_CODE_KEY, REQUEST_SELECT);
        args.putBoolean(SKIP_VISIBILITY_KEY, false);
        SimpleFragmentActivity.startFragmentForResult(fragment, requestCode, ClubChoiceFragment.class.getName(), args);
    }
    public static void startSelectForResult(final Activity activity, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(REQUEST_CODE_KEY, REQUEST_SELECT);
        args.putBoolean(SKIP_VISIBILITY_KEY, false);
        SimpleFragmentActivity.startFragmentForResult(activity, requestCode, ClubChoiceFragment.class.getName(), args);
    }

    /**
     * Also uses REQUEST_SELECT as the activity request code, so the caller's onActivityResult sees
     * 2.
     */
    public static void startSelect(final Fragment fragment) {
        Bundle args = new Bundle();
        args.putInt(REQUEST_CODE_KEY, REQUEST_SELECT);
        args.putBoolean(SKIP_VISIBILITY_KEY, false);
        SimpleFragmentActivity.startFragmentForResult(fragment, REQUEST_SELECT, ClubChoiceFragment.class.getName(), args);
    }

    /**
     * A missing skip key defaults to showing skip. A missing request code gives 0, which matches
     * neither mode, so no title is set and no mode-specific click handling runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/top/favorite_list");
        Bundle arguments = getArguments();
        if (arguments != null) {
            post = (Post) arguments.getSerializable("post");
            requestCode = arguments.getInt(REQUEST_CODE_KEY);
            skipVisible = arguments.getBoolean(SKIP_VISIBILITY_KEY,true);
            visibilityHeaderHit = arguments.getBoolean(VISIBILITY_HEADER_KEY,false);

        }
    }

    /**
     * The base list becomes a child of the ui_interest_choice layout. The search header is
     * inflated here but attached in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_interest_choice, container, false);
        root.addView(parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        skipView = root.findViewById(R.id.skip);
        headerView = inflater.inflate(R.layout.item_header_interest_choice, root, false);
        headerView.findViewById(R.id.search_hit_layout).setOnClickListener(this);

        headerTextView = inflater.inflate(R.layout.item_header_interest_choice_txt, root, false);


        // Re-adds the search header whenever the back stack drops to one entry or none, for
        // example after a fragment pushed on top is popped. headerAdded stops repeated calls from
        // duplicating it.
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fm.getBackStackEntryCount()<=1) {
                    addHeaderView();
                }
            }
        });
        
        String title = null;
        switch (requestCode) {
            case REQUEST_REPOST:
                title = "一键转发";
                visibilityHeaderHit = true;
                break;
            case REQUEST_SELECT:
                title = "请选择";
                skipView.setOnClickListener(this);
                break;
        }
        if (title != null) {
            setTitleBar(root, title);
        }

        skipView.setVisibility(skipVisible ? View.VISIBLE : View.GONE);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadMoreEnabled(false);
        addHeaderView();


        // The instanceof test also fails when the list view is null.
        if (requestCode == REQUEST_REPOST && visibilityHeaderHit) {
            URecyclerView recyclerView = getRecyclerView();
            if (recyclerView instanceof URecyclerView) {
                TextView v = headerTextView.findViewById(R.id.interest_text);
                v.setText("请选择CLUB");
                recyclerView.addHeaderView(headerTextView);
            }
        }
    }


    /**
     * Guards both header methods, so the header is attached at most once and removed only when it
     * is present.
     */
    private boolean headerAdded = false;


    private void addHeaderView() {
        if (getRecyclerView() instanceof URecyclerView && !headerAdded) {
            headerAdded = true;
            // Index 0 keeps the search header above the text header, even when it is re-added
            // after a search.
            getRecyclerView().addHeaderView(0, headerView);
        }
    }

    private void removeHeaderView() {
        if (getRecyclerView() instanceof URecyclerView && headerAdded) {
            headerAdded = false;
            getRecyclerView().removeHeaderView(headerView);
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
        InterestChoiceAdapter adapter = new InterestChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close: {
                getActivity().setResult(RESULT_CANCELED);
            }
            break;

            case R.id.search_hit_layout: {
                switch (requestCode) {
                    case REQUEST_REPOST: {
                        if (post != null) {
                            InterestSearchFragment.start(this,post);
                        }
                    }
                    break;
                    case REQUEST_SELECT: {
                        if (listener != null) {
                            // The wrapper closes the search fragment first, then reports the club
                            // with this fragment as the source.
                            InterestSearchFragment.startForResult(this).setListener(new SelectListener() {
                                @Override
                                public void onSelected(BaseFragment fragment, Club club) {
                                    fragment.goBack();
                                    listener.onSelected(ClubChoiceFragment.this, club);
                                }

                                @Override
                                public void onCancel(BaseFragment fragment) {
                                }
                            });
                        }else {
                            InterestSearchFragment.startForResult(this);
                        }

                    }
                    break;
                }
                // The header is removed later through postRunnable, and the back-stack listener
                // brings it back.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removeHeaderView();
                    }
                });
            }
            break;
            // The skip click listener is attached only in select mode; it reports a null club,
            // meaning no choice was made.
            case R.id.skip: {
                if (listener != null) {
                    listener.onSelected(this, null);
                }
            }
            break;
        }

    }

    @Override
    public void onItemClick(ClubViewHolder4 holder, View v, int position, long id) {
        Club club = holder.getClub();
        switch (requestCode) {
            case REQUEST_REPOST:
                // Both a post and a club are needed; otherwise the click does nothing.
                if (post != null && club != null) {
                    RepostMenuWin.showFrom(getActivity(), post, club, new RepostMenuWin.RepostListener() {
                        @Override
                        public void onReposted(RepostMenuWin menu) {
                            if (menu != null && menu.isShowing()) {
                                menu.dismiss();
                            }
                            // Closes the whole host activity after a repost, but only when the
                            // activity exists and is not already finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    });
                }
                break;
            case REQUEST_SELECT:

                // Without a listener, the choice is returned as the activity result and the screen
                // goes back.
                if (listener == null){
                    Intent intent = new Intent();
                    intent.putExtra(CLUB_KEY,club);
                    getActivity().setResult(RESULT_SELECTED,intent);
                    goBack();
                }else {
                    listener.onSelected(this, club);

                }
                break;

        }
    }

    /**
     * Reads the cached followed clubs in a background task and continues on the UI thread. With,
     * say, 5 cached clubs, the first club's creation time becomes the order value, the load count
     * becomes 5 and the refresh count 0. The clubs are then shown, and the next page is requested
     * if the fragment is still attached. With none cached, the base mode load runs instead.
     */
    @Override
    protected void onModeLoad(final int mode) {
        Task.callInBackground(new Callable<List<Club>>() {

            @Override
            public List<Club> call() throws Exception {
                return DatabaseHelper.getClubDao().getFollowedClubs();
            }
        }).continueWith(new Continuation<List<Club>, Object>() {
            @Override
            public Object then(final Task<List<Club>> task) throws Exception {
                List<Club> followedClubs = task.getResult();
                if (!isCollectionEmpty(followedClubs)) {

                    Club club = followedClubs.get(0);
                    setOrderValue(club.getCreatedAt(), true);
                    setLoadCount(followedClubs.size());
                    setRefreshCount(0);
                    BaseListAdapter adapter = getListAdapter();
                    adapter.addItems(followedClubs);
                    setAdapter(adapter);

                    if (ClubChoiceFragment.this.isAdded()) {
                        onLoadNextPage(getRequestHelper(), getListAdapter());
                    }
                } else {
                    ClubChoiceFragment.super.onModeLoad(mode);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Pull-to-refresh is switched off once any response succeeds, as long as the fragment is
     * attached.
     */
    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response result) {
        if (isAdded()) {
            getSwipeRefreshLayout().setEnabled(false);
        }
        super.onRequestSuccess(request, result);
    }

    /**
     * Returning false means no response is ignored, so every one reaches handleResponse.
     */
    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response result) {
        return false;
    }

    /**
     * A successful, non-empty club list clears the adapter before the base handling runs and
     * replaces the database cache in the background. An empty or failed result leaves both
     * untouched.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response result) {
        if (result.isSuccess() && result instanceof ClubsResponse) {
            final List<Club> clubs = (List<Club>) result.getData();
            if (!isCollectionEmpty(clubs)) {
                BaseListAdapter adapter = getListAdapter();
                if (adapter != null) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }
                Task.callInBackground(new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {
                        ClubDao clubDao = DatabaseHelper.getClubDao();
                        // clearCategories runs before addFollowedClubs inside the same background
                        // task.
                        if (!isCollectionEmpty(clubs)) {
                            clubDao.clearCategories();
                            clubDao.addFollowedClubs(clubs);
                        }
                        return null;
                    }
                });
            }
        }

        super.handleResponse(request, result);

    }


    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * onSelected receives a null club when skip is pressed; the wrapper in onClick leaves onCancel
     * empty.
     */
    public interface SelectListener {
        void onSelected(BaseFragment fragment, Club club);
        void onCancel(BaseFragment fragment);
    }

}
