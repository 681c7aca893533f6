/*
 * Lets the user pick interest clubs, category by category, and then submits them. A request fills
 * the recycler with categories, or swaps the content for an empty layout if none come back. A
 * child RecommendInterestFragment in the root container shows the clubs for the current category.
 * Before each swap, its picks are merged into selectedClubs, and that list is handed to the new
 * child. Commit merges once more and posts the ids. It then finishes, starting MainActivity unless
 * the screen was opened with isNoLaunch.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubChoiceAdapter;
import com.caltavan.nn.adapter.ClubSelectAdapter;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Category taps arrive through onClubSelected(int, int), and deselections from the child arrive
 * through onClubSelected(Club).
 */
public class UIFirstRelnrerestFragment2 extends BaseFragment implements ClubChoiceAdapter.OnClubSelectedListener, ClubSelectAdapter.SelectListener {

    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.root)
    FrameLayout root;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.commit)
    Button commit;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Read from the "isNoLaunch" argument. When true, finishing only goes back and never starts
     * MainActivity.
     */
    private boolean noLaunch;
    private ClubChoiceAdapter categoryAdapter;
    /**
     * The child currently in R.id.root. It is replaced on every category switch, after its picks
     * have been collected.
     */
    private RecommendInterestFragment bodyFragment;
    /**
     * Accumulated selection across all categories, kept unique by id. The same list object is put
     * in each child's arguments under "select".
     */
    private List<Club> selectedClubs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to false, so launch(), which passes no such argument, follows the normal
            // flow that starts MainActivity.
            noLaunch = arguments.getBoolean("isNoLaunch", false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ui_first_select_interest_v26, container, false);

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRecommendations();
        // The first body is created here with category_id -1. bodyFragment is still null, so the
        // collect step inside adds nothing.
        showCategory(-1);
    }

    public final static void launch(Activity activity) {
        DelegateFragmentActivity.startFragment(activity, UIFirstRelnrerestFragment2.class);
    }


    /**
     * "fname" tells DelegateFragmentActivity which fragment class to create; the extra flag makes
     * finishing return without starting MainActivity.
     */
    public static void launchNoLaunch(Activity activity) {
        Bundle args = new Bundle();
        args.putString("fname", UIFirstRelnrerestFragment2.class.getName());
        args.putBoolean("isNoLaunch", true);
        DelegateFragmentActivity.startFragmentActivity(activity, args);
    }

    private void loadRecommendations() {
        // The adapter exists before the response arrives, but it is attached to the recycler only
        // when a non-empty category list comes back.
        categoryAdapter = new ClubChoiceAdapter(getActivity());
        categoryAdapter.setListener(this);
        PagingParams params = PagingParams.createDefault();
        RequestBuilder.create(this).get("http://club.interest-app.example/club/top_v26/recommend_after_login")
                .setParams(params).setResponseClass(CategoryInterestResponse.class).send(new ResultCallback<Response>(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                super.onJsonSuccess(request, result);
                // The response can arrive after the fragment is detached; getContext() and the
                // bound views would then be unusable.
                if (!isAdded()) {
                    return;
                }

                if (result.isSuccess()) {
                    CategoryInterestResponse recommendClubResponse = (CategoryInterestResponse) result;
                    // A null or empty category list replaces everything inside content with the
                    // empty-state layout, recycler included.
                    if (!isCollectionEmpty(recommendClubResponse.getCategory())) {
                        List<CategoryClub> clubs = recommendClubResponse.getCategory();
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            categoryAdapter.setClubs(clubs);
                            recyclerView.setAdapter(categoryAdapter);

                    } else {
                        // 没有内容
                        content.removeAllViews();
                        // Inflating with attachToRoot false and then calling addView still applies
                        // content's layout params to the empty view.
                        View respondView = LayoutInflater.from(getContext()).inflate(R.layout.ui_frist_recommend_interest_empty, content, false);
                        content.addView(respondView);
                    }
                }
            }
        });
    }


    public void showCategory(int categoryId) {
        // Must run before bodyFragment is replaced, otherwise the outgoing child's picks would be
        // lost.
        collectSelectedClubs();
        bodyFragment =null;
        Bundle bundle = new Bundle();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        bodyFragment = (RecommendInterestFragment) Fragment.instantiate(getContext(), RecommendInterestFragment.class.getName());
        bundle.putInt("category_id", categoryId);
        // The cast works because selectedClubs is an ArrayList, which is Serializable.
        bundle.putSerializable("select", (Serializable) selectedClubs);
        bodyFragment.setListener(this);
        bodyFragment.setArguments(bundle);
        ft.replace(R.id.root, bodyFragment);
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // at the cost of the replace possibly not surviving a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClubSelected(int categoryId, int position) {

        // The new body is shown first, then the tapped row is highlighted in the category list.
        showCategory(categoryId);

        categoryAdapter.select(position);

    }

    /**
     * Ids come back in selection order. For example, clubs with ids 7, 3 and 9 picked in that
     * order give [7, 3, 9].
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < selectedClubs.size(); i++) {
            ret.add(selectedClubs.get(i).getId());
        }
        return ret;
    }

    /**
     * Matches on getId() rather than equals(), so two distinct Club objects with the same id count
     * as the same club.
     */
    private boolean containsClub(Club item) {
        final int size = selectedClubs.size();
        for (int i = 0; i < size; ++i) {
            Club exist = selectedClubs.get(i);
            if (exist.getId() == item.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the current body's picks, skipping ids already held, and never removes any. Repeated
     * calls add nothing new, so deselection must go through onClubSelected(Club), which the
     * adapter calls on deselect.
     */
    public void collectSelectedClubs() {
        // Null only before the first showCategory call has created a child.
        if (bodyFragment != null) {
            List<Club> selectedClub = bodyFragment.getClubs();

            if (selectedClub != null) {

                for (Club club : selectedClub) {
                    if (!containsClub(club)) {
                        selectedClubs.add(club);
                    }
                }

            }
        }
    }

    private void finishAndNavigate() {
        // 完成
        if (noLaunch) {
            goBack();
            return;
        }

        // getActivity() is null once detached. In that case nothing happens unless noLaunch
        // already returned.
        if (getActivity() != null) {
            MainActivity.start(getActivity());
            goBack();
        }
    }


    private void submitFavorites(int type, List<Club> clubs) {
        // Merges the current child's picks once more, so the posted ids reflect the latest
        // selection.
        collectSelectedClubs();

        List<Integer> ids = this.getSelectedIds();
        RequestParams params = RequestParams.create();
        params.put("club_id", ids);
        // Sends the ids under "club_id" with the given type. onClick passes type 1.
        params.put("type", type);

        ApiRequester.create(getActivity()).postResponse("http://club.interest-app.example/club/top/favorite", params, new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // commit is null if the view has been destroyed, because unbind clears it.
                if (commit != null) {
                    commit.setClickable(true);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                super.onJsonSuccess(request, result);

                if (result.isSuccess()) {
                    finishAndNavigate();
                } else {
                    // On a server-side failure the message is shown and the button is re-enabled
                    // so the user can retry.
                    showToastMessage(result.getMessage());
                    if (commit != null) {
                        commit.setClickable(true);
                    }
                }

            }
        });
    }


    @OnClick(R.id.commit)
    public void onClick() {
        // Merging before the size check means picks made only in the visible category still count.
        collectSelectedClubs();

        if (selectedClubs.size() > 0) {
            // Disabling the button blocks duplicate submissions while the request is in flight.
            // Error paths re-enable it; success leaves the screen.
            commit.setClickable(false);
            submitFavorites(1, selectedClubs);
        } else {
            // With nothing selected, no request is sent and the screen finishes directly.
            finishAndNavigate();
        }
    }

    /**
     * Removes selected entries whose id equals the given club's id.
     */
    @Override
    public void onClubSelected(Club club) {
        if (selectedClubs != null) {
            for (int i = 0; i < selectedClubs.size(); i++) {
                if (selectedClubs.get(i).getId() == club.getId()) {
                    selectedClubs.remove(i);
                }
            }
        }
    }
}
