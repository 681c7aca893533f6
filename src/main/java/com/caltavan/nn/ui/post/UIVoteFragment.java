/*
 * Provides a screen for editing a vote draft: up to ten option rows, two coin amounts and a
 * duration, all held as strings in one map. The map is read from app preferences as JSON when the
 * fragment is created and written back when it is destroyed or when a vote with at least two
 * filled options is submitted. Each option row is tied to a slot index whose create flag marks it
 * as used. On restore, used slots are packed to the front so that row numbers and slot numbers
 * match again. Every edit updates the map right away, and the views only mirror its contents.
 */
package com.caltavan.nn.ui.post;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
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
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.NumberPickerWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UIVoteFragment extends BaseFragment {
    /**
     * Puts the club under the same key onCreate reads through CLUB_KEY and passes this class name
     * as "fname", then starts the delegate activity for a result.
     */
    public static void launch(Fragment fragment, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Interest", club);
        bundle.putString("fname", UIVoteFragment.class
                .getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Bind(R.id.add_item)
    LinearLayout addItem;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.interest_name)
    TextView interestName;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.vote_list)
    LinearLayout voteList;
    @Bind(R.id.putin_goldnum)
    TextView putinGoldnum;
    @Bind(R.id.join_goldnum)
    TextView joinGoldnum;
    @Bind(R.id.vote_timeno)
    TextView voteTimeno;

    /**
     * Must stay equal to the literal used in launch, or onCreate would read a null club.
     */
    public static final String CLUB_KEY = "Interest";
    public static final String VOTE_KEY = "vote"; // 投票信息key
    public static final String PUTIN_KEY = "putin"; // 投币的数额key
    public static final String JOIN_KEY = "join"; // 参加的数额key
    public static final String TIME_KEY = "time"; // 投票时间key
    public String TIME_CONTENT_KEY = "time_content"; // 文字描述
    public static final String IS_VOTE_KEY = "isvote"; // 是否启用投票key
    /**
     * Picked by index: the time picker's key is parsed as an int in 0..4 and the matching entry is
     * stored under TIME_KEY.
     */
    String[] timeOptions = new String[]{"5", "24", "48", "120", "168"};
    private Club club;


    // 10个选项key
    public static final String[] OPTION_KEYS = {"option_1", "option_2", "option_3", "option_4", "option_5", "option_6",
            "option_7", "option_8", "option_9", "option_10"};
    // 10个选项状态key（是否新建）
    public static final String[] CREATE_KEYS = {"create_1", "create_2", "create_3", "create_4", "create_5", "create_6",
            "create_7", "create_8", "create_9", "create_10"};
    /**
     * Counts the rows in voteList and is also the slot index the next row gets, so rows
     * 0..optionCount-1 use slots 0..optionCount-1.
     */
    private int optionCount = 0;

    // 投票的全部编辑内容（选项内容、选项状态、投币、参加、时间），以json保存
    private Map<String, String> votes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        club = (Club) arguments.getSerializable(CLUB_KEY);

        // With no saved draft, getString gives no JSON and Gson returns null, which sends control
        // to the initialisation below.
        String json = AppPrefs.getString(VOTE_KEY);
        Type type = TypeToken.get(HashMap.class).getType();
        Gson gson = new Gson();
        votes = gson.fromJson(json, type);

        // 如果没有保存过的记录，初始化编辑状态和内容
        if (votes == null) {
            // A fresh draft starts with every create flag and the enabled flag at "0".
            // isOptionCreated and the text watcher depend on each create flag being present.
            votes = new HashMap<>();
            // 初始化所有编辑状态：默认都是"0"
            for (int i = 0; i < CREATE_KEYS.length; i++) {
                votes.put(CREATE_KEYS[i], "0");
                votes.put(IS_VOTE_KEY, "0");
            }
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_post_vote, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("投票编辑");
        if (club != null) {
            interestName.setVisibility(View.VISIBLE);
            interestName.setText(club.getName());
        }

        restoreViews();

        // A draft with no used slots still shows two empty rows. The second call sees optionCount
        // already at 1, so the rows get slots 0 and 1.
        if (optionCount == 0) {
            addOptionItem(optionCount, null);
            addOptionItem(optionCount, null);
        }


    }

    // 根据votes的内容恢复视图
    public void restoreViews() {
        // 还原状态和内容
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            // May be null for a slot that was never typed in, or "" for one cleared with the clear
            // button.
            String content = votes.get(OPTION_KEYS[i]);
            // 有保存过的，则恢复
            if (isOptionCreated(i)) {
                // Rows are numbered by optionCount, not i. If only slots 0 and 3 were created,
                // they come back as rows 0 and 1, and their data moves to slots 0 and 1.
                if (i != optionCount) {
                    // optionCount never exceeds i, so the target slot has already been visited and
                    // the loop never meets moved data a second time.
                    votes.put(OPTION_KEYS[optionCount], content);
                    votes.put(CREATE_KEYS[optionCount], "1");
                    votes.remove(OPTION_KEYS[i]);
                    votes.put(CREATE_KEYS[i], "0");
                }
                addOptionItem(optionCount, content);
            }
        }

        // Only the display text of the duration is restored; the TIME_KEY value stays in the map
        // unchanged until the time picker sets it again.
        if (votes.get(PUTIN_KEY) != null) {
            putinGoldnum.setTextSize(14);
            putinGoldnum.setText(votes.get(PUTIN_KEY));
        }
        if (votes.get(JOIN_KEY) != null) {
            joinGoldnum.setTextSize(14);
            joinGoldnum.setText(votes.get(JOIN_KEY));
        }
        if (votes.get(TIME_CONTENT_KEY) != null) {
            voteTimeno.setTextSize(14);
            voteTimeno.setText(votes.get(TIME_CONTENT_KEY));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    /**
     * add_item cannot be clicked once ten rows exist, because addOptionItem hides it, so
     * optionCount stays a valid slot index here.
     */
    @OnClick({R.id.commit, R.id.add_item, R.id.putin_gold, R.id.join_gold, R.id.vote_time, R.id.close})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                submitVote();
                break;
            case R.id.add_item:
                addOptionItem(optionCount, null);
                break;
            case R.id.putin_gold:
                // The key string passed to each picker is separate from the key it hands back; the
                // two coin pickers ignore the returned key.
                final NumberPickerWindow pickerWindow = new NumberPickerWindow(this, "keytwo");
                pickerWindow.show();
                pickerWindow.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String value, String key) {
                        setPutinGold(value);
                    }
                });
                hideKeyboard();
                break;
            case R.id.join_gold:
                final NumberPickerWindow pickerWindow1 = new NumberPickerWindow(this, "keyone");
                pickerWindow1.show();
                pickerWindow1.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String value, String key) {
                        setJoinGold(value);
                    }
                });
                hideKeyboard();
                break;
            case R.id.vote_time:
                final NumberPickerWindow pickerWindow2 = new NumberPickerWindow(this, "time");
                pickerWindow2.show();
                pickerWindow2.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String value, String key) {
                        // For example, a returned key of "2" selects "48", which goes to TIME_KEY
                        // while the picked value becomes the display text.
                        String time = timeOptions[Integer.parseInt(key)];
                        setVoteTime(time, value);
                    }
                });
                hideKeyboard();
                break;
            default:
                // Clicks on ids not handled above, including close, are passed to BaseFragment.
                super.onClick(v);
                break;
        }
    }

    /**
     * Inflates one option row for slot position and appends it to voteList. Every caller passes
     * the current optionCount as position, so rows are always added at the end.
     */
    public void addOptionItem(final int position, String content) {

        // A 40dp tall row that fills the width, with 16dp side margins and a 10dp gap below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 40.0F));

        View view = View.inflate(getContext(), R.layout.item_post_vote_item, null);
        LinearLayout vote_item = view.findViewById(R.id.vote_item);
        params.setMargins(
                DensityUtils.dpToPx(getContext(), 16.0F),  // left
                DensityUtils.dpToPx(getContext(), 0.0F),   // top
                DensityUtils.dpToPx(getContext(), 16.0F),  // right
                DensityUtils.dpToPx(getContext(), 10.0F)); // bottom
        vote_item.setLayoutParams(params);

        final EditText optionEdit = vote_item.findViewById(R.id.vote_optioncontent);

        // 内容设置
        optionEdit.setHint(getOptionLabel(position));
        // The restored text is set before the watcher is attached, so restoring a row writes
        // nothing back into votes.
        if (content != null) {
            optionEdit.setText(content);
        }
        optionEdit.setHint(getOptionLabel(optionCount));

        // 清除按钮设置
        final ImageView clearButton = vote_item.findViewById(R.id.image_able);
        // 有内容，则恢复状态：可点击
        if (content != null && content.length() > 0) {
            clearButton.setClickable(true);
            clearButton.setImageResource(R.drawable.clear_normal);
        }
        // 没内容，则显示：不可点击
        else {
            clearButton.setClickable(false);
            clearButton.setImageResource(R.drawable.clear_disabled);
        }

        // Clearing keeps the slot marked as created and stores "", so the empty row still comes
        // back after a restore instead of disappearing.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEdit.setText("");
                votes.put(OPTION_KEYS[position], "");
                votes.put(CREATE_KEYS[position], "1");
            }
        });

        // The listener captures position, so this row always writes into its own slot.
        optionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The create flag for this slot must already exist in votes, or this call
                    // throws.
                    if (!votes.get(CREATE_KEYS[position]).equals("1")) {
                        // 标记为：被创建
                        votes.put(CREATE_KEYS[position], "1");
                    }

                    clearButton.setClickable(true);
                    clearButton.setImageResource(R.drawable.clear_normal);
                } else {
                    clearButton.setClickable(false);
                    clearButton.setImageResource(R.drawable.clear_disabled);
                }
                // The warning appears on every change while the text is longer than 15 characters,
                // but the text is neither cut nor rejected.
                if (s.length() > 15) {
                    showLengthWarning();
                }
                // Stores the escaped and cleaned text, not the raw input, and does so on every
                // change, including a change to empty text.
                votes.put(OPTION_KEYS[position], getOptionText(optionEdit));
            }
        });

        voteList.addView(vote_item);
        // After the tenth row canAddOption is false and the add button is hidden, which keeps slot
        // indexes within the ten keys.
        optionCount += 1;
        if (canAddOption()) {
            addItem.setVisibility(View.VISIBLE);
        } else {
            addItem.setVisibility(View.GONE);
        }
    }


    private boolean canAddOption() {
        // Ten is the length of OPTION_KEYS and CREATE_KEYS.
        return optionCount < 10;
    }

    /**
     * Each setter updates both the shown text and the map, so the value lasts through onDestroy
     * and comes back in restoreViews.
     */
    public void setPutinGold(String money) {
        putinGoldnum.setTextSize(14);
        putinGoldnum.setText(money);
        votes.put(PUTIN_KEY, money);
    }

    public void setJoinGold(String money) {
        joinGoldnum.setTextSize(14);
        joinGoldnum.setText(money);
        votes.put(JOIN_KEY, money);
    }

    /**
     * Stores the selected entry of timeOptions and the picker's display text under separate keys.
     */
    public void setVoteTime(String time, String content) {
        voteTimeno.setTextSize(14);
        voteTimeno.setText(content);
        votes.put(TIME_KEY, time);
        votes.put(TIME_CONTENT_KEY, content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Gson gson = new Gson();
        String json = gson.toJson(votes);
        AppPrefs.putString(VOTE_KEY, json);
    }


    /**
     * Gives the Chinese ordinal label used as the hint for slots 0 to 9 and null for any other
     * position.
     */
    private String getOptionLabel(int position) {
        String label = null;

        switch (position) {
            case 0:
                label = new String("选项一");
                break;
            case 1:
                label = new String("选项二");
                break;
            case 2:
                label = new String("选项三");
                break;
            case 3:
                label = new String("选项四");
                break;
            case 4:
                label = new String("选项五");
                break;
            case 5:
                label = new String("选项六");
                break;
            case 6:
                label = new String("选项七");
                break;
            case 7:
                label = new String("选项八");
                break;
            case 8:
                label = new String("选项九");
                break;
            case 9:
                label = new String("选项十");
                break;
            default:
                label = null;
                break;
        }

        return label;
    }

    /**
     * 选项是否被创建
     */
    public boolean isOptionCreated(int position) {
        // Throws if the create flag for this position is missing from votes.
        String state = votes.get(CREATE_KEYS[position]);
        return state.equals("1");
    }


    public void showLengthWarning() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("内容不能超过15个字符");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
    }


    /**
     * Counts the slots whose stored text is non-empty and needs at least two. For example, the
     * values "a", "" and "b" give a count of 2, so the vote is enabled, saved and the screen
     * closes with true.
     */
    public boolean submitVote() {
        boolean result;
        int count = 0;
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            if (!TextUtils.isEmpty(votes.get(OPTION_KEYS[i].trim()))) {
                count += 1;

            }
        }
        if (count > 1) {
            votes.put(IS_VOTE_KEY, "1");
            Gson gson = new Gson();
            String json = gson.toJson(votes);
            AppPrefs.putString(VOTE_KEY, json);
            ToastUtils.show(getContext(), "设置完成");
            goBack();
            result = true;
        } else {
            ToastUtils.show(getContext(), "投票贴至少需要两个有效选项");
            // On failure the draft is not saved here; onDestroy saves it later with the enabled
            // flag at "0".
            votes.put(IS_VOTE_KEY, "0");
            result = false;
        }

        return result;
    }

    public void hideKeyboard() {
        // 隐藏键盘
        if (getActivity() == null || !isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }


    public String getOptionText(EditText editText) {
        // Escapes HTML in the raw text first and then passes the result through
        // HtmlUtils.cleanContent.
        String content = HtmlUtils.escapeHtml(editText.getText());
        content = HtmlUtils.cleanContent(content);
        return content;
    }

    /**
     * Gives empty bodies for all three callbacks so a row's watcher only overrides onTextChanged.
     */
    abstract static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing.
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing.
        }
    }
}
