/*
 * Lets the user pick interests from server recommendations grouped under category headers, then
 * submits the picks. onCreate builds the adapter with a placeholder at position 0. onViewCreated
 * requests recommendations and prepares the list, and the adapter is attached to the RecyclerView
 * only in the request callbacks. The response is flattened into one list in which each category's
 * first interest is marked, so GroupHeaderDecoration reserves space and draws a header above it.
 * The start button either submits the selected ids and then leaves, or leaves at once when nothing
 * is selected. Leaving finishes the screen and, unless noLaunch is set, first opens MainActivity.
 */
package com.caltavan.nn.ui.interest;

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
import com.caltavan.nn.adapter.BaseRecyclerAdapter;
import com.caltavan.nn.adapter.InterestSelectAdapter;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategorysResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.manager.InterestManager;
import com.caltavan.nn.manager.UserManager;
import com.caltavan.nn.net.ApiClient;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.HttpRequest;
import com.caltavan.nn.net.JsonResponseCallback;
import com.caltavan.nn.net.ResponseCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UIFirstRelnrerestFragment3 extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener<InterestSelectAdapter.ViewHolder> {

    /**
     * Created in onCreate and reused by every callback; the decoration also reads its data to
     * decide headers.
     */
    private InterestSelectAdapter adapter;

    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * True only when started through startWithoutLaunch; exitSelection then finishes without
     * opening MainActivity.
     */
    private boolean noLaunch;

    /**
     * Passes only the class with no arguments, so noLaunch stays false and leaving opens
     * MainActivity.
     */
    public static void start(Activity activity) {
        DelegateFragmentActivity.start(activity, UIFirstRelnrerestFragment3.class);
    }

    public static void startWithoutLaunch(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIFirstRelnrerestFragment3.class.getName());
        bundle.putBoolean("isNoLaunch", true);
        DelegateFragmentActivity.start(activity, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            noLaunch = arguments.getBoolean("isNoLaunch", false);
        }
        adapter = new InterestSelectAdapter(this);
        // Placeholder item occupying position 0
        Interest empty = new Interest();
        // The id -1 placeholder stays at position 0 ahead of all loaded interests, and onItemClick
        // ignores position 0, so it can never be selected.
        empty.setId(-1);
        adapter.add(empty);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_first_select_interest_v28, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void loadRecommendations() {
        RequestParams newInstance = RequestParams.create();
        HttpRequest.with(this).url("https://api.service.example/interest/top_v28/recommend_after_login")
                .params(newInstance)
                .responseClass(CategorysResponse.class)
                .execute(new JsonResponseCallback<Response>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // On failure the adapter, holding only the placeholder, is still attached
                        // so that the list is shown rather than left empty.
                        adapter.setState(0);
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(ApiRequest<Response> request, Response response) {
                        super.onResponse(request, response);
                        // Later steps cast to CategorysResponse, so any other response type is
                        // ignored along with failures and a detached fragment.
                        if (isAdded() && response != null && response.isSuccess() && response instanceof CategorysResponse) {
                            List<CategoryInterest> categoryInterest = ((CategorysResponse) response).getData();
                            List<Interest> interests = flattenInterests(categoryInterest);

                            // The check is on the category list, not on the flattened list. If the
                            // categories exist but all their interest lists are empty, the else
                            // branch adds nothing and only the placeholder is shown.
                            if (isEmpty(categoryInterest)) {
                                adapter.setState(0);
                                recyclerView.setAdapter(adapter);
                                adapter.setInterestSum(((CategorysResponse) response).getInterest_sum());
                            } else {
                                adapter.setInterestSum(((CategorysResponse) response).getInterest_sum());
                                adapter.addAll(interests);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    /**
     * Concatenates the interests of all categories in order and skips categories whose list is
     * empty; a null input gives an empty list. For example, A=[x,y], B=[], C=[z] gives [x,y,z],
     * with x marked as the first of A and z as the first of C.
     */
    private List<Interest> flattenInterests(List<CategoryInterest> categorys) {
        List<Interest> dst = new ArrayList<Interest>();

        if (categorys != null) {
            int size = categorys.size();
            for (int i = 0; i < size; i++) {
                CategoryInterest category = categorys.get(i);
                List<Interest> interests = category.getInterests();

                if (!isEmpty(interests)) {
                    // Marking the first item of each category is what makes getItemOffsets reserve
                    // a header above it.
                    interests.get(0).setCategoryFirst(true);
                    interests.get(0).setCategory(category);
                    dst.addAll(interests);
                }
            }
        }

        return dst;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request only starts here; the adapter setup below has no dependency on its result,
        // and the callbacks attach the adapter.
        loadRecommendations();

        // A default total that the recommendation response overwrites on success.
        adapter.setInterestSum(999);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With item animations disabled, selection toggles and the header gaps redraw immediately.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GroupHeaderDecoration(getContext()));
    }

    /**
     * The callable returns null unless the given user matches the current user by id, which the
     * continuation treats as nothing to add. The continuation skips work once the fragment is
     * detached and otherwise appends the non-empty list and reattaches the adapter.
     */
    private void loadUserInterests(final User user) {
        Task<List<Interest>> listTask = (Task<List<Interest>>) Task.a(new Callable() {
            @Override
            public List<Interest> call() throws Exception {
                User cacheUser = UserManager.getCurrentUser();
                if (cacheUser == null || null == user || user.getId() != cacheUser.getId()) {
                    return null;
                }

                InterestManager manager = InterestManager.getInstance();
                List<Interest> remoteInterests = manager.getUserInterests(user.getId());
                int count = remoteInterests.size();
                // Every fifth interest starts a new group
                for (int i = 0; i < count; i++) {
                    // Index 0 is excluded, so the first group gets no header. With 12 interests,
                    // indices 5 and 10 start new groups under the same fixed category name.
                    if (i != 0 && i % 5 == 0) {
                        CategoryInterest categoryInterest = new CategoryInterest();
                        categoryInterest.setName("劳司机");
                        remoteInterests.get(i).setCategory(categoryInterest);
                        remoteInterests.get(i).setCategoryFirst(true);
                    }
                }

                return remoteInterests;
            }
        });
        listTask.a(new Continuation<List<Interest>, Void>() {
            @Override
            public Void then(Task<List<Interest>> task) throws Exception {
                if (!isAdded()) {
                    return null;
                }

                List<Interest> remoteInterests = task.getResult();
                if (!isEmpty(remoteInterests)) {
                    adapter.addAll(remoteInterests);
                    recyclerView.setAdapter(adapter);
                }
                return null;
            }
        }, Task.b);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.start_home)
    public void onViewClicked() {
        // With no selection the screen exits without a network call.
        List<Integer> ids = adapter.getSelectedIds();
        if (ids.size() == 0) {
            exitSelection();
        } else {
            // The selected ids go out as one list under "interest_id", together with type 1.
            submitFavorites(1, ids);
        }
    }

    private void exitSelection() {
        // In both branches the activity is finished. MainActivity is opened first only when
        // noLaunch is false and an activity is still attached.
        if (noLaunch) {
            finishActivity();
        } else {
            if (getActivity() != null) {
                MainActivity.start(getActivity());
                finishActivity();
            }
        }
    }

    @Override
    public void onItemClick(InterestSelectAdapter.ViewHolder data, View view, int position, long itemId) {
        // Position 0 is the placeholder. A null holder is also ignored.
        if (position != 0 && data != null) {
            adapter.toggleSelected(position);
        }
    }

    private void submitFavorites(int type, List<Integer> ids) {
        RequestParams params = RequestParams.create();
        params.put("interest_id", ids);
        params.put("type", type);
        ApiClient.with(getActivity()).request("https://api.service.example/interest/top/favorite", params,
                new JsonResponseCallback<Response>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(ResponseCallback<Response> request, Response response) {
                        super.onResponse(request, response);
                        // On success the screen exits; on failure the server message is shown and
                        // the user stays to retry.
                        if (response.isSuccess()) {
                            exitSelection();
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Draws a centred category title between two lines above each item that starts a group.
     * getItemOffsets decides which items start a group, stores the category name in the item
     * view's tag, and reserves headerHeight pixels above it. onDraw then paints only the children
     * carrying a tag, so the tag is the only link between the two passes.
     */
    private class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private Paint bgPaint;
        private Paint textPaint;
        private int headerHeight;

        GroupHeaderDecoration(Context context) {
            this.context = context;
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.sp2px(getContext(), 14));
            textPaint.setColor(getColor(R.color.color_content));
            textPaint.setAntiAlias(true);

            // 20dp of header space is reserved above each group's first item, and onDraw paints
            // into exactly that band.
            headerHeight = DensityUtils.dp2px(getContext(), 20);
        }

        public Context getContext() {
            return context;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            int childCount = parent.getChildCount();
            int width = parent.getWidth();
            int textMarinLeft = DensityUtils.dp2px(getContext(), 12);
            int lineMarinLeft = DensityUtils.dp2px(getContext(), 13);
            int headerHeight = this.headerHeight;

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                // Untagged children have no reserved space above them, so nothing is drawn for
                // them.
                if (null == child.getTag()) continue;

                float top = child.getTop();
                // Although it is named bottom, this is the upper edge of the reserved band,
                // headerHeight pixels above the child's top. The rectangle therefore spans exactly
                // the gap that getItemOffsets added.
                float bottom = child.getTop() - headerHeight;

                bgPaint.setColor(getColor(R.color.white));
                c.drawRect(0, bottom, width, top, bgPaint);

                String name = (String) child.getTag();
                Rect rect = new Rect();
                textPaint.getTextBounds(name, 0, name.length(), rect);
                int textW = rect.width();
                int textH = rect.height();

                bgPaint.setColor(getColor(R.color.color_line));
                // Both lines sit at the band's vertical middle and stop textMarinLeft short of the
                // centred text. For example, with width 1080, textW 100 and a 36px margin, the
                // left line ends at 540-50-36=454 and the right line starts at 626.
                c.drawLine(lineMarinLeft, top - headerHeight / 2, width / 2 - textW / 2 - textMarinLeft, top - headerHeight / 2, bgPaint);
                c.drawLine(width / 2 + textW / 2 + textMarinLeft, top - headerHeight / 2, width - lineMarinLeft, top - headerHeight / 2, bgPaint);

                // Places the text baseline so the measured text height is centred in the band. For
                // example, with headerHeight 60 and textH 30, y is 15, so the baseline is 15px
                // above the child's top.
                int y = (headerHeight - textH) / 2;
                c.drawText(name, width / 2 - textW / 2, top - y, textPaint);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        private int getColor(int resId) {
            return getContext().getResources().getColor(resId);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int position = layoutManager.getPosition(view);
            // Positions outside the adapter's data keep the zero offsets set by super, and their
            // tag is not changed.
            if (position < adapter.getData().size()) {
                Interest data = (Interest) adapter.getItem(position);
                CategoryInterest category = data.getCategory();
                // A header is used only when the item is the first of its category and that
                // category has a non-empty name. The placeholder has no category, so it gets no
                // header.
                if (null != data && data.isCategoryFirst() && category != null) {
                    String name = category.getName();
                    if (!TextUtils.isEmpty(name)) {
                        view.setTag(name);
                        outRect.set(0, headerHeight, 0, 0);
                    }
                } else {
                    // Clearing the tag matters because item views are recycled, and a leftover
                    // name would make onDraw paint a header over an item that has no reserved
                    // space.
                    view.setTag(null);
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }
}
