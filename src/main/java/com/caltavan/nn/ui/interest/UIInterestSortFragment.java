/*
 * Lets the user pin interests and reorder the pinned ones. The supplied interests become a flat
 * list of typed rows, shown by the adapter: a fixed section and a normal section, each headed by a
 * title row. Drags reorder rows only inside the fixed section, and the adapter's moveToFixed and
 * moveToNormal callbacks carry a row across the boundary; each such change sets sortChanged.
 * Tapping moreText posts the fixed ids if anything changed and asks the list fragment to hide this
 * one.
 */
package com.caltavan.nn.ui.interest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseRecyclerAdapter;
import com.caltavan.nn.adapter.InterestSortAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.HttpRequest;
import com.caltavan.nn.net.JsonResponseCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DragHelper;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 兴趣排序
 */
public class UIInterestSortFragment extends BaseFragment implements InterestSortAdapter.OnSortChangeListener {

    /**
     * Row kinds stored in sort_type. Once built from a list, the rows run fixed title, then fixed
     * items or a single add row, then normal title, then normal items, and the move methods depend
     * on that order.
     */
    public static final int TYPE_FIXED_TITLE = 0;
    public static final int TYPE_NORMAL_TITLE = 1;
    public static final int TYPE_FIXED_ITEM = 2;
    public static final int TYPE_NORMAL_ITEM = 3;
    public static final int TYPE_ADD_ITEM = 4;

