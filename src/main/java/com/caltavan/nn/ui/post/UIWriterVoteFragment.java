/*
 * Edits a vote post: a list of up to ten option rows, plus three picked values for prize, partake
 * gold and duration in hours. With request code 2 it shows an existing post read-only, filling
 * rows and values from the post passed in and disabling the option and value controls. Otherwise
 * it starts from options saved in preferences, or from two blank rows. Row texts and picked values
 * reach the base class through its getter overrides, and a failed upload with a non-empty option
 * list can be loaded back as a draft.
 */
package com.caltavan.nn.ui.post;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Option;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.window.NumberPickerWindow;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.wdget.editor.EditorView;

import java.util.ArrayList;
import java.util.List;

public class UIWriterVoteFragment extends PostWriteFragment {

    @Bind(R.id.add_item)
    LinearLayout addItem;
    @Bind(R.id.vote_list)
    LinearLayout voteList;
    @Bind(R.id.vote_prize_value)
    TextView vote_prize_value;
    @Bind(R.id.vote_partake_value)
    TextView vote_partake_value;
    @Bind(R.id.vote_hours_value)
    TextView vote_hours_value;
    String prize;
    String partakeGold;
    String hours;
    /**
     * Hour counts chosen by picker position; the duration picker reports the position as its
     * value, so position 2 stores 48.
     */
    String[] hourOptions = {"5", "24", "48", "120", "168"};
    /**
     * Preferences key holding the saved options as a JSON list of strings.
     */
    public static final String VOTE_OPTIONS_KEY = "vote_optons";
    /**
     * Value 2 selects the read-only mode checked by initViews, scrollToLabels and normalizeHtml.
     */
    public int voteRequestCode;
    public Post votePost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present. votePost is read only when voteRequestCode is 2 and must then
        // carry options.
        votePost = (Post) bundle.getSerializable("post");
        voteRequestCode = bundle.getInt("request_code");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_write_vote, container, false);
        // Binding precedes initViews here, so the bound fields already exist when the base setup
        // runs.
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are built only after the view exists, since scrollToLabels needs the bound
        // voteList.
        scrollToLabels();
        showKeyboard(contentEditor);
    }

    private void showKeyboard(EditorView editor) {
        // Asks the input method to show the keyboard for the fragment's root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示键盘
        imm.showSoftInput(getView(), 0);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // In read-only mode this disables the add button and the three value pickers;
        // normalizeHtml disables the rows one by one.
        if (voteRequestCode == 2) {
            view.findViewById(R.id.add_item).setEnabled(false);
            view.findViewById(R.id.vote_prize).setEnabled(false);
            view.findViewById(R.id.vote_partake).setEnabled(false);
            view.findViewById(R.id.vote_hours).setEnabled(false);
        }
    }

    public void scrollToLabels() {
        if (voteRequestCode == 2) {
            // Clearing first means each call leaves exactly the post's options, however many rows
            // existed before.
            voteList.removeAllViews();
            List<Option> options = votePost.getOptions();
            for (int i = 0; i < options.size(); i++) {
                String str = options.get(i).getOption_name();
                normalizeHtml(str);
            }
            // Any exception, such as getDay not parsing as an integer, stops the remaining value
            // fields from being set and is dropped.
            try {
                vote_prize_value.setText(votePost.getPrize());
                vote_partake_value.setText(votePost.getPartakeGold());
                vote_hours_value.setText(NumberPickerWindow.formatDuration(Integer.parseInt(votePost.getDay())));
            } catch (Exception e) {

            }
        } else {
            // A missing or unparsable JSON value leaves lst as an empty list, which yields two
            // blank rows.
            String json = AppPrefs.getString(VOTE_OPTIONS_KEY);
            List<String> lst = new ArrayList<>();
            if (json != null) {
                try {
                    Gson gson = new Gson();
                    lst = gson.fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {

                }
            }
            voteList.removeAllViews();
            if (isCollectionEmpty(lst)) {
                normalizeHtml(null);
                normalizeHtml(null);
            } else {
                for (int i = 0; i < lst.size(); i++) {
                    normalizeHtml(lst.get(i));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.add_item, R.id.vote_prize, R.id.vote_partake, R.id.vote_hours})

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final NumberPickerWindow picker;
        switch (v.getId()) {
            case R.id.add_item:
                normalizeHtml(null);
                break;
            case R.id.vote_prize:
                // The picker reports a key and a value; for prize and partake gold, the key serves
                // both as display text and as the stored value.
                picker = new NumberPickerWindow(UIWriterVoteFragment.this, "keytwo");
                picker.show();
                picker.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String key, String value) {
                        vote_prize_value.setText(key);
                        prize = key;
                    }
                });
                // fillPost runs right after show and hides the soft keyboard; the listener fires
                // later, when a value is picked.
                fillPost();
                break;
            case R.id.vote_partake:
                picker = new NumberPickerWindow(UIWriterVoteFragment.this, "keyone");
                picker.show();
                picker.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String key, String value) {
                        vote_partake_value.setText(key);
                        partakeGold = key;
                    }
                });
                fillPost();
                break;
            case R.id.vote_hours:
                picker = new NumberPickerWindow(UIWriterVoteFragment.this, "time");
                picker.show();
                picker.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String key, String value) {
                        // The value is a position into hourOptions, so value 4 stores 168 while
                        // the label shows the key; a value outside 0 to 4 throws.
                        String day_of_hour = hourOptions[Integer.parseInt(value)];
                        vote_hours_value.setText(key);
                        hours = day_of_hour;
                    }
                });
                fillPost();
                break;
        }
    }

    /**
     * Appends one option row holding the given text (null for a blank row) and wires it for the
     * current mode; callers that want a fresh list must remove the existing rows first.
     */
    public void normalizeHtml(String html) {
        final ImageView clearView;
        View item = inflateLayout(R.layout.item_post_vote, voteList, false);
        voteList.addView(item);
        final EditText optionEdit = item.findViewById(R.id.vote_optioncontent);
        clearView = item.findViewById(R.id.image_able);
        optionEdit.setText(html);
        // Read-only rows cannot be edited or cleared, and the add button stays hidden.
        if (voteRequestCode == 2) {
            optionEdit.setEnabled(false);
            clearView.setClickable(false);
            clearView.setImageResource(R.drawable.clear_disabled);
            addItem.setVisibility(View.GONE);
        } else {
            // The clear button starts enabled only when the row has text; the watcher keeps it in
            // step afterwards.
            if (html != null && html.length() > 0) {
                clearView.setClickable(true);
                clearView.setImageResource(R.drawable.clear_normal);
            } else {
                clearView.setClickable(false);
                clearView.setImageResource(R.drawable.clear_disabled);
            }
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing empties the text but keeps the row; the watcher then disables the
                    // button.
                    optionEdit.setText("");
                }
            });
            optionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() <= 0) {
                        clearView.setClickable(false);
                        clearView.setImageResource(R.drawable.clear_disabled);
                    } else {
                        clearView.setClickable(true);
                        clearView.setImageResource(R.drawable.clear_normal);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The add button shows while fewer than ten rows exist: after the tenth row is
            // appended, the count is 10 and the button hides.
            if (hideTitleLayout()) {
                addItem.setVisibility(View.VISIBLE);
            } else {
                addItem.setVisibility(View.GONE);
            }

        }
    }

    private boolean hideTitleLayout() {
        // False when voteList is unbound, which also hides the add button.
        return voteList != null && voteList.getChildCount() < 10;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard only while the fragment is attached to an activity and the input
     * method is active.
     */
    public void fillPost() {
        if (getActivity() != null && isAdded()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    @Override
    public List<String> getImageUrls() {
        List<String> lst = new ArrayList<>();
        if (voteList != null) {
            for (int i = 0; i < voteList.getChildCount(); i++) {
                View child = voteList.getChildAt(i);
                EditText optionEdit = child.findViewById(R.id.vote_optioncontent);
                // Each row's text is turned into HTML, passed through HtmlUtils.cleanParagraphs
                // and trimmed. Blank rows still add an entry, so the list size equals the row
                // count and keeps row order.
                String option_str = String.valueOf(HtmlUtils.cleanParagraphs(Html.toHtml(optionEdit.getText()))).trim();
                lst.add(option_str);
            }
        }
        return lst;
    }

    @Override
    public String getLinkUrl() {
        // The picked prize key, or null until a value is picked or a draft is restored.
        return prize;
    }

    @Override
    public boolean isAnonymous() {
        // Options are not considered, so a vote with options but no title or content still returns
        // true.
        return TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(this.getContent());
    }

    @Override
    public String getTopicName() {
        return partakeGold;
    }

    @Override
    public String getLocationName() {
        return hours;
    }

    @Override
    protected void checkDraft() {
        super.checkDraft();
    }

    @Override
    protected boolean isDraftMode(RequestTaskManager.Task task) {
        // A draft belongs to this editor only when its option[] parameter is a non-empty list.
        if (task.params == null) return false;
        Object obj = task.params.get("option[]");
        return obj instanceof List && !isCollectionEmpty((List<String>) obj);
    }

    @Override
    protected void hideKeyboard(RequestTaskManager.Task task) {
        if (task == null || task.params == null) return;
        Object obj = task.params.get("option[]");
        if (obj instanceof List) {
            contentEditor.setHtml(task.params.getString("content"));
            titleEdit.setText(task.params.getString("title"));

            // The club id is read from interest_id here, while the voice editor reads club_id.
            int id = task.params.getInt("interest_id");
            String name = task.params.getString("interest_name");
            Club club = new Club();
            club.setId(id);
            club.setName(name);
            this.club = club;

            List<String> paths = (List<String>) obj;
            // Existing rows are replaced by one row per stored option; a row that fails is logged
            // with the whole option list and skipped.
            voteList.removeAllViews();
            for (int i = 0; i < paths.size(); i++) {
                try {
                    normalizeHtml(paths.get(i));
                } catch (Exception e) {
                    NiuLogger.errorWithMessage(e, obj.toString());
                }
            }

            prize = task.params.getString("prize");
            partakeGold = task.params.getString("partake_gold");
            hours = task.params.getString("hours");

            // A non-numeric or null hours string throws at parseInt and leaves the hours label as
            // it was; prize and partake are set before that.
            try {
                vote_prize_value.setText(prize);
                vote_partake_value.setText(partakeGold);
                vote_hours_value.setText(NumberPickerWindow.formatDuration(Integer.parseInt(hours)));
            } catch (Exception e) {

            }

        }
    }

    /**
     * Also removes every option row, leaving the list empty with no blank rows.
     */
    @Override
    protected void clearContent() {
        super.clearContent();
        voteList.removeAllViews();
    }

}
