/*
 * Collects the sign-up fields for each member of a club match and enables Save once enough members
 * are complete. Each inner list of fieldGroups is one member. buildItems lays them out as titled
 * sections in one RecyclerView, and each field's type picks a view holder. Holders write input
 * straight into the ClubMatchMemberField objects, so fieldGroups itself holds the entered values.
 * Every change fires the adapter's Observable, which reruns updateSaveButton. What Save does is up
 * to the listener given to setMoreAction.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.ClubMatchMemberConfig;
import com.caltavan.nn.entity.ClubMatchMemberField;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.ui.window.SimpleListWin;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.DateUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.joda.time.DateTime;
import org.ixrovio.adapter.MergeAdapter;

public class ClubMatchMemberFragment extends BaseFragment {


    /**
     * One inner list per member, in display order. The list at index i is titled as member i + 1.
     */
    private List<List<ClubMatchMemberField>> fieldGroups;
    /**
     * Supplies the least member count that updateSaveButton compares against.
     */
    private ClubMatchMemberConfig config;

    private RecyclerView recyclerView;
    private TemplateTitle titleBar;

    /**
     * Kept here because setMoreAction can run before the title bar exists. onViewCreated applies
     * it then.
     */
    private View.OnClickListener moreAction;


    /**
     * Adds the fragment over the activity's content view and pushes it on the back stack under
     * this name, so goBack returns to the caller. Groups and config must be non-null, because both
     * are read as soon as the view is created. Both also travel as arguments, which onCreate reads
     * back when the system makes the fragment again.
     */
    public static final ClubMatchMemberFragment newInstance(Fragment fragment, List<List<ClubMatchMemberField>> fields, ClubMatchMemberConfig config) {
        ClubMatchMemberFragment return_fragment = new ClubMatchMemberFragment();
        return_fragment.setFieldGroups(fields);
        return_fragment.setConfig(config);
        Bundle args = new Bundle();
        args.putSerializable("fieldGroups", (Serializable) fields);
        args.putSerializable("config", config);
        return_fragment.setArguments(args);
        FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, return_fragment);
        transaction.addToBackStack("ClubMatchMemberFragment");
        transaction.commitAllowingStateLoss();
        return return_fragment;
    }

    public void setConfig(ClubMatchMemberConfig config) {
        this.config = config;
    }

    public void setFieldGroups(List<List<ClubMatchMemberField>> fieldGroups) {
        this.fieldGroups = fieldGroups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only when the setters gave nothing, as after the system recreates
        // the fragment. config comes back together with the groups.
        if (fieldGroups == null && getArguments() != null) {
            fieldGroups = (List<List<ClubMatchMemberField>>) getArguments().getSerializable("fieldGroups");
            config = (ClubMatchMemberConfig) getArguments().getSerializable("config");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_template_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = view.findViewById(R.id.templateTitle);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        titleBar.setTitleText("参赛选手");
        titleBar.setMoreText("保存");
        titleBar.setEnabledMore(true);
        titleBar.setMoreVisible(true);

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // This may still be null here. A later setMoreAction call applies its listener directly.
        titleBar.setMoreTextAction(moreAction);

        buildItems();
        // Observers fire only on edits, so this call sets the first enabled state from the values
        // the fields already hold.
        updateSaveButton();
    }

    /**
     * Safe to call before or after the view exists. If the title bar exists, the listener is
     * applied at once, and otherwise onViewCreated applies it.
     */
    public void setMoreAction(View.OnClickListener moreAction) {
        this.moreAction = moreAction;
        if (titleBar != null) {
            titleBar.setMoreTextAction(this.moreAction);
        }
    }

    /**
     * Appends one section per group in order. For two groups that is title 1, then the fields of
     * group 1, then title 2, then the fields of group 2. Each group has its own MemberAdapter.
     * Every adapter observes into the same updateSaveButton, so an edit in any group recounts all
     * of them.
     */
    public void buildItems() {
        MergeAdapter mergeAdapter = new MergeAdapter();
        for (int i = 0; i < fieldGroups.size(); i++) {
            View titleView = inflateLayout(R.layout.item_club_match_member_title, recyclerView, false);
            TextView title = titleView.findViewById(R.id.text);
            title.setText("选手" + (i + 1) + "信息");
            mergeAdapter.addAdapter(MergeAdapter.wrapView(titleView));

            MemberAdapter memberAdapter = new MemberAdapter(ClubMatchMemberFragment.this);
            memberAdapter.addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    updateSaveButton();
                }
            });
            memberAdapter.addItems(fieldGroups.get(i));
            mergeAdapter.addAdapter(memberAdapter);
        }
        recyclerView.setAdapter(mergeAdapter);
    }

    /**
     * Counts the groups whose required fields are all filled, then compares that count with
     * config.getLeastMemberNum().
     */
    private void updateSaveButton() {
        int validGroups = 0;
        for (List<ClubMatchMemberField> fields : fieldGroups) {
            boolean success = true;
            for (ClubMatchMemberField field : fields) {
                // A required field with null or empty text fails its whole group. Optional fields
                // never affect the count.
                if (field.isRequired() && TextUtils.isEmpty(field.getText())) {
                    success = false;
                    break;
                }
            }
            if (success) {
                validGroups++;
            }
        }
        // For example, with 3 groups, a least count of 2, and one group missing a required value,
        // 2 >= 2 and Save is enabled. With a least count of 0, Save is always enabled.
        if (validGroups >= config.getLeastMemberNum()) {
            titleBar.setEnabledMore(true);
            titleBar.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            titleBar.setEnabledMore(false);
            titleBar.setMoreTextColor(0xffd0d0d0);
        }
    }

    /**
     * One adapter per member group. It turns each field's type string into a view type and hands
     * edits to changeNotifier.
     */
    class MemberAdapter extends BaseListAdapter<ClubMatchMemberField> {

        /**
         * Array index plus one is the view type, and 0 means no match. Both getItemViewType and
         * onCreateViewHolder depend on this order, so reordering the array remaps every holder.
         */
        private final String[] types = new String[]{
                "text", "radio", "checkbox", "date", "textarea",
        };

        /**
         * java.util.Observable ignores notifyObservers unless setChanged was called first. The
         * override sets the flag on each call, so every call reaches the observers.
         */
        final Observable changeNotifier = new Observable() {
            @Override
            public void notifyObservers() {
                setChanged();
                super.notifyObservers();
            }
        };

        public MemberAdapter(Fragment fragment) {
            super(fragment);
        }

        public void addObserver(Observer observer) {
            changeNotifier.addObserver(observer);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 maps to "", and "checkbox" (type 3) has no case. Both fall through to the
            // plain TextHolder.
            String type = viewType > 0 ? types[viewType - 1] : "";
            switch (type) {
                case "text":
                    return new EditTextHolder(getFragment(), this, parent);
                case "textarea":
                    return new TextAreaHolder(getFragment(), this, parent);
                case "radio":
                    return new RadioHolder(getFragment(), this, parent);
                case "date":
                    return new DateHolder(getFragment(), this, parent);
            }
            return new TextHolder(getFragment(), this, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only member holders know how to bind a field. Any other holder is left unchanged
            // here.
            if (holder instanceof MemberViewHolder) {
                MemberViewHolder viewHolder = (MemberViewHolder) holder;
                viewHolder.bind(position);
            }
        }


        @Override
        public int getItemViewType(int position) {
            ClubMatchMemberField item = getItem(position);
            for (int i = 0; i < types.length; i++) {
                String type = types[i];
                if (type.equalsIgnoreCase(item.getType())) {
                    return i + 1;
                }
            }
            return 0;
        }
    }


    /**
     * Base for every field row. It keeps the fragment, so rows can open windows, and the adapter,
     * so rows can reach their field. The row is made clickable so taps register.
     */
    abstract class MemberViewHolder extends RecyclerView.ViewHolder {

        protected Fragment fragment;

        protected MemberAdapter adapter;


        public MemberViewHolder(Fragment fragment, MemberAdapter adapter, View itemView) {
            super(itemView);
            this.fragment = fragment;
            this.adapter = adapter;
            itemView.setClickable(true);
        }

        public abstract void bind(int position);
    }

    /**
     * Free-text field. Every edit is copied into the bound field.
     */
    class EditTextHolder extends MemberViewHolder implements TextWatcher {

        protected EditText editText;
        protected int position;

        /**
         * Takes a view that is already inflated, so TextAreaHolder can supply its own layout
         * through this constructor.
         */
        public EditTextHolder(Fragment fragment, MemberAdapter adapter, View view, ViewGroup parent) {
            super(fragment, adapter, view);
            this.adapter = adapter;
            editText = itemView.findViewById(R.id.text);
        }

        public EditTextHolder(Fragment fragment, MemberAdapter adapter, ViewGroup parent) {
            super(fragment, adapter, LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_club_match_member_edit, parent, false));
            this.adapter = adapter;
            editText = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(int position) {
            // The position is saved so that later text callbacks know which field to update.
            this.position = position;
            ClubMatchMemberField field = adapter.getItem(this.position);
            editText.setText(field.getText());
            editText.setHint(field.getHint());
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Copies the whole current text, not just the changed span, and stores null as "".
            // Notifying here makes Save update on each keystroke.
            adapter.getItem(position).setText(s == null ? "" : s.toString());
            adapter.changeNotifier.notifyObservers();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Multi-line field. It is 92dp tall while focused or holding text, and 48dp when it is empty
     * and unfocused.
     */
    class TextAreaHolder extends EditTextHolder implements View.OnFocusChangeListener {

        public TextAreaHolder(Fragment fragment, MemberAdapter adapter, ViewGroup parent) {
            super(fragment, adapter, LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_club_match_member_edit_2, parent, false), parent);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            ClubMatchMemberField field = adapter.getItem(position);
            // The height is chosen from the stored text on every bind, so a reused row does not
            // keep the height of the field it last showed.
            if (!TextUtils.isEmpty(field.getText())) {
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(getContext(), 92.0F);
                editText.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(getContext(), 48.0F);
                editText.setLayoutParams(layoutParams);
            }

            editText.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // getContext returns null once the fragment is detached, and focus can still change
            // during teardown. The check keeps the dp conversion to times when the fragment is
            // attached.
            if (ClubMatchMemberFragment.this.isAdded()) {
                if (hasFocus) {
                    ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                    layoutParams.height = DensityUtils.dpToPx(getContext(), 92.0F);
                    editText.setLayoutParams(layoutParams);
                } else {
                    // Losing focus shrinks the row only when it is empty, so a row with text stays
                    // at 92dp.
                    if (TextUtils.isEmpty(editText.getText())) {
                        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                        layoutParams.height = DensityUtils.dpToPx(getContext(), 48.0F);
                        editText.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }


    /**
     * Read-only row that shows a field's text or hint. Subclasses override onClick to choose a
     * value. Checkbox and unknown types also use this class.
     */
    class TextHolder extends MemberViewHolder implements View.OnClickListener {

        protected TextView textView;
        protected int position;

        public TextHolder(Fragment fragment, MemberAdapter adapter, ViewGroup parent) {
            super(fragment, adapter, LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_club_match_member_text, parent, false));
            // The holder is its own click listener, so a subclass only has to override onClick.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            textView = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(int position) {
            this.position = position;
            ClubMatchMemberField field = adapter.getItem(this.position);
            textView.setText(field.getText());
            textView.setHint(field.getHint());
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Reads by the position saved in bind, so it is valid only after the row has been bound.
         */
        protected ClubMatchMemberField getField() {
            return adapter.getItem(position);
        }
    }

    /**
     * Lets the user pick one of the field's getValue() options from a list window.
     */
    class RadioHolder extends TextHolder {

        public RadioHolder(Fragment fragment, MemberAdapter adapter, ViewGroup parent) {
            super(fragment, adapter, parent);
        }

        @Override
        public void onClick(View v) {
            final ClubMatchMemberField field = getField();
            // Closes any open keyboard before the list window appears.
            KeyboardUtils.hideKeyboard(getActivity());
            SimpleListWin.showSimpleList(fragment, field.getNoticeTitle(), field.getValue(), new SimpleListWin.OnItemSelectListener() {
                @Override
                public void onItemSelected(SimpleListWin win, int position) {
                    win.dismiss();
                    // The chosen option's string becomes the field text. Picking position 1 stores
                    // getValue().get(1). Rebinding shows it, and notifying recounts Save.
                    field.setText(field.getValue().get(position));
                    bind(RadioHolder.this.position);
                    adapter.changeNotifier.notifyObservers();
                }
            });
        }
    }

    /**
     * Date field. The value is stored as a yyyy-MM-dd string and shown through
     * DateUtils.formatDate.
     */
    class DateHolder extends TextHolder {
        public DateHolder(Fragment fragment, MemberAdapter adapter, ViewGroup parent) {
            super(fragment, adapter, parent);
        }

        @Override
        public void onClick(View v) {
            KeyboardUtils.hideKeyboard(getActivity());
            final ClubMatchMemberField field = getField();
            DatePickerWindow.showPickerDefault(fragment, 3, new DatePickerWindow.OnDateSetListener() {
                @Override
                public void onDateSet(int mode, int year, int month, int dayOfMonth) {
                    // DateTime months run 1 to 12, so the picker's month is shifted up by one, and
                    // month 0 becomes January. The time is set to midnight.
                    String dataStr = new DateTime(year, month + 1, dayOfMonth, 0, 0).toString("yyyy-MM-dd");
                    field.setText(dataStr);
                    bind(DateHolder.this.position);
                    adapter.changeNotifier.notifyObservers();
                }
            });
        }

        @Override
        public void bind(int position) {
            // The raw text from super.bind is replaced with the formatted date. An empty field
            // keeps showing its hint.
            super.bind(position);
            ClubMatchMemberField field = adapter.getItem(position);
            if (!TextUtils.isEmpty(field.getText())) {
                textView.setText(DateUtils.formatDate(field.getText()));
            }
        }
    }
}
