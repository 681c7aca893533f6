/*
 * Shows the signed-in user's favorite clubs in a list under a title bar, first from the local
 * database and then from a fresh fetch through the club presenter. onModeLoad reads cached clubs
 * on a background task, applies the sort type saved in prefs, then calls reload, which asks the
 * presenter for clubs; onClubsLoaded, the ClubCallback method taking a club list, replaces the
 * adapter items. The title bar's action opens a menu leading to a pinned-club manager fragment or
 * a sort choice, and the sort choice is posted to the server and kept locally only when the server
 * reports success. A user-session observer and an event-bus method keep the list in step with
 * login, logout and per-club notice messages.
 */
package com.caltavan.nn.ui.club.favorite;

import bolts.Continuation;
import bolts.Task;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubFavoriteAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.club.ClubBaseListFragment;
import com.caltavan.nn.ui.club.UIClubSortFragment;
import com.caltavan.nn.ui.event.MessageWrapper;
import com.caltavan.nn.utils.DensityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
public class FavoriteClubFragment extends ClubBaseListFragment implements ClubCallback,
        MainActivity.Refreshable, UIClubSortFragment.SortSavedListener {

    /**
     * Created in onCreate with this fragment as its callback and stopped in onDestroy, so it
     * outlives the view.
     */
    private ClubPresenter presenter;
    /**
     * Set in onCreateView and first used in onViewCreated, which relies on onCreateView having run
     * first.
     */
    private TemplateTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/top/favorite_list");
        presenter = new ClubPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view is nested inside the template layout, so the title bar sits above it
        // and the template becomes the fragment's root view.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.ui_template, container, false);
        titleBar = rootView.findViewById(R.id.templateTitle);
        rootView.addView(fragmentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so the observer only lives as long as the
        // view.
        UserSession.addObserver(favoriteObserver);
        Resources resources = getResources();

        // Pull-to-refresh and load-more stay off for this list; handleResponse turns them off
        // again after each response.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        titleBar.setBackVisible(true);
        titleBar.setTitleText("我关注的CLUB");
        titleBar.setMoreText("编辑");
        titleBar.setMoreTextColor(resources.getColor(R.color.color_primary));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubFavoriteAdapter adapter = new ClubFavoriteAdapter(this);
        // Converts 8 dp to pixels for the device density before setting the first row's top
        // margin.
        adapter.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8.0F));
        return adapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // The database read runs off the main thread; the continuation below runs on the UI
        // executor because it touches the adapter.
        Task.callInBackground(new Callable<List<Club>>() {
            @Override
            public List<Club> call() throws Exception {
                return DatabaseHelper.getClubDao().getClubsByCategory(UserSession.getCurrentUserId());
            }
        }).continueWith(new Continuation<List<Club>, Void>() {
            @Override
            public Void then(Task<List<Club>> task) throws Exception {
                List<Club> clubs = task.getResult();
                // With an empty or missing cache the adapter and sorting are skipped, but reload
                // below still runs.
                if (!isCollectionEmpty(clubs)) {
                    BaseListAdapter adapter = getListAdapter();
                    adapter.addItems(clubs);
                    setAdapter(adapter);
                    // The key is per user id; the default 0 means no sort, while 1 and 2 are the
                    // values applySort stores.
                    int sortType = AppPrefs.getInt("favorite_sort_type_" + UserSession.getCurrentUserId(), 0);
                    if (sortType > 0) {
                        sortClubs(sortType);
                    }
                }
                // Runs whether or not the cache had clubs, so the cached list is only shown until
                // the fetched list replaces it.
                reload();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void reload() {
        requestFavorites();
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response r) {
        // After the base handling, refresh and load-more are disabled again so the list keeps its
        // fixed, non-paged form.
        super.handleResponse(request, r);
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onClubsLoaded(List<Club> clubs) {
        final ClubFavoriteAdapter adapter = (ClubFavoriteAdapter) getListAdapter();
        // Items are replaced rather than appended, so a later fetch does not duplicate clubs
        // already shown from the cache.
        adapter.clearItems();
        adapter.addItems(clubs);
        // setAdapter is posted, so the new items are bound on a later pass rather than inside this
        // callback.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClubClick(Club club) {
        // A club click fetches the whole favorite list again instead of changing one row.
        requestFavorites();
    }

    public void requestFavorites() {
        // The Observable is subscribed without handlers, so this method does nothing itself with
        // whatever it emits.
        presenter.getClubs(UserSession.getCurrentUserId()).subscribe();
    }


    @Override
    public void onClubFollow(Club club) {
        ClubFavoriteAdapter adapter = (ClubFavoriteAdapter) getListAdapter();
        // A follow callback removes that club from this list and redraws the whole list.
        adapter.removeItemAt(adapter.indexOfClub(club));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClubUnfollow(Club club) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.removeObserver(favoriteObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped in onDestroy, after onDestroyView has already removed the user observer.
        presenter.stop();
    }

    @Override
    public void refresh() {
        // Refreshing here only scrolls back to the top; posting lets it run after any pending
        // layout.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                getRecyclerView().scrollToPosition(0);
            }
        });
    }

    @Override
    public void onSortSaved() {
        // subscribeOn and observeOn both use the main thread, so the adapter is cleared and reload
        // is called on the UI thread, one after the other.
        Observable.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        getListAdapter().clearItems();
                        getListAdapter().notifyDataSetChanged();
                        return aBoolean;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        reload();
                    }
                });
    }

    protected void showMoreMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Index 0 opens the pinned-club manager and index 1 shows the sort choice.
        builder.setItems(new String[]{"置顶CLUB管理", "CLUB顺序"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        openSortManager();
                        break;
                    case 1:
                        showSortOptions();
                        break;
                }
            }
        });

        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    private void openSortManager() {
        UIClubSortFragment uiClubSortFragment = new UIClubSortFragment();
        // The sort fragment gets this fragment as its sort listener, which is how onSortSaved can
        // be reached, plus the current list items.
        uiClubSortFragment.setParentFragment(this);
        uiClubSortFragment.setSortListener(this);
        uiClubSortFragment.setClubs(getListAdapter().getItems());
        FragmentTransaction transaction
                = getFragmentManager().beginTransaction();
        // Added over android.R.id.content and put on the back stack, so Back removes it;
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        transaction.add(android.R.id.content, uiClubSortFragment, "UIClubSortFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void showSortOptions() {
        // Item 0 picks sort type 2 and item 1 picks type 1; the third item, index 2, matches no
        // case and only closes the dialog.
        String[] items = new String[]{"更新顺序", "关注顺序", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("仅使用于未固定的CLUB");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        applySort(2);
                        break;
                    case 1:
                        applySort(1);
                        break;
                }
            }
        });

        builder.create();
        builder.show();
    }

    private void applySort(int sortType) {
        // The request is asynchronous while sortClubs runs at once, so the list is re-sorted even
        // if the server later rejects the setting.
        saveSortType(sortType);
        sortClubs(sortType);
    }

    // sortType 2 orders by update, 1 orders by follow
    private void sortClubs(final int sortType) {
        // Sorts the list from getItems in place; Collections.sort is stable, so clubs with equal
        // keys keep their earlier order, and other type values leave the order unchanged.
        if (sortType == 2) {
            Collections.sort(getListAdapter().getItems(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Club a = (Club) o1;
                    Club b = (Club) o2;
                    // The higher sortFixed comes first. With equal sortFixed the larger
                    // sortUpdate comes first: a=3, b=5 gives 2, so b sorts ahead of a.
                    if (b.getSortFixed() != a.getSortFixed()) {
                        return b.getSortFixed() - a.getSortFixed();
                    } else {
                        return b.getSortUpdate() - a.getSortUpdate();
                    }
                }
            });
        } else if (sortType == 1) {
            Collections.sort(getListAdapter().getItems(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Club a = (Club) o1;
                    Club b = (Club) o2;
                    // Same pinned-first rule as above, then the larger sortAttention first: a=1,
                    // b=4 gives 3, so b sorts ahead of a.
                    if (b.getSortFixed() != a.getSortFixed()) {
                        return b.getSortFixed() - a.getSortFixed();
                    } else {
                        return b.getSortAttention() - a.getSortAttention();
                    }
                }
            });
        }

        // Runs for every sort type, including ones that sorted nothing.
        getListAdapter().notifyDataSetChanged();
    }

    private void saveSortType(final int sortType) {
        RequestParams params = RequestParams.create();
        params.put("sort_type", sortType);
        RequestBuilder.create(this)
                .post("http://club.example/club/setting/default_sort")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response r) {
                        super.onFormSuccess(request, r);
                        if (r.isSuccess()) {
                            // Same key that onModeLoad reads; written only on server success, so
                            // after a failure the next load applies the previously stored type.
                            AppPrefs.putInt("favorite_sort_type_" + UserSession.getCurrentUserId(), sortType);
                        }
                    }
                });
    }


    public boolean hasLoaded() {
        return canFinishOnBack();
    }


    /**
     * Registered in onViewCreated; reloads on login and empties the list on logout.
     */
    UserSession.UserObserver favoriteObserver = new UserSession.UserObserver() {
        @Override
        public void onLogin() {
            super.onLogin();
            reload();
        }

        @Override
        public void onLogout() {
            super.onLogout();
            // The isAdded check skips adapter work when the fragment is no longer attached to its
            // activity.
            if (isAdded()) {
                getListAdapter().clearItems();
                getListAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrapper wrapper) {
        Message message = wrapper.getMessage();
        // Types 21 to 25 are per-club notice updates; every other message type is ignored here.
        switch (message.getType()) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                updateNoticeState(message);
                break;
            default:
                break;
        }
    }

    private void updateNoticeState(final Message message) {
        final ClubFavoriteAdapter adapter = (ClubFavoriteAdapter) getListAdapter();
        // The club lookup and field update run on a background task against the adapter's item;
        // the task returns the row position, or -1 when the club is not in the list.
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int position = adapter.indexOfClubId(message.club_id);
                if (position < 0) {
                    return -1;
                }
                Club club = adapter.getItem(position);
                int type = message.getType();
                int notice = message.notice;
                // Each type sets one notice field from message.notice: a type 23 message with
                // notice 4 sets that club's noticeChatRoom to 4.
                switch (type) {
                    case 21:
                        club.setNoticeDes(notice);
                        break;
                    case 22:
                        club.setNoticeTeam(notice);
                        break;
                    case 23:
                        club.setNoticeChatRoom(notice);
                        break;
                    case 24:
                        club.setNoticePhoto(notice);
                        break;
                    case 25:
                        club.setNoticeSchedule(notice);
                        break;
                    default:
                        break;
                }
                return position;
            }
        }).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                // Back on the UI thread, only the changed row is redrawn, and nothing happens when
                // the club was not found.
                ClubFavoriteAdapter clubAdapter = (ClubFavoriteAdapter) getListAdapter();
                int position = task.getResult();
                if (position >= 0) {
                    clubAdapter.notifyItemChanged(position);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
