/*
 * Shows a club's labels below a text input row and lets the user create new labels on the server.
 * Adapter position 0 is always the input row, and each later position p shows item p-1. Pressing
 * done in the input runs the editor listener, which refuses spaces and calls createLabel. On
 * success addLabel puts the new label first, updates the input, tells the LabelListener, and the
 * club's rebuilt label list is broadcast through ClubNotifier.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubLabelHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubLabelResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubLabelAdapter extends BaseListAdapter<ClubLabel> {

    public static final int TYPE_INPUT = 0;
    public static final int TYPE_LABEL = 1;

    /**
     * Supplied by setLabels; createLabel copies this list ahead of the adapter's own items, so it
     * must be non-null before a label is created.
     */
    private List<ClubLabel> labels;
    private LabelListener listener;
    private boolean editMode = false;
    /**
     * Assigned only when the input row is created, so addLabel and the editor listener rely on
     * that row having been created first.
     */
    private EditText labelInput;
    private Fragment fragment;
    private Club club;

    public ClubLabelAdapter(Fragment fragment, Club club) {
        super(fragment);
        this.fragment = fragment;
        this.club = club;
    }

    public void setLabels(List<ClubLabel> labels) {
        this.labels = labels;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row so each label holder receives the new mode through bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void removeLabel(ClubLabel label) {
        // Matches by id and stops at the first hit, so at most one label is removed per call.
        int count = getItems().size();
        for (int i = 0; i < count; i++) {
            if (label.getId() == getItems().get(i).getId()) {
                getItems().remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

   @Override
    public Context getContext() {
        // fragment must be non-null.
        return fragment.getContext();
    }

    public void addLabel(ClubLabel label) {
        if (label != null) {
            // Index 0 in the items is adapter position 1, just below the input row.
            getItems().add(0, label);
            notifyItemInserted(1);
            // At exactly 20 items the input is disabled and can no longer take focus; any other
            // count enables it again.
            if (getItems().size() == 20) {
                labelInput.setHint("标签数目已达上限");
                labelInput.setEnabled(false);
                labelInput.setFocusable(false);
            } else {
                labelInput.setHint("请输入代表标签");
                labelInput.setEnabled(true);
                labelInput.setFocusable(true);
            }
            // Clears the typed text so the next label starts empty.
            labelInput.setText("");
            if (listener != null) {
                listener.onLabelAdded(label);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 下面需要设置，哪条数据是什么类型的数据，然后做对应的加载

        if (viewType == TYPE_INPUT) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.create_lable_title, parent, false);
            // If the input row is created again, this reference moves to the new view.
            labelInput = view.findViewById(R.id.mEdit);
            bindEditorAction();
            ClubLabelHolder result = new ClubLabelHolder(view, fragment);
            result.setListener(listener);
            return result;
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_lable, parent, false);
            ClubLabelHolder result = new ClubLabelHolder(view, fragment);
            result.setListener(listener);
            return result;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubLabelHolder) {
            // Position 0 is the input row, which has no label, so its holder is cleared instead of
            // bound.
            if (position == 0) {
                ((ClubLabelHolder) holder).clearLabel();
            } else {
                // Shifts by one to skip the input row, e.g. position 1 shows item 0.
                ClubLabel label = getItem(position - 1);
                ((ClubLabelHolder) holder).bind(label, editMode);
            }
        }
    }

    private void bindEditorAction() {
        labelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is handled: empty text is ignored, and text with a space is
                // refused with a toast before any request is sent.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = labelInput.getText().toString();

                    if (!TextUtils.isEmpty(keyword)) {
                        if (keyword.contains(" ")) {
                            ToastUtils.show(getContext(), "标签不能包含空格");
                        } else {
                            KeyboardUtils.hideKeyboard(labelInput);
                            labelInput.clearFocus();
                            createLabel(keyword);
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }

    private void createLabel(String label) {
        // Without a club there is no id to send, so nothing happens.
        if(club != null){
            RequestParams params = RequestParams.create();
            params.put("name", label);
            params.put("club_id", club.getId());

            RequestBuilder.create().setParams(params).post("http://api.example/club/label/set").setResponseClass(ClubLabelResponse.class)
                    .send(new ResultCallback<Response>() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            ToastUtils.show(getContext(), volleyError.getMessage());
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> formRequest, Response response) {
                            super.onFormSuccess(formRequest, response);

                            // This unbraced check covers the whole if/else below, so if the
                            // fragment is no longer added, neither the new label nor any failure
                            // toast is shown.
                            if (fragment.isAdded())
                            if (response.isSuccess()) {
                                ClubLabel label = (ClubLabel) response.getData();
                                if (label != null) {

                                    List<ClubLabel> combinedList = new ArrayList<ClubLabel>();

                                    // Order matters: labels is copied before addLabel, so the
                                    // combined list holds those labels followed by the adapter's
                                    // items, which by then include the new one at the front.
                                    combinedList.addAll(labels);
                                    addLabel(label);
                                    combinedList.addAll(getItems());

                                    club.setLabels(combinedList);

                                    // Publishes the updated club so that other observers see its
                                    // new label set.
                                    ClubNotifier.getInstance().updateClub(club);
                                } else {
                                    ToastUtils.show(getContext(), "创建失败");
                                }
                            } else {
                                ToastUtils.show(getContext(), response.getMessage());
                            }


                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the input at position 0, so an empty list still shows the input.
        return getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_INPUT : TYPE_LABEL;
    }

    /**
     * onLabelAdded is called from addLabel, and the same listener is handed to every holder the
     * adapter creates.
     */
    public interface LabelListener {
        void onLabelSelected(ClubLabel label, int position);
        void onLabelAdded(ClubLabel label);
    }

    public void setItemClickListener(LabelListener listener) {
        this.listener = listener;
    }
}
