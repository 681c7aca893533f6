/*
 * Shows a club's labels in a list where the user can tick labels to delete and drag labels to
 * reorder, then sends those changes to the server. onCreate reads the club from the arguments.
 * onViewCreated splits its labels into fixed top labels and editable adapter items, then applies
 * the club's colours. The commit button toggles edit mode: in edit mode taps fill selectedLabels
 * and drags swap adapter items. On a successful reply, each request rebuilds the club's label list
 * as top labels followed by adapter items and publishes it through ClubNotifier.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubLabelAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DragTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UIInterestCreateLableFragment extends BaseFragment {

    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.bottom_cancle)
    TextView bottomCancle;
    @Bind(R.id.bottom_delete)
    TextView bottomDelete;
    @Bind(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    /**
     * Labels ticked for deletion in edit mode; membership is decided by id, not by object
     * identity.
     */
    private List<ClubLabel> selectedLabels;
    private ClubLabelAdapter adapter;
    private Club club;
    private DragTouchHelper dragHelper;
    /**
     * Text colour of the delete button when enabled; applyColour replaces it with the club's title
     * background unless that is white.
     */
    private String activeColor = "#4ed5c7";
    /**
     * Set by each drag step and cleared when the sort request returns to onFormSuccess; leaving
     * edit mode sends the order only while this is true.
     */
    private boolean orderChanged;
    /**
     * Labels whose getClubLabel() is above zero, kept out of the adapter's editable items so they
     * are never dragged, deleted or sent in a sort request, yet put back at the front whenever the
     * club's label list is rebuilt.
     */
    private List<ClubLabel> topLabels;

    /**
     * Starts the host activity for a result from the given fragment; the bundle carries the club
     * under "club", read back in onCreate, and this class's name under "fname".
     */
    public static void launch(Fragment fragment, Club club) {
        Bundle data = new Bundle();
        data.putSerializable("club", club);
        data.putString("fname", UIInterestCreateLableFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, data);
    }

    public UIInterestCreateLableFragment() {
        selectedLabels = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments club stays null, and onViewCreated then fails on club.getLabels() in
        // initLabels; launch is the path that supplies it.
        Bundle data = getArguments();
        if (data != null) {
            club = (Club) data.getSerializable("club");
        }
        topLabels = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_interest_create_lable, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("推荐代表标签");
        initLabels();
        // Runs after initLabels; a null colour leaves the layout's defaults and the default
        // activeColor.
        applyColour(club.getColour());
    }

    /**
     * Linear scan by id, so a different ClubLabel object with the same id counts as selected.
     */
    private boolean isLabelSelected(ClubLabel label) {
        int size = selectedLabels.size();
        for (int i = 0; i < size; ++i) {
            if (selectedLabels.get(i).getId() == label.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry with a matching id and stops; when that empties the list the delete
     * button is greyed (0xffe0ddd9) and made unclickable, so no delete can start with nothing
     * selected.
     */
    private void deselectLabel(ClubLabel label) {
        int size = selectedLabels.size();
        for (int i = 0; i < size; ++i) {
            if (selectedLabels.get(i).getId() == label.getId()) {
                selectedLabels.remove(i);
                if (selectedLabels.size() == 0) {
                    bottomDelete.setTextColor(0xffe0ddd9);
                    bottomDelete.setClickable(false);
                    bottomDelete.setFocusable(false);
                }
                break;
            }
        }
    }

    /**
     * Labels with getClubLabel() > 0 are moved out of the list club.getLabels() returned into
     * topLabels, handed to setLabels, and the rest become adapter items. For example A(clubLabel
     * 1), B(0), C(0) give topLabels [A] and items [B, C]. A null label list is treated as empty.
     */
    public void initLabels() {
        adapter = new ClubLabelAdapter(this, club);
        List<ClubLabel> labels = club.getLabels();
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // 将 clubLabel > 0 的标签单独放入 topLabels，不参与排序和删除
        Iterator<ClubLabel> iterator = labels.iterator();
        while (iterator.hasNext()) {
            ClubLabel l = iterator.next();
            if (l.getClubLabel() > 0) {
                topLabels.add(l);
                iterator.remove();
            }
        }
        adapter.setLabels(topLabels);
        adapter.addItems(labels);
        // A tap flips the label's select flag and keeps selectedLabels in step; the first
        // selection enables the delete button in activeColor, and deselecting the last one greys
        // it again through deselectLabel.
        adapter.setItemClickListener(new ClubLabelAdapter.LabelListener() {
            @Override
            public void onLabelSelected(ClubLabel label, int position) {
                if (label.isSelect()) {
                    label.setSelect(false);
                    if (isLabelSelected(label)) {
                        deselectLabel(label);
                    }
                } else {
                    label.setSelect(true);
                    if (!isLabelSelected(label)) {
                        selectedLabels.add(label);
                        bottomDelete.setTextColor(Color.parseColor(activeColor));
                        bottomDelete.setClickable(true);
                        bottomDelete.setFocusable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // Shows the edit toggle once a label exists, since it is hidden while there are no
            // editable labels.
            @Override
            public void onLabelAdded(ClubLabel label) {
                commit.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        initDragHelper();
        // commit is the edit toggle, so it is hidden when no editable labels remain after the top
        // labels are split off.
        if (labels.size() == 0) {
            commit.setVisibility(View.GONE);
        } else {
            commit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Vertical drag only and no swipe directions, so onSwiped has nothing to handle.
     */
    private void initDragHelper() {
        dragHelper = new DragTouchHelper(
                new DragTouchHelper.DragCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // Position 0 is the header row, so moves onto or off it are refused. Otherwise adapter
            // positions run one ahead of the items list: dragging from 2 to 3 swaps items 1 and 2.
            // Each callback moves one step, so a long drag is a chain of swaps.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (to == 0 || from == 0) {
                    return false;
                }
                adapter.notifyItemMoved(from, to);
                // Header item occupies position 0
                List<ClubLabel> items = adapter.getItems();
                Collections.swap(items, from - 1, to - 1);
                orderChanged = true;
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Dragging is allowed only below the header and only while the adapter is in edit
            // mode.
            @Override
            public boolean canDrag(RecyclerView.ViewHolder holder) {
                // Header items not draggable
                return holder.getAdapterPosition() != 0 && adapter.isEditMode();
            }
        });
        dragHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Joins the selected ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9",
     * and posts them with the club id. applyRemoval runs only on a successful reply while the
     * fragment is still added.
     */
    private void removeSelectedLabels() {
        RequestParams p = RequestParams.create();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedLabels.size(); ++i) {
            if (i == selectedLabels.size() - 1) {
                ids.append(String.valueOf(selectedLabels.get(i).getId()));
            } else {
                ids.append(String.valueOf(selectedLabels.get(i).getId()) + ",");
            }
        }
        p.put("club_id", club.getId());
        p.put("ids", ids.toString());
        RequestBuilder.create(this)
                .setParams(p).post("http://api.example/club/label/remove").setResponseClass(Response.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded() && response.isSuccess()) {
                            applyRemoval();
                        }
                    }

                });
    }

    /**
     * Sends the whole editable order as comma-joined ids in adapter order, built the same way as
     * in removeSelectedLabels; top labels are not included.
     */
    private void saveLabelOrder() {
        List<ClubLabel> labels = adapter.getItems();
        int size = labels.size();
        RequestParams p = RequestParams.create();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < size; ++i) {
            if (i == size - 1) {
                ids.append(String.valueOf(labels.get(i).getId()));
            } else {
                ids.append(String.valueOf(labels.get(i).getId()) + ",");
            }
        }
        p.put("club_id", club.getId());
        p.put("ids", ids.toString());
        RequestBuilder.create(this)
                .setParams(p).post("http://api.example/club/label/sort").setResponseClass(Response.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // Cleared on any reply reaching onFormSuccess, whatever isSuccess reports.
                        orderChanged = false;
                        if (response.isSuccess()) {
                            // 更新club model label list
                            List<ClubLabel> newLabels = new ArrayList<>();
                            newLabels.addAll(topLabels);
                            newLabels.addAll(adapter.getItems());
                            club.setLabels(newLabels);
                            ClubNotifier.getInstance().updateClub(club);
                        }
                    }
                });
    }

    /**
     * Drops each selected label from the adapter, clears the selection and leaves edit mode. It
     * then rebuilds the club's labels as top labels plus the remaining items and publishes them.
     * The edit toggle is hidden if no editable labels remain.
     */
    private void applyRemoval() {
        for (int i = 0; i < selectedLabels.size(); ++i) {
            adapter.removeLabel(selectedLabels.get(i));
        }
        selectedLabels.clear();
        adapter.setEditMode(false);
        // 更新club model label list
        List<ClubLabel> newLabels = new ArrayList<>();
        newLabels.addAll(topLabels);
        newLabels.addAll(adapter.getItems());
        club.setLabels(newLabels);
        ClubNotifier.getInstance().updateClub(club);
        if (adapter != null ) {
            if (isCollectionEmpty(adapter.getItems()) ){
                commit.setVisibility(View.GONE);
            }else{
                commit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close, R.id.commit, R.id.bottom_cancle, R.id.bottom_delete})
    public void onClick(View v) {
        // The commit text doubles as the mode flag: "完成" means edit mode is on, "编辑" means off.
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.commit:
                // Leaving edit mode hides the bottom bar and drops the selection. The order is
                // saved only if a drag happened.
                if (commit.getText().equals("完成")) {
                    commit.setText("编辑");
                    adapter.setEditMode(false);
                    bottomBar.setVisibility(View.GONE);
                    selectedLabels.clear();
                    if (orderChanged) {
                        saveLabelOrder();
                    }

                } else {
                    // Entering edit mode begins with no selection, so the delete button starts
                    // greyed and unclickable.
                    commit.setText("完成");
                    adapter.setEditMode(true);
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomDelete.setTextColor(0xffe0ddd9);
                    bottomDelete.setClickable(false);
                    bottomDelete.setFocusable(false);
                }
                break;
            case R.id.bottom_cancle:
                bottomBar.setVisibility(View.GONE);
                adapter.setEditMode(false);
                commit.setText("编辑");
                selectedLabels.clear();
                break;
            // The header text and bottom bar reset at once, while adapter.setEditMode(false) and
            // clearing the selection wait for applyRemoval on a successful reply.
            case R.id.bottom_delete:
                commit.setText("编辑");
                bottomBar.setVisibility(View.GONE);
                if (selectedLabels.size() != 0) {
                    removeSelectedLabels();
                }
                break;
        }
    }

    /**
     * Colours arrive as hex without '#', so one is prefixed before Color.parseColor. A white
     * background (FFFFFF, any case) keeps the plain back icon and the default accent. Any other
     * colour switches to the shadowed icon and becomes the accent of both bottom buttons.
     */
    private void applyColour(ClubColour colour) {
        if (colour != null) {
            String bg = colour.getTitle_bg_color();
            tabBar.setBackgroundColor(Color.parseColor("#" + bg));
            if (bg.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
                activeColor = "#4ed5c7";
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
                activeColor = "#" + bg;
                bottomDelete.setTextColor(Color.parseColor("#" + bg));
                bottomCancle.setTextColor(Color.parseColor("#" + bg));
            }
            // Title and commit text take the title text colour only when it is non-empty.
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                title.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
                commit.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
            }
            applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