    @Bind(R.id.close)
    RelativeLayout close;

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.more_text)
    TextView moreText;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<Interest> interests;
    private InterestSortAdapter adapter;
    private UIInterestListFragment listFragment;
    /**
     * Set by every drag swap and section move; saveSort sends a request only when it is true.
     */
    private boolean sortChanged;
    private OnSortSavedListener listener;

    public void setListFragment(UIInterestListFragment listFragment) {
        this.listFragment = listFragment;
    }

    public void setInterests(List<Interest> interests) {
        this.interests = interests;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are built once, here, from what setInterests supplied, so setInterests must come
        // before onCreate; without it the list is empty and has no title rows.
        createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_sort, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        close.setVisibility(View.GONE);
        title.setText("置顶兴趣管理");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        attachDragHelper();
    }

    /**
     * Splits items by sort_fixed, sending 0 to the normal section and any other value to the fixed
     * one, keeping input order and stamping sort_type on each input Interest. Example: A(0), B(1),
     * C(0) gives [fixed title, B, normal title, A, C]; with no fixed items, the add row takes B's
     * place.
     */
    private List<Interest> buildSortedList(List<Interest> interests) {
        List<Interest> sorted = new ArrayList<>();
        if (interests != null) {
            Interest fixedTitle = new Interest();
            fixedTitle.setSort_type(TYPE_FIXED_TITLE);
            sorted.add(fixedTitle);

            List<Interest> fixedList = new ArrayList<>();
            List<Interest> normalList = new ArrayList<>();
            int size = interests.size();
            Interest normalTitle = new Interest();
            normalTitle.setSort_type(TYPE_NORMAL_TITLE);
            normalList.add(normalTitle);
            for (int i = 0; i < size; i++) {
                final Interest interest = interests.get(i);
                if (interest.getSort_fixed() == 0) {
                    interest.setSort_type(TYPE_NORMAL_ITEM);
                    normalList.add(interest);
                } else {
                    interest.setSort_type(TYPE_FIXED_ITEM);
                    fixedList.add(interest);
                }
            }
            if (isEmpty(fixedList)) {
                Interest add = new Interest();
                add.setSort_type(TYPE_ADD_ITEM);
                fixedList.add(add);
            }
            sorted.addAll(fixedList);
            sorted.addAll(normalList);
        }
        return sorted;
    }

    private void attachDragHelper() {
        // Only fixed items can be picked up, and a move is accepted only onto another fixed item,
        // so dragging never carries a row past a title.
        DragHelper helper = new DragHelper(new DragHelper.DragCallback(3, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int sourcePosition = source.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();

                // only fixed items can be reordered among themselves
                boolean b = adapter.getItemViewType(targetPosition) == TYPE_FIXED_ITEM;
                if (b) {
                    adapter.notifyItemMoved(sourcePosition, targetPosition);
                    // Swapping the backing list keeps the stored rows in the same order as the
                    // displayed ones.
                    Collections.swap(adapter.getItems(), sourcePosition, targetPosition);
                    sortChanged = true;
                }
                return b;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean canDrag(RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                return adapter.getItemViewType(position) == TYPE_FIXED_ITEM;
            }

        });
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public BaseRecyclerAdapter createAdapter() {
        adapter = new InterestSortAdapter(this);
        adapter.setOnSortChangeListener(this);
        adapter.setItems(buildSortedList(interests));
        return adapter;
    }

    /**
     * Moves the normal row at position to the end of the fixed section; the title index is read
     * after the removal because the row lay below the title. Example: [fixed title, add, normal
     * title, A, B] at 3 removes A, finds the title at 2 and inserts A there, then drops the add
     * row at index 1.
     */
    @Override
    public void moveToFixed(int position) {
        sortChanged = true;
        Interest interest = (Interest) adapter.getItems().remove(position);
        interest.setSort_type(TYPE_FIXED_ITEM);
        int fixed = adapter.getNormalTitlePosition();
        adapter.getItems().add(fixed, interest);
        if (((Interest) adapter.getItems().get(1)).getSort_type() == TYPE_ADD_ITEM) {
            adapter.getItems().remove(1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the fixed row at position to the top of the normal section; the title index is read
     * before the removal because the row lay above the title. Example: [fixed title, X, normal
     * title, A] at 1 reads 2, leaving [fixed title, normal title, X, A], and the add row then goes
     * back at index 1.
     */
    @Override
    public void moveToNormal(int position) {
        sortChanged = true;
        int normal = adapter.getNormalTitlePosition();
        if (normal == -1) return;
        Interest interest = (Interest) adapter.getItems().remove(position);
        interest.setSort_type(TYPE_NORMAL_ITEM);
        adapter.getItems().add(normal, interest);
        if (!adapter.hasFixedItems()) {
            Interest addItem = new Interest();
            addItem.setSort_type(TYPE_ADD_ITEM);
            adapter.addItem(1, addItem);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.more_text)
    public void onClick() {
        saveSort();
    }

    /**
     * Posts the fixed ids only when the order changed. The ids parameter is the string form of
     * getFixedIds with its brackets removed, so a value printing as [4, 7] is sent as 4, 7. A
     * success shows a toast and tells the listener; a failure shows the server message if there is
     * one. The request is asynchronous, so the hide below happens before any response arrives.
     */
    private void saveSort() {
        if (sortChanged) {
            RequestParams params = RequestParams.create();
            String ids = adapter.getFixedIds().toString();
            ids = ids.replace("[", "");
            ids = ids.replace("]", "");
            params.put("ids", ids);
            HttpRequest.withContext(getContext()).url("https://api.app.example/interest/top_v28/fixed_sort")
                    .responseClass(Response.class).params(params)
                    .execute(new JsonResponseCallback<Response>(getContext()) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                        }

                        @Override
                        public void onResponse(ApiRequest<Response> request, Response response) {
                            super.onResponse(request, response);
                            if (response.isSuccess()) {
                                ToastUtils.show("排序成功");
                                if (listener != null) {
                                    listener.onSortSaved();
                                }
                            } else {
                                String message = response.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(message);
                                }
                            }
                        }
                    });
        }
        // Runs whether or not a request was sent, but only while the list fragment is attached.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.hideSortFragment();
        }
    }

    public void setListener(OnSortSavedListener listener) {
        this.listener = listener;
    }

    public interface OnSortSavedListener {
        void onSortSaved();
    }
}
