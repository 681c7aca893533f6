/*
 * Lets the user pick interests after login, from a list of recommended categories plus a child
 * InterestSelectFragment in the root container that shows the interests of the chosen category.
 * Picks made in the child are merged into selectedInterests, unique by id, whenever the category
 * changes and before submitting, so they survive when the child is replaced. The commit button
 * either sends the selected ids to the server and then opens the main activity, or opens it at
 * once when nothing is selected. Views are bound in onCreateView and unbound in onDestroyView.
 */
package com.caltavan.nn.ui.interest;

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
import com.caltavan.nn.adapter.CategoryAdapter;
import com.caltavan.nn.adapter.InterestListAdapter;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIFirstRelnrerestFragment2 extends BaseFragment implements CategoryAdapter.CategoryListener,InterestListAdapter.SelectionListener{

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
    @Bind(R.id.close)
    RelativeLayout close;
    /**
     * Created when recommendations are requested, and told which row to highlight when a category
     * is picked.
     */
    private CategoryAdapter adapter;
    /**
     * The child currently shown in root. It is replaced on each showCategory call, and its picks
     * are read back before that happens.
     */
    private InterestSelectFragment interestFragment;
    /**
     * Interests picked across all categories, kept unique by id. The list is handed to each new
     * child as its "select" argument and sent on commit.
     */
    private List<Interest> selectedInterests = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_first_select_interest_v26, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category list fills in later, when the response arrives, while the child fragment
        // for category id -1 is shown straight away.
        requestRecommendations();
        showCategory(-1);
    }

    public final static void start(Activity activity) {
        DelegateFragmentActivity.start(activity, UIFirstRelnrerestFragment2.class);
    }

    private void requestRecommendations() {
        adapter = new CategoryAdapter(getActivity());
        adapter.setCategoryListener(this);
        BaseParams params = BaseParams.newInstance();
        RequestBuilder.with(this).url("https://api.example/interest/top_v26/recommend_after_login").params(params).responseClass(CategoryInterestResponse.class).execute(new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }

            @Override
            public void onResponse(ApiResult<Response> source, Response res) {
                super.onResponse(source, res);
                // Skips the update when the fragment is no longer added, so a late response does
                // not touch views that may already be unbound.
                if (isAdded() && res.isSuccess()) {
                    CategoryInterestResponse response = (CategoryInterestResponse) res;
                    // A non-empty category list goes into a vertical RecyclerView. Otherwise the
                    // content area is cleared and shows the empty layout instead.
                    if (!UIFirstRelnrerestFragment2.this.isEmpty(response.getCategory())) {
                        List<CategoryInterest> interests = response.getCategory();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        adapter.setCategories(interests);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // no recommendations: replace the content with the empty placeholder
                        content.removeAllViews();
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_frist_recommend_interest_empty, content, false);
                        content.addView(view);
                    }
                }
            }
        });
    }

    /**
     * Replaces the child with a new InterestSelectFragment for the given id. The current child's
     * picks are merged first, because that fragment is discarded, and the merged list is passed to
     * the new child under "select".
     */
    public void showCategory(int id) {
        collectSelectedFromFragment();
        interestFragment = null;
        Bundle args = new Bundle();
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        interestFragment = (InterestSelectFragment) Fragment.instantiate(getContext(), InterestSelectFragment.class.getName());
        args.putInt("category_id", id);
        args.putSerializable("select", (Serializable) selectedInterests);
        interestFragment.setSelectionListener(this);
        interestFragment.setArguments(args);
        // replace removes whatever fragment is already in root, so only one child is held there at
        // a time.
        transaction.replace(R.id.root, interestFragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void selectCategory(int id, int position) {
        // Shows the new category's interests first, then highlights the tapped row in the list.
        showCategory(id);
        adapter.setSelectedPosition(position);
    }

    /**
     * Maps selectedInterests to their ids in the same order. For example, interests with ids 3 and
     * 7 give [3, 7], and an empty selection gives an empty list.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selectedInterests.size(); i++) {
            ids.add(selectedInterests.get(i).getId());
        }
        return ids;
    }

    /**
     * Matches by id rather than equals, so two Interest objects with the same id count as one
     * pick.
     */
    private boolean containsInterest(Interest interest) {
        boolean res = false;
        for (int i = 0, size = selectedInterests.size(); i < size; ++i) {
            if (selectedInterests.get(i).getId() == interest.getId()) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Adds the child's picks that are not already present. It never removes anything; removals
     * happen only in removeInterest. Nothing happens before a child exists or when it returns
     * null. For example, selected ids [3] plus child picks [3, 5] give [3, 5].
     */
    public void collectSelectedFromFragment() {
        if (interestFragment == null) return;
        List<Interest> interests = interestFragment.getSelectedInterests();
        if (interests == null) return;
        for (Interest interest : interests) {
            if (!containsInterest(interest)) {
                selectedInterests.add(interest);
            }
        }
    }

    /**
     * Does nothing once the fragment has no activity. Otherwise it opens the main screen and
     * closes the hosting activity.
     */
    private void finishToMain() {
        if (getActivity() != null) {
            MainActivity.start(getActivity());
            finishActivity();
        }
    }

    private void submitFavorites(int type, List<Interest> interests) {
        // Merges again so the ids sent reflect the child's latest picks.
        collectSelectedFromFragment();
        List<Integer> ids = getSelectedIds();
        RequestParams params = RequestParams.newInstance();
        params.put("interest_id", ids);
        params.put("type", type);
        ApiRequest.with(getActivity()).send("https://api.example/interest/top/favorite", params, new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                // Re-enables the commit button, which onClick disabled, so the user can retry. The
                // null check covers views that are already unbound.
                if (commit != null) commit.setClickable(true);
            }

            @Override
            public void onResponse(ApiResult<Response> source, Response res) {
                super.onResponse(source, res);
                // On success the user moves on to the main screen. Otherwise the server message is
                // shown and commit is re-enabled.
                if (res.isSuccess()) {
                    finishToMain();
                } else {
                    UIFirstRelnrerestFragment2.this.showMessage(res.getMessage());
                    if (commit != null) commit.setClickable(true);
                }
            }
        });
    }


    @OnClick(R.id.commit)
    public void onClick() {
        // Merges first so that picks made only in the current child still count in the empty
        // check.
        collectSelectedFromFragment();
        if (selectedInterests.size() > 0) {
            // Blocks repeat taps until the request fails or the screen is left.
            commit.setClickable(false);
            submitFavorites(1, selectedInterests);
        } else {
            // With nothing selected, no request is sent and the user goes straight to the main
            // screen.
            finishToMain();
        }
    }

    @Override
    public void removeInterest(Interest interest) {
        if (selectedInterests != null) {
            for (int i = 0; i < selectedInterests.size(); i++) {
                if (selectedInterests.get(i).getId() == interest.getId()) {
                    selectedInterests.remove(i);
                }
            }
        }
    }
}
