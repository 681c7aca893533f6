/*
 * Lets the user pick which clubs are pinned and in what order, then saves the pinned order to the
 * server. The club list from setClubs is turned in onCreate into one flat adapter list: a header
 * row, the pinned rows (or an "add" placeholder when none are pinned), a second header, then the
 * unpinned rows. The row kind is stored in each Club's sortType. Pin and unpin callbacks from the
 * adapter move clubs between the two sections, and dragging reorders rows within the pinned
 * section. Any such change sets sortChanged. Tapping more_text posts the pinned ids only when
 * sortChanged is set, and then tells the parent fragment to refresh.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.InterestClubAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.favorite.FavoriteClubFragment;
import com.caltavan.nn.utils.DragTouchHelper;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIClubSortFragment extends BaseFragment implements InterestClubAdapter.OnClubActionListener{
    /**
     * Row kinds stored in Club.sortType and compared with the adapter's item view types. Only
     * TYPE_FIXED rows can be dragged or act as drop targets.
     */
    public static final int TYPE_HEADER= 0;
    public static final int TYPE_NORMAL_HEADER = 1;
    public static final int TYPE_FIXED = 2;
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_ADD = 4;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.more_text)
    TextView moreText;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set by any pin, unpin or drag, and never cleared here. It decides whether saveSort sends a
     * request.
     */
    private boolean sortChanged;


    private FavoriteClubFragment parentFragment;
    public void setParentFragment(FavoriteClubFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private List<Club> clubs;

    /**
     * Must be called before onCreate, because createAdapter reads clubs there. Clubs set later
     * never reach the adapter.
     */
    public void setClubs(List<Club> clubs) {
        this.clubs = clubs;
    }
    private InterestClubAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_sort,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        close.setVisibility(View.GONE);
        title.setText("置顶CLUB管理");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        attachDragHelper();
    }

    /**
     * Example: clubs A(sortFixed 0), B(sortFixed 1), C(sortFixed 0) give [header, B as FIXED,
     * normal header, A as NORMAL, C as NORMAL]. With no pinned clubs an ADD placeholder takes B's
     * slot. A null input returns an empty list with no header rows at all. The input Club objects
     * are modified in place through setSortType.
     */
    private List<Club> buildSortedList(List<Club> clubs){
        List<Club> list = new ArrayList<>();
        if(clubs == null){
            return list;
        }

        //头部
        Club c = new Club();
        c.setSortType(TYPE_HEADER);
        list.add(c);

        List<Club> listFixed = new ArrayList<Club>();
        List<Club> listNormal = new ArrayList<Club>();
        int size = clubs.size();
        int type;
        {
            Club headerNormal = new Club();
            headerNormal.setSortType(TYPE_NORMAL_HEADER);
            listNormal.add(headerNormal);
        }

        for (int i = 0; i < size; i++) {
            Club club = clubs.get(i);
            if (club.getSortFixed() == 0) {//非置顶的，正常排序
                type = TYPE_NORMAL;
                club.setSortType(type);
                listNormal.add(club);
            } else {//已置顶的club

                type = TYPE_FIXED;
                club.setSortType(type);
                listFixed.add(club);

            }
        }
        // The placeholder keeps index 1 occupied when nothing is pinned, which onFixClick and
        // onRelieveClick depend on.
        if(isCollectionEmpty(listFixed)){
            Club c1 = new Club();
            c1.setSortType(TYPE_ADD);
            listFixed.add(c1);
        }

        list.addAll(listFixed);
        list.addAll(listNormal);
        return list;
    }

    private void attachDragHelper(){
        // Only vertical drags are allowed, and swipe is disabled by the 0 swipe flags.
        new DragTouchHelper(new DragTouchHelper.DragCallback(ItemTouchHelper.UP|ItemTouchHelper.DOWN,0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                final int position1 = from.getAdapterPosition();
                final int position2 = to.getAdapterPosition();
                int viewType =adapter.getItemViewType(position2);

                // Refusing a target that is not a pinned row keeps dragged items between the top
                // header and the unpinned section.
                if(viewType != UIClubSortFragment.TYPE_FIXED)
                    return false;
                // The adapter is notified of the move and the backing list is swapped to match, so
                // both positions stay in sync.
                adapter.notifyItemMoved(position1, position2);
                Collections.swap(adapter.getItems(), position1, position2);
                sortChanged = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public boolean canDrag(RecyclerView.ViewHolder holder) {
                final int position1 = holder.getAdapterPosition();
                int viewType = adapter.getItemViewType(position1);
                if(viewType != UIClubSortFragment.TYPE_FIXED)
                    return false;
                return true;
            }
        }).attachToRecyclerView(recyclerView);
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    /**
     * Sets this fragment as both the club-action listener and the item-click listener, then loads
     * the sectioned list built from clubs.
     */
    public BaseListAdapter createAdapter(){
        adapter = new InterestClubAdapter(this);
        adapter.setItemClickListener(this);
        adapter.addItems(buildSortedList(clubs));
        return adapter;

    }

    @Override
    public void onFixClick(int position) {
        sortChanged = true;
        // The club is removed first, so findUnfixedTitlePosition is looked up on the shortened
        // list and the club is inserted at that index.
        Club c = adapter.getItems().remove(position);
        c.setSortType(TYPE_FIXED);
        int index = adapter.findUnfixedTitlePosition();
        adapter.getItems().add(index,c);
        // Index 1 is the first row after the top header. If it still holds the ADD placeholder,
        // the placeholder is removed now that a pinned club exists.
        Club cT = adapter.getItems().get(1);
        int type = cT.getSortType();
        if(type == TYPE_ADD) {
            adapter.getItems().remove(1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRelieveClick(int position) {
        sortChanged = true;
        // When findUnfixedTitlePosition returns -1 nothing moves, although sortChanged has already
        // been set.
        int index = adapter.findUnfixedTitlePosition();
        if(index==-1){
            return;
        }
        Club c = adapter.getItems().remove(position);
        c.setSortType(TYPE_NORMAL);
        adapter.getItems().add(index,c);
        // Removing the last pinned club restores the ADD placeholder at index 1, matching the
        // layout built by buildSortedList.
        if(!adapter.hasFixedClub()){
            Club c1 = new Club();
            c1.setSortType(TYPE_ADD);
            adapter.addItemAt(1, c1);
        }
        adapter.notifyDataSetChanged();
    }
    @OnClick(R.id.more_text)
    public void onClick() {
       saveSort();
    }
    private void saveSort(){
        if(sortChanged) {
            RequestParams params = RequestParams.create();
            // The ids value is the toString of getFixedClubIds with the brackets stripped, for
            // example "[3, 7]" becomes "3, 7".
            params.put("ids", adapter.getFixedClubIds().toString().replace("[", "").replace("]", ""));
            RequestBuilder.create(getContext()).post("http://api.example/club/setting/sort").setResponseClass(Response.class).setParams(params).send(new ResultCallback<Response>(getContext()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }

                @Override
                public void onFormSuccess(FormRequest<Response> request, Response resource) {
                    super.onFormSuccess(request, resource);
                    // A failed result shows the server's message only when it is non-empty.
                    // sortListener is notified only on success.
                    if (resource.isSuccess()) {
                        ToastUtils.show("排序成功");
                        if(sortListener!=null){
                            sortListener.onSortSaved();
                        }
                    } else {
                        String message = resource.getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.show(message);
                    }

                }
            });
        }
        //通知上一个页面进行更新
        if(parentFragment!=null && parentFragment.isAdded()){
            // This runs right after the request is queued, without waiting for its result, and
            // also runs when nothing changed.
            parentFragment.hasLoaded();
        }
    }
    private SortSavedListener sortListener;
    public void setSortListener(SortSavedListener sortListener){
        this.sortListener=sortListener;
    }
    public interface SortSavedListener{
        void onSortSaved();
    }
}
