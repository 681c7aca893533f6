/*
 * Lets the user view, reorder and delete the labels of one Interest in a list. The interest
 * arrives in the arguments set by open, which starts the fragment through
 * DelegateFragmentActivity. onViewCreated fills the adapter with the interest's labels and tints
 * the header from its colour. The commit button toggles the adapter's edit mode; in that mode,
 * taps build selectedLabels and vertical drags swap labels in the adapter's list. Leaving edit
 * mode sends the new order when sortChanged is set, and the delete button sends the selected ids;
 * each request posts an InterestChangedEvent when the server reports success.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.caltavan.nn.adapter.InterestLabelAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestLabel;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.InterestChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIInterestCreateLableFragment extends BaseFragment{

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
     * Read from the arguments in onCreate and then used with no null check in onViewCreated, so
     * the fragment must be started through open or with an "interest" argument.
     */
    private Interest interest;
    private InterestLabelAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Labels currently marked as selected, kept in step with each label's select flag and matched
     * by id rather than by reference.
     */
    private List<InterestLabel> selectedLabels = new ArrayList<>();
    /**
     * Text colour the delete button takes when a selection makes it active; applyColour replaces
     * it with the header background unless that background is white.
     */
    private String selectedColor = "#4ed5c7";
    /**
     * Set when a drag swaps two labels; it decides whether leaving edit mode sends the order to
     * the server.
     */
    private boolean sortChanged;

    public static void open(Fragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putString("fname", UIInterestCreateLableFragment.class.getName());
        DelegateFragmentActivity.launch(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            interest = (Interest) getArguments().getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_create_lable, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("推荐代表标签");
        setupLabels();
        applyColour(interest.getColour());
    }

    /**
     * Linear scan by id: with selected ids 3 and 7, a different InterestLabel object that has id 7
     * still counts as selected.
     */
    private boolean isLabelSelected(InterestLabel label) {
        int size = selectedLabels.size();
        for (int i = 0; i < size; i++) {
            if (selectedLabels.get(i).getId() == label.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first entry with a matching id and then stops. If that empties the list,
     * the delete button turns grey and stops taking clicks again.
     */
    private void deselectLabel(InterestLabel label) {
        int size = selectedLabels.size();
        for (int i = 0; i < size; i++) {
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

    public void setupLabels(){
        adapter = new InterestLabelAdapter(this,interest);
        List<InterestLabel> labels = interest.getLabels();
        // A null label list becomes an empty one, so the adapter and the size check at the end
        // both get a list to work on.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        adapter.setData(labels);
        adapter.setOnLabelClickListener(new InterestLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(InterestLabel label, int position) {
                // A tap flips the label's own select flag and keeps selectedLabels in step with
                // it. The id checks stop a label from being added twice and skip removing one that
                // is not there. Each addition re-enables the delete button in selectedColor, and
                // notifyDataSetChanged redraws every row so the new flag shows.
                if (label.isSelect()) {
                    label.setSelect(false);
                    if (isLabelSelected(label)) {
                        deselectLabel(label);
                    }
                } else {
                    label.setSelect(true);
                    if (!isLabelSelected(label)) {
                        selectedLabels.add(label);
                        bottomDelete.setTextColor(Color.parseColor(selectedColor));
                        bottomDelete.setClickable(true);
                        bottomDelete.setFocusable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLabelLongClick(InterestLabel label) {
                commit.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        setupItemTouchHelper();
        // When there are no labels, the commit button stays hidden, so edit mode cannot be
        // entered.
        if (labels.size() == 0) {
            commit.setVisibility(View.GONE);
        } else {
            commit.setVisibility(View.VISIBLE);
        }
    }

    private void setupItemTouchHelper() {
        // Only up and down drags are enabled and the swipe directions are 0, so no row can be
        // swiped away.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drags outside edit mode change nothing. Adapter positions are one ahead of list
                // indexes because row 0 is not a label, so a move from position 3 to position 2
                // swaps list entries 2 and 1. The adapter is notified here directly, and the
                // method returns false in every case.
                if (adapter.isEditMode()) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Position 0 is not a label and cannot be moved
                    if (toPosition == 0 || fromPosition == 0) {
                        return false;
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    List<InterestLabel> labels = adapter.getData();
                    Collections.swap(labels, fromPosition - 1, toPosition - 1);
                    sortChanged = true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void addTestLabels() {
        for (int i = 0; i < 10; i++) {
            InterestLabel label = new InterestLabel();
            label.setSelect(false);
            label.setId(i);
            label.setName(String.valueOf(i));
            label.setInterest_id(interest.getId());
            adapter.remove(label);
        }
    }

    /**
     * Joins the selected ids with commas and no trailing comma, so ids 5, 9 and 12 give "5,9,12".
     * The only caller runs this when at least one label is selected.
     */
    private void removeSelectedLabels() {
        RequestParams params = RequestParams.create();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedLabels.size(); i++) {
            if (i == selectedLabels.size() - 1) {
                ids.append(String.valueOf(selectedLabels.get(i).getId()));
            } else {
                ids.append(String.valueOf(selectedLabels.get(i).getId()) + ",");
            }
        }
        params.put("interest_id", interest.getId());
        params.put("ids", ids.toString());
        RequestBuilder.with(this).params(params).url("https://api2.app.example/interest/setting/remove_label").type(Response.class).request(new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(ApiResponse<Response> response, Response content) {
                super.onSuccess(response, content);
                // The response can arrive after the fragment was detached, so views and the
                // adapter are touched only while it is still added.
                if (!UIInterestCreateLableFragment.this.isAdded()) return;
                if (content.isSuccess()) {
                    onLabelsRemoved();
                }
            }
        });
    }

    private void saveLabelOrder() {
        // Sends every label id in the adapter's current order, joined the same way as in
        // removeSelectedLabels: after the first two of ids 4, 8 and 2 are swapped, the value is
        // "8,4,2".
        List<InterestLabel> labels = adapter.getData();
        int size = labels.size();
        RequestParams params = RequestParams.create();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                ids.append(String.valueOf(labels.get(i).getId()));
            } else {
                ids.append(String.valueOf(labels.get(i).getId()) + ",");
            }
        }
        params.put("interest_id", interest.getId());
        params.put("ids", ids.toString());
        RequestBuilder.with(this).params(params).url("https://api2.app.example/interest/setting/label_sort").type(Response.class).request(new ApiCallback<Response>(this) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(ApiResponse<Response> response, Response content) {
                super.onSuccess(response, content);
                // Cleared whenever onSuccess runs, whatever content reports. After onError the
                // flag stays set, so the next exit from edit mode sends the order again.
                sortChanged = false;
                if (content.isSuccess()) {
                    EventBus.getDefault().post(new InterestChangedEvent(interest));
                }
            }
        });
    }

    /**
     * Drops the selected labels from the adapter, leaves edit mode and writes the remaining list
     * back into the interest before the event is posted. The commit button is then hidden if no
     * labels remain.
     */
    private void onLabelsRemoved() {
        for (int i = 0; i < selectedLabels.size(); i++) {
            adapter.remove(selectedLabels.get(i));
        }
        selectedLabels.clear();
        adapter.setEditMode(false);
        interest.setLabels(adapter.getData());
        EventBus.getDefault().post(new InterestChangedEvent(interest));
        if (adapter != null) {
            if (isEmpty(adapter.getData())) {
                commit.setVisibility(View.GONE);
            } else {
                commit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.commit, R.id.bottom_cancle, R.id.bottom_delete})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.close:
                finish();
                break;

            case R.id.commit:

                // The current button text is what tells edit mode from normal mode, so the texts
                // set here and in the cancel and delete branches must stay exactly "完成" and "编辑".
                if (commit.getText().equals("完成")) {
                    commit.setText("编辑");
                    adapter.setEditMode(false);
                    bottomBar.setVisibility(View.GONE);
                    // Leaving edit mode clears the selection and sends the order only if a drag
                    // has changed it.
                    selectedLabels.clear();
                    if (sortChanged) {
                        saveLabelOrder();
                    }
                } else {
                    commit.setText("完成");
                    adapter.setEditMode(true);
                    bottomBar.setVisibility(View.VISIBLE);
                    // Entering edit mode starts the delete button grey and unclickable until a
                    // label is selected.
                    bottomDelete.setTextColor(0xffe0ddd9);
                    bottomDelete.setClickable(false);
                    bottomDelete.setFocusable(false);
                }
                break;

            case R.id.bottom_cancle:
                bottomBar.setVisibility(View.GONE);
                adapter.setEditMode(false);
                commit.setText("编辑");
                break;

            case R.id.bottom_delete:
                // The bottom bar hides at once, but edit mode ends only in onLabelsRemoved, after
                // the server confirms the removal.
                commit.setText("编辑");
                bottomBar.setVisibility(View.GONE);
                if (selectedLabels.size() != 0) {
                    removeSelectedLabels();
                }
                break;

        }
    }

    private void applyColour(InterestColour colour) {

        // A null colour leaves the header, the icons and selectedColor at their defaults.
        if (colour != null) {

            String bgcolor = colour.getTitle_bg_color();
            // Colours arrive as hex with no "#", for example "3366CC", which gets the prefix
            // before Color.parseColor; that call throws IllegalArgumentException on text it cannot
            // parse.
            tabBar.setBackgroundColor(Color.parseColor("#" + bgcolor));
            // A white header keeps the default accent and the plain back icon. Any other colour
            // becomes the text colour of both bottom buttons and the accent, and the back icon
            // switches to the shadowed one.
            if (bgcolor.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
                selectedColor = "#4ed5c7";
            }else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
                selectedColor = "#" + bgcolor;
                bottomDelete.setTextColor(Color.parseColor("#" + bgcolor));
                bottomCancle.setTextColor(Color.parseColor("#" + bgcolor));
            }
            title.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
            commit.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
            // Gets the raw colour strings without the "#" prefix that the calls above add.
            setTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
