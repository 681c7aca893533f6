/*
 * Lets the user pick recommended clubs from a list grouped under category headers and then
 * favourite them. onCreate seeds the adapter with a placeholder club with id -1, and onViewCreated
 * starts loadRecommended and sets up the RecyclerView with CategoryHeaderDecoration. The response
 * is flattened so the first club of each category is flagged and carries that category;
 * getItemOffsets reads the flag to reserve space and tag the row view, and onDraw paints a titled
 * divider there. Row taps toggle selection, and start_home either posts the selected ids to the
 * favourite endpoint or leaves at once; noLaunch decides whether leaving also opens MainActivity.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestSelectAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategorysResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class UIFirstReClubFragment3 extends BaseFragment implements BaseListAdapter.ItemClickListener<InterestSelectAdapter.InterestViewHolder> {

    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in onCreate and kept across view recreation; position 0 always holds the placeholder
     * club.
     */
    private InterestSelectAdapter adapter;
    /**
     * True only when started through openNoLaunch; it then skips opening MainActivity when the
     * screen closes.
     */
    private boolean noLaunch;

    /**
     * Starts without arguments, so noLaunch stays false and finishing also opens MainActivity.
     */
    public static void open(Activity activity) {
        DelegateFragmentActivity.startFragment(activity, UIFirstReClubFragment3.class);
    }

    /**
     * The bundle names this fragment class under "fname" together with the "isNoLaunch" flag.
     */
    public static void openNoLaunch(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIFirstReClubFragment3.class.getName());
        bundle.putBoolean("isNoLaunch", true);
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.noLaunch = bundle.getBoolean("isNoLaunch", false);
        }
        // The placeholder with id -1 goes in first so real clubs start at position 1; onItemClick
        // ignores position 0.
        adapter = new InterestSelectAdapter(this);
        Club club = new Club();
        club.setId(-1);
        adapter.addItem(club);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_first_select_interest_v28, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The adapter is attached to the RecyclerView only inside these callbacks, so the list stays
     * empty until the request finishes; a response that is not a success attaches nothing.
     */
    private void loadRecommended() {
        RequestBuilder.create(this)
                .post("http://club.app.example/club/top/recommend_after_login")
                .setParams(RequestParams.create())
                .setResponseClass(CategorysResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) return;
                        // On error the adapter is switched to mode 0 and shown with only its
                        // existing items.
                        adapter.setMode(0);
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (!isAdded()) return;
                        if (response != null && response.isSuccess() && response instanceof CategorysResponse) {
                            List<CategoryClub> categoryClubs = ((CategorysResponse) response).getData();
                            List<Club> clubs = buildClubList(categoryClubs);
                            // Emptiness is checked on the category list, not the flattened list,
                            // so categories that all lack clubs go to the else branch and add an
                            // empty list.
                            if (isCollectionEmpty(categoryClubs)) {
                                adapter.setMode(0);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.addItems(clubs);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    /**
     * Flattens categories in order and keeps each club list's own order, e.g. A[c1,c2], B[c3]
     * gives [c1, c2, c3] with c1 and c3 flagged as category-first and carrying A and B; categories
     * with a null or empty club list add nothing.
     */
    private List<Club> buildClubList(List<CategoryClub> clubs) {
        List<Club> categoryList = new ArrayList<>();
        if (clubs != null) {
            int n = clubs.size();
            for (int i = 0; i < n; i++) {
                CategoryClub categoryClub = clubs.get(i);
                List<Club> list = categoryClub.getClubs();
                if (!isCollectionEmpty(list)) {
                    list.get(0).setCategoryFirst(true);
                    list.get(0).setCategory(categoryClub);
                    categoryList.addAll(list);
                }
            }
        }
        return categoryList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is started before the item click listener and layout manager are set up.
        loadRecommended();
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new CategoryHeaderDecoration(getContext()));
    }


    /**
     * Reserves a header band above each category-first row in getItemOffsets and paints it in
     * onDraw; the row view's tag holds the category name passed between the two.
     */
    private class CategoryHeaderDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private Paint bgPaint;
        private Paint textPaint;
        /**
         * 20dp, used both as the top offset reserved for a header and as the height of the painted
         * band.
         */
        private int headerHeight;

        CategoryHeaderDecoration(Context context) {
            this.context = context;
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.spToPx(getContext(), 14.0F));
            textPaint.setColor(getColor(R.color.color_content));
            textPaint.setAntiAlias(true);
            headerHeight = DensityUtils.dpToPx(getContext(), 20.0F);
        }

        public Context getContext() {
            return context;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int n = parent.getChildCount();
            int parentWidth = parent.getWidth();
            // containerPadding keeps the divider lines off the list edges; textPadding is the gap
            // between each line and the title.
            int textPadding = DensityUtils.dpToPx(getContext(), 12.0F);
            int containerPadding = DensityUtils.dpToPx(getContext(), 13.0F);
            for (int i = 0; i < n; i++) {
                View child = parent.getChildAt(i);
                // Views tagged in getItemOffsets get a category header drawn above them
                if (child.getTag() != null) {
                    // Decoration offsets sit outside the child's bounds, so the band spans from
                    // child.getTop() minus headerHeight up to child.getTop().
                    float bottom = child.getTop();
                    float top = child.getTop() - headerHeight;
                    bgPaint.setColor(getColor(R.color.white));
                    c.drawRect(0, top, parentWidth, bottom, bgPaint);
                    String text = (String) child.getTag();
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textWidth = bounds.width();
                    int textHeight = bounds.height();
                    bgPaint.setColor(getColor(R.color.color_line));
                    // Both lines run at the band's vertical middle, e.g. parentWidth 1080,
                    // textWidth 100 and textPadding 36 give a left line ending at 454 and a right
                    // line starting at 626.
                    c.drawLine(containerPadding, bottom - headerHeight / 2, parentWidth / 2 - textWidth / 2 - textPadding, bottom - headerHeight / 2, bgPaint);
                    c.drawLine(parentWidth / 2 + textWidth / 2 + textPadding, bottom - headerHeight / 2, parentWidth - containerPadding, bottom - headerHeight / 2, bgPaint);
                    // Centres the text's bounds height in the band, e.g. headerHeight 60 and
                    // textHeight 40 put the baseline 10 px above the child's top.
                    int offset = (headerHeight - textHeight) / 2;
                    c.drawText(text, parentWidth / 2 - textWidth / 2, bottom - offset, textPaint);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        private int getColor(int id) {
            return getContext().getResources().getColor(id);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The cast requires the LinearLayoutManager installed in onViewCreated.
            int position = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
            // Rows past the adapter's items get no offset.
            if (position < adapter.getItems().size()) {
                Club club = adapter.getItem(position);
                CategoryClub category = club.getCategory();
                // Only a category-first club whose category has a non-empty name gets the tag and
                // the headerHeight top offset.
                if (club != null && club.isCategoryFirst() && category != null) {
                    if (!TextUtils.isEmpty(category.getName())) {
                        view.setTag(category.getName());
                        outRect.set(0, headerHeight, 0, 0);
                    }
                } else {
                    // Row views are recycled, so the tag must be cleared here or a stale header
                    // name would be drawn above an ordinary row.
                    view.setTag(null);
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }


    private void loadClubs(final User owner) {
        Task.callInBackground(new Callable() {
            @Override
            public List<Club> call() throws Exception {
                List<Club> clubs = null;
                User currentUser = UserSession.getCurrentUser();
                if (currentUser != null && owner != null && owner.getId() == currentUser.getId()) {
                    clubs = DatabaseHelper.getClubDao().getClubsByCategory(owner.getId());
                    int n = clubs.size();
                    for (int i = 0; i < n; i++) {
                        if (i != 0 && i % 5 == 0) {
                            CategoryClub categoryClub = new CategoryClub();
                            categoryClub.setName("劳司机");
                            clubs.get(i).setCategory(categoryClub);
                            clubs.get(i).setCategoryFirst(true);
                        }
                    }
                }
                return clubs;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return onClubLoadComplete(task);
            }

            public Void onClubLoadComplete(Task<List<Club>> task) throws Exception {
                if (!isAdded()) return null;
                List<Club> localClubs = task.getResult();
                if (!isCollectionEmpty(localClubs)) {
                    adapter.addItems(localClubs);
                    recyclerView.setAdapter(adapter);
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.start_home)
    public void onViewClicked() {
        // With nothing selected the screen simply finishes; otherwise the ids are sent as a
        // favourite request with type 1.
        List<Integer> ids = adapter.getSelectedIds();
        if (ids.size() == 0) {
            finishOrGoHome();
        } else {
            favoriteClubs(1, ids);
        }
    }

    /**
     * With noLaunch the screen only goes back; otherwise it opens MainActivity and then goes back,
     * and does neither when no activity is attached.
     */
    private void finishOrGoHome() {
        if (noLaunch) {
            goBack();
        } else {
            if (getActivity() != null) {
                MainActivity.start(getActivity());
                goBack();
            }
        }
    }

    @Override
    public void onItemClick(InterestSelectAdapter.InterestViewHolder vh, View view, int position, long id) {
        // Ignores the placeholder row at position 0 and calls without a view holder.
        if (position == 0 || vh == null) {
            return;
        }
        adapter.toggleSelect(position);
    }

    /**
     * Ids are joined with commas and no trailing comma, e.g. [3, 7, 9] becomes "3,7,9".
     */
    private void favoriteClubs(int type, List<Integer> ids) {
        RequestParams params = RequestParams.create();
        Iterator<Integer> idIter = ids.iterator();
        StringBuilder sb = new StringBuilder();
        while (idIter.hasNext()) {
            sb.append(String.valueOf(idIter.next()));
            if (idIter.hasNext()) {
                sb.append(",");
            }
        }
        params.put("club_ids", sb.toString());
        params.put("type", type);
        ApiRequester.create(getActivity())
                .postResponse("http://club.app.example/club/top/favorite", params, new ResultCallback<com.caltavan.nn.entity.response.Response>(UIFirstReClubFragment3.this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                        super.onJsonSuccess(request, response);
                        // Success finishes the screen; a failed response shows the server message
                        // and keeps the screen open so the user can retry.
                        if (response.isSuccess()) {
                            finishOrGoHome();
                        } else {
                            showToastMessage(response.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean canFinishOnBack() {
        return super.canFinishOnBack();
    }
}
