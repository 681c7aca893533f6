/*
 * A full-screen dialog for writing a comment on a post. It restores a saved draft into a rich-text
 * EditText and lets the user insert emoji images, @ mentions and # tags as link-coloured spans,
 * then sends the text, converted to HTML, as a comment request. A single mode field (INTEREST,
 * USER, EMOJI, NONE) decides which bottom panel is visible (the emoji pager, the search and tag
 * panel, or neither) and which tool icons are highlighted, and every change of mode goes through
 * updateMode. The static show methods record the dialog in a static instance, so the host can
 * route user and club picker results to it through forwardActivityResult. On dismiss the current
 * text is saved as the draft; a successful send clears the text, posts the new comment on EventBus
 * and closes the dialog.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubFilterAdapter;
import com.caltavan.nn.adapter.EmojiPagerAdapter;
import com.caltavan.nn.adapter.UserFilterAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.PostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubChoiceFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.user.UserChoiceFragment;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.NRFlowLayout;
import com.zhy.view.flowlayout.FlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * The dialog is its own listener for tool clicks, the back key, emoji grid clicks, the search
 * box's IME action and flow-layout tag clicks, so most interaction is dispatched through the
 * overrides below by view id.
 */
public class CommentDialogFragment2 extends DialogFragment implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TextView.OnEditorActionListener, NRFlowLayout.OnTagClickListener {

    /**
     * Request codes passed to the club and user pickers; handleActivityResult switches on them
     * when a result is forwarded back.
     */
    public static final int REQUEST_CLUB = 100;
    public static final int REQUEST_USER = 101;

    /**
     * Bundle keys read in bindViews; both show methods store the post under ARG_POST and always
     * put DEFAULT_ACTION under ARG_ACTION.
     */
    public static final String ARG_POST = "post";
    public static final String ARG_ACTION = "action";
    public static final int DEFAULT_ACTION = 3;

    /**
     * Inflated in initViews; every findView lookup depends on it, so initViews must run before
     * bindViews or any other view access.
     */
    private View rootView;
    private Post post;
    private Activity activity;
    /**
     * When non-null, the pickers are launched from this fragment so the result returns to it;
     * otherwise they are launched from the host activity.
     */
    private Fragment fragment;

    private RadioGroup radioGroup;

    private ClubFilterAdapter interestAdapter;
    private UserFilterAdapter userAdapter;

    private View emojiLayout;
    private CheckBox emojiToggle;
    private ViewPager draftPager;
    private EmojiPagerAdapter emojiAdapter;

    private EditText editText;
    private View sendButton;

    /**
     * Current tool mode; it is changed only by the toggle, cancel and reset methods, each of which
     * then calls updateMode to sync the panels and icons.
     */
    private ToolMode mode = ToolMode.NONE;

    private View searchLayout;
    private EditText searchEdit;
    private TextView searchTitleStart;
    private TextView searchTitleEnd;
    private NRFlowLayout flowLayout;

    /**
     * Used to postpone panel switches and the emoji toggle by 200 ms after the keyboard hide
     * request.
     */
    private Handler handler = new Handler();
    private int action = DEFAULT_ACTION;

    /**
     * Only valid once initViews has assigned rootView.
     */
    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * Requires the fragment to be attached, since it goes through getActivity.
     */
    private Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The view tree is built first so it can be set as the content of a titleless Theme_Panel
     * dialog whose window fills the screen, letting the dimmed background and the sliding panel
     * cover everything.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initViews(getArguments());

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Saves the current text as a cleaned HTML draft under the "comment" key, which bindViews
     * restores next time. It clears the static instance so forwarded results stop arriving, and
     * calls super.dismiss only while attached, so a later call after detaching just saves and
     * returns.
     */
    @Override
    public void dismiss() {
        AppPrefs.putString("comment", HtmlUtils.cleanContent(Html.toHtml(editText.getText())));
        instance = null;
        if (isAdded())
            super.dismiss();
    }


    /**
     * The root view is made focusable in touch mode so it can take key events and route the back
     * key to onKey. Background taps run animateOut, which dismisses when the slide ends. The entry
     * animation starts before bindViews wires the individual controls.
     */
    protected void initViews(Bundle args) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ui_comment_pager, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);

        interestAdapter = new ClubFilterAdapter(getActivity());
        userAdapter = new UserFilterAdapter(getActivity());

        rootView.setOnKeyListener(this);
        // Makes the full screen background clickable; tapping it slides the panel out and dismisses it
        View backgroundView = rootView.findViewById(R.id.background);
        backgroundView.setClickable(true);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        animateIn();
        bindViews(args);
    }


    /**
     * Finds and wires the tools, the edit box and the search panel, reads the post from the
     * arguments, and restores any saved draft. It then hides both panels (mode is still NONE) and
     * focuses the edit box with the keyboard up.
     */
    protected void bindViews(Bundle args) {
        emojiLayout = findView(R.id.emoji_layout);
        draftPager = (ViewPager) findView(R.id.drafts);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        findView(R.id.tool_at).setOnClickListener(this);
        findView(R.id.tool_dollar).setOnClickListener(this);
        sendButton = findView(R.id.send);
        sendButton.setOnClickListener(this);
        emojiToggle = (CheckBox) findView(R.id.tool_img_emoji);
        emojiToggle.setOnClickListener(this);
        findView(R.id.tool_emoji).setOnClickListener(this);
        editText = (EditText) findView(R.id.edit);
        // 设置文本大小
        float fontSize = getResources().getDimension(R.dimen.font_content_text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Extra line spacing is derived from the font size in pixels, with the multiplier left at
        // 1.
        editText.setLineSpacing(NiuHtmlUtils.twoFifthsOf(fontSize), 1.0f);

        // Any touch on the edit box closes the open panel and brings the keyboard back; returning
        // false lets the EditText still handle the touch, for example to place the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelMode();
                return false;
            }
        });
        editText.setOnKeyListener(editKeyListener);
        // The watcher is attached before the draft is restored below, so a non-empty draft enables
        // the send button right away.
        editText.addTextChangedListener(sendButtonWatcher);
        searchLayout = findView(R.id.search_layout);
        searchEdit = searchLayout.findViewById(R.id.search_title);
        searchTitleStart = (TextView) findView(R.id.search_title_start);
        searchTitleEnd = (TextView) findView(R.id.search_title_end);

        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        flowLayout = searchLayout.findViewById(R.id.flowlayout);
        flowLayout.setOnTagClickListener(this);

        // The post comes from the arguments and is later used for the comment request's id and
        // type fields.
        if (args != null) {
            post = (Post) args.getSerializable(ARG_POST);
            action = args.getInt(ARG_ACTION);
        }

        // The draft is HTML, as saved by dismiss; it is turned back into spans with the link
        // colour and the cursor is placed at its end.
        String saveComment = AppPrefs.getString("comment");
        if (!TextUtils.isEmpty(saveComment)) {
            int color = getResources().getColor(R.color.color_link);
            SpannableStringBuilder savedEmoji = NiuHtmlUtils.htmlToSpannable(editText, saveComment, color, true);
            editText.setText(savedEmoji);
            if (editText.getText() != null)
                editText.setSelection(editText.getText().length());
        }
        // Mode is NONE here, so updateMode takes its immediate branch and hides both panels
        // without a delay.
        updateMode();
        editText.requestFocus();
        // Showing the keyboard is posted to the edit box's message queue so it runs after the
        // current setup pass instead of during it.
        editText.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.search_title:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Appending an empty string turns the Editable into a plain String.
                    String s = searchEdit.getText() + "";
                    insertSearchResult(s);
                    searchEdit.clearFocus();
                    searchEdit.setText("");
                    editText.requestFocus();
                    hideKeyboard(searchEdit);
                    return false;
                }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                handleBack();
                break;
            case R.id.tool_at:
                if (isAdded())
                    openUserChoice(v);
                break;
            // The club picker's result goes back to the fragment or activity that launched it, and
            // reaches this dialog through forwardActivityResult with REQUEST_CLUB.
            case R.id.tool_dollar:
                if (fragment != null)
                    ClubChoiceFragment.startSelectForResult(fragment, REQUEST_CLUB);
                else
                    ClubChoiceFragment.startSelectForResult(getActivity(), REQUEST_CLUB);
                break;
            case R.id.search_title_layout:
            case R.id.search_title:
                showKeyboard(searchEdit);
                break;
            case R.id.send:
                // The text is converted to cleaned HTML and one trailing newline is removed, e.g.
                // "hi\n" becomes "hi" while "a\n\n" keeps one newline as "a\n".
                String content = HtmlUtils.cleanContent(Html.toHtml(editText.getText()));
                if (content != null && !content.isEmpty() && content.substring(content.length() - 1, content.length()).equals("\n"))
                    content = content.substring(0, content.length() - 1);
                submit(content);
                break;
            case R.id.tool_emoji:
            case R.id.tool_img_emoji:
                showEmojiPanel();
                break;
            case R.id.post_title:
                resetMode();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard first and launches the user picker 100 ms later from the button's queue.
     */
    private void openUserChoice(View v) {
        hideKeyboard(editText);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment != null)
                    UserChoiceFragment.launch(fragment, REQUEST_USER);
                else
                    UserChoiceFragment.launch(getActivity(), REQUEST_USER);
            }
        }, 100);
    }

    /**
     * On first use it creates the emoji adapter, registers this dialog as click and long-click
     * listener on both grid pages, and keeps the radio indicator in step with the page. The mode
     * toggle is delayed 200 ms; because it toggles, a second tap on the emoji tool closes the
     * panel again.
     */
    public void showEmojiPanel() {
        if (emojiAdapter == null) {
            emojiAdapter = new EmojiPagerAdapter(getActivity());
            emojiAdapter.getGridView(0).setOnItemClickListener(this);
            emojiAdapter.getGridView(1).setOnItemClickListener(this);

            emojiAdapter.getGridView(0).setOnItemLongClickListener(this);
            emojiAdapter.getGridView(1).setOnItemLongClickListener(this);

            draftPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Assumes the radio group's children line up with pages by index, e.g.
                    // selecting page 1 checks the second radio button.
                    radioGroup.check(radioGroup.getChildAt(position).getId());
                }
            });
            draftPager.setAdapter(emojiAdapter);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleEmojiMode();
            }
        }, 200);
    }

    private void insertSearchResult(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ToolMode mode = getMode();
        if (mode == ToolMode.USER) {
            keyword = toMention(keyword);
        } else if (mode == ToolMode.INTEREST) {
            keyword = toTopic(keyword);
        } else {
            return;
        }
        keyword += " ";
        int color = getResources().getColor(R.color.color_link);
        NiuHtmlUtils.URLSpanNoUnderline span = new NiuHtmlUtils.URLSpanNoUnderline(keyword, color);
        SpannableStringBuilder emoji = new SpannableStringBuilder();
        emoji = NiuHtmlUtils.appendSpan(emoji, keyword, span, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = editText.getEditableText();
        int startSelection = editText.getSelectionStart();
        // setText replaces the whole content with the edited Editable, which resets the cursor, so
        // the selection is restored explicitly after the inserted span.
        editable.insert(startSelection, emoji);
        editText.setText(editable);
        editText.setSelection(startSelection + emoji.length());
    }

    private String toMention(String s) {
        return s.indexOf("@") != 0 ? "@" + s : s;
    }

    /**
     * Same first-character rule as toMention, using "#".
     */
    private String toTopic(String s) {
        return s.indexOf("#") != 0 ? "#" + s : s;
    }

    /**
     * Sets the labels around the search box and its hint, and empties it; emptying fires
     * searchWatcher, which resets the filter of the current mode.
     */
    private void setSearchHeader(String titleStart, String hint, String titleEnd) {
        searchTitleStart.setText(titleStart);
        searchTitleEnd.setText(titleEnd);
        searchEdit.setHint(hint);
        searchEdit.setText("");
    }

    /**
     * Null is a no-op; flag 0 requests the keyboard without forcing it.
     */
    private void showKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Uses the edit box's window token, so it has an effect only while that view is attached to a
     * window.
     */
    private void hideKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Empty text disables the send button and shows the inactive background; any text enables it
     * with the active background.
     */
    final TextWatcher sendButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                sendButton.setEnabled(false);
                sendButton.setBackgroundResource(R.drawable.btn_send_no);
            } else {
                sendButton.setEnabled(true);
                sendButton.setBackgroundResource(R.drawable.btn_send_ok);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each edit of the search box re-filters the adapter for the current mode and notifies the
     * flow layout; in EMOJI or NONE mode typing does nothing.
     */
    final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ToolMode mode = getMode();
            switch (mode) {
                case INTEREST:
                    interestAdapter.setFilter(String.valueOf(s));
                    interestAdapter.notifyDataChanged();
                    break;
                case USER:
                    userAdapter.setFilter(s);
                    userAdapter.notifyDataChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Long clicks on emoji are not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Simulates a full press and release of the Delete key on the view, so the edit box removes
     * text before the cursor exactly as a keyboard backspace would.
     */
    public void deleteLastChar(EditText view) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        view.onKeyDown(KeyEvent.KEYCODE_DEL, down);
        view.onKeyUp(KeyEvent.KEYCODE_DEL, up);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int currentItem = draftPager.getCurrentItem();
        if (emojiAdapter.getPageItemCount(currentItem) == position) {
                deleteLastChar(editText);
        } else if (emojiAdapter.getPageItemCount(currentItem) >= position) {
                String html = NiuHtmlUtils.wrapAsImg((CharSequence) emojiAdapter.getGridAdapter(currentItem).getEmojiName(position));
                SpannableStringBuilder emoji = NiuHtmlUtils.htmlToSpannable(editText, html, 0, true);

                Editable editable = editText.getEditableText();
                int startSelection = editText.getSelectionStart();
                editable.insert(startSelection, emoji);
                editText.setText(editable);
                editText.setSelection(startSelection + emoji.length());
        }
    }

    /**
     * The dialog most recently shown through show; dismiss clears it and forwardActivityResult
     * reads it, so only one composer receives picker results.
     */
    private static CommentDialogFragment2 instance;

    /**
     * The activity must be a FragmentActivity because of the cast; the dialog is added under the
     * "comment" tag and then recorded as the instance.
     */
    public static void show(Activity activity, Post post) {
        Bundle args = new Bundle();
        args.putSerializable(CommentDialogFragment2.ARG_POST, post);
        args.putInt(ARG_ACTION, DEFAULT_ACTION);
        CommentDialogFragment2 dialog = new CommentDialogFragment2();
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "comment");
        instance = dialog;
    }

    /**
     * Uses the fragment's activity's fragment manager, so the dialog is hosted by the activity
     * rather than by the fragment's child manager.
     */
    public static void show(Fragment fragment, Post post) {
        Bundle args = new Bundle();
        args.putSerializable(CommentDialogFragment2.ARG_POST, post);
        args.putInt(ARG_ACTION, DEFAULT_ACTION);
        CommentDialogFragment2 dialog = new CommentDialogFragment2();
        dialog.setArguments(args);
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "comment");
        instance = dialog;
    }

    public void ensureWindow() {

        if (getActivity().getWindow().getDecorView() != null) {

        }
    }

    /**
     * Toasts through BaseFragment's helper on the host activity.
     */
    private void showToast(String message) {
        BaseFragment.showToastInActivity(getActivity(), message);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        ToolMode mode = getMode();
        if (mode == ToolMode.USER) {
            insertSearchResult(userAdapter.getUser(position).getNickname());
        } else if (mode == ToolMode.INTEREST) {
            insertSearchResult(interestAdapter.getClub(position).getName());
        }
        return false;
    }

    /**
     * USER and INTEREST show the search panel with different adapters, EMOJI shows the emoji
     * pager, and NONE shows neither.
     */
    enum ToolMode {
        INTEREST, USER, EMOJI, NONE
    }

    public ToolMode getMode() {
        return mode;
    }

    /**
     * For the three panel modes the keyboard is hidden first and the panels switch 200 ms later;
     * NONE switches at once. The tool icons are updated immediately in every case, without waiting
     * for the delayed switch.
     */
    private void updateMode() {

        switch (mode) {
            case USER:
                hideKeyboard(editText);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiToggle.setChecked(false);
                        emojiLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        // USER and INTEREST share the search panel; only the flow layout's adapter
                        // differs.
                        flowLayout.setAdapter(userAdapter);
                    }
                }, 200);
                break;
            case INTEREST:
                hideKeyboard(editText);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiToggle.setChecked(false);
                        emojiLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        flowLayout.setAdapter(interestAdapter);
                    }
                }, 200);
                break;
            case EMOJI:
                hideKeyboard(editText);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiToggle.setChecked(true);
                        emojiLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            default:
                emojiToggle.setChecked(false);
                emojiLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                break;
        }
        updateToolIcons();
    }

    /**
     * Highlights the @ icon in USER mode and the dollar icon in INTEREST mode; in EMOJI and NONE
     * both use their normal images, and the emoji state is shown by the checkbox instead.
     */
    private void updateToolIcons() {
        ImageView at = (ImageView) findView(R.id.tool_img_at);
        ImageView dollar = (ImageView) findView(R.id.tool_img_dollar);
        switch (mode) {
            case USER:
                at.setImageResource(R.drawable.kb_icon_at_press);
                dollar.setImageResource(R.drawable.kb_icon_dollar);
                break;
            case INTEREST:
                at.setImageResource(R.drawable.kb_icon_at);
                dollar.setImageResource(R.drawable.kb_icon_dollar_press);
                break;
            default:
                at.setImageResource(R.drawable.kb_icon_at);
                dollar.setImageResource(R.drawable.kb_icon_dollar);
                break;
        }
    }

    /**
     * Calling it twice returns to NONE; the same pattern holds for the interest and emoji toggles.
     */
    private void toggleUserMode() {
        if (mode == ToolMode.USER)
            mode = ToolMode.NONE;
        else
            mode = ToolMode.USER;
        updateMode();
    }

    private void toggleInterestMode() {
        if (mode == ToolMode.INTEREST)
            mode = ToolMode.NONE;
        else
            mode = ToolMode.INTEREST;
        updateMode();
    }

    private void toggleEmojiMode() {
        if (mode == ToolMode.EMOJI)
            mode = ToolMode.NONE;
        else
            mode = ToolMode.EMOJI;
        updateMode();
    }

    /**
     * Unlike resetMode, it also brings the keyboard back for the edit box.
     */
    private void cancelMode() {
        mode = ToolMode.NONE;
        updateMode();
        showKeyboard(editText);
    }

    private void resetMode() {
        mode = ToolMode.NONE;
        updateMode();
    }

    /**
     * The first back press only closes an open panel; a back press with no panel open dismisses
     * the dialog.
     */
    public void handleBack() {
        if (getMode() != ToolMode.NONE)
            cancelMode();
        else
            dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        }
        return result;
    }

    private View.OnKeyListener editKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                EditText editText = (EditText) v;
                editText.getSelectionStart();
                editText.getSelectionEnd();
            }
            return false;
        }
    };

    /**
     * Login is checked before content, so a logged-out user sees the login message even with an
     * empty box.
     */
    private void submit(String content) {
        if (!UserSession.isLoggedIn())
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        else if (TextUtils.isEmpty(content))
            ToastUtils.show(getActivity(), R.string.comment_error_empty_content);
        else
            sendComment(content);
    }

    /**
     * Shows a loading dialog and builds the request params. The first matching branch sets type
     * and comment_type. Examples: type 8 gives 1/2; type 5 under top type 8 gives 5/2; type 10
     * under top type 8 skips the second branch and gives 1/3; type 14 under top type 10 matches
     * the fourth branch and gives 14/3; all other posts send their own type and comment type.
     */
    private void sendComment(String content) {
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        params.put("id", post.getId());
        params.put("comment", content);

        if (post.getType() == 8) {
            params.put("type", 1);
            params.put("comment_type", 2);
        } else if (post.getTopPostType() == 8 && post.getType() != 10 && post.getType() != 14) {
            params.put("type", post.getType());
            params.put("comment_type", 2);
        } else if (post.getType() == 10) {
            params.put("type", 1);
            params.put("comment_type", 3);
        } else if (post.getTopPostType() == 10) {
            params.put("type", post.getType());
            params.put("comment_type", 3);
        } else if (post.getType() == 14) {
            params.put("type", 1);
            params.put("comment_type", 5);
        } else {
            params.put("type", post.getType());
            params.put("comment_type", post.getCommentType());
        }
        // The request is a GET whose response is parsed as PostResponse, which the success
        // callback casts to.
        RequestBuilder.create(getActivity())
                .get("http://club.example/comment/top/comment")
                .setParams(params)
                .setResponseClass(PostResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isAdded()) {
                            dialog.cancel();
                            showToast("评论失败");
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (isAdded()) {
                            dialog.cancel();
                        }
                        if (response.isSuccess()) {
                            if (isAdded() && editText != null) {
                                editText.setText("");
                            }
                            Post newPost = ((PostResponse) response).getData();
                            newPost.setRePostId(post.getId());
                            EventBus.getDefault().post(new PostHolder2(newPost));
                            dismiss();
                        } else
                            showToast(response.getMessage());
                    }
                });
    }

    /**
     * The host calls this from its own onActivityResult; when no composer is showing it does
     * nothing.
     */
    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance == null)
            return;
        CommentDialogFragment2 comment = instance;
        comment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handling depends only on the request code and the Intent extras; a null Intent ends it. A
     * club from the "club" extra becomes a tag, and a List under "user" inserts one mention per
     * user, in list order.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CLUB:
                if (data == null)
                    return;
                Club clubSelected = (Club) data.getSerializableExtra("club");
                if (clubSelected != null)
                    insertClubTag(clubSelected);
                break;
            case REQUEST_USER:
                if (data == null)
                    return;
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Serializable object = bundle.getSerializable("user");
                    if (object instanceof List) {
                        List<User> list = (List<User>) object;
                        if (list != null)
                            for (int i = 0; i < list.size(); i++) {
                                insertUserMention(list.get(i));
                            }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void insertUserMention(User user) {
        if (user == null || TextUtils.isEmpty(user.getNickname()) || user.getId() <= 0)
            return;
        String id = String.format("#user_id=%d#", user.getId());
        String nickname = String.format("@%s ", user.getNickname());
        int color = getResources().getColor(R.color.color_link);
        NiuHtmlUtils.URLSpanNoUnderline span = new NiuHtmlUtils.URLSpanNoUnderline(id, color);
        SpannableStringBuilder builder = NiuHtmlUtils.appendSpan(new SpannableStringBuilder(),
                nickname, span, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = editText.getEditableText();
        int startSelection = editText.getSelectionStart();
        editable.insert(startSelection, builder);
        editText.setText(editable);
        editText.setSelection(startSelection + builder.length());
    }

    /**
     * Same rules as insertUserMention for clubs, e.g. id 7 named "Chess" inserts "#Chess " linked
     * to "#interest_id=7#".
     */
    private void insertClubTag(Club club) {
        if (club == null || TextUtils.isEmpty(club.getName()) || club.getId() <= 0)
            return;
        String id = String.format("#interest_id=%d#", club.getId());
        String name = String.format("#%s ", club.getName());

        int color = getResources().getColor(R.color.color_link);
        NiuHtmlUtils.URLSpanNoUnderline span = new NiuHtmlUtils.URLSpanNoUnderline(id, color);
        SpannableStringBuilder builder = NiuHtmlUtils.appendSpan(new SpannableStringBuilder(),
                name, span, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getEditableText();
        int startSelection = editText.getSelectionStart();
        editable.insert(startSelection, builder);
        editText.setText(editable);
        editText.setSelection(startSelection + builder.length());
        if (club != null && !TextUtils.isEmpty(club.getName()) && club.getId() <= 0) {
        }
    }


    /**
     * The background fades from transparent to half opacity over 300 ms. The content is measured
     * so its height is known before layout, is placed one full height below its resting spot, and
     * slides up to zero offset over 400 ms.
     */
    private void animateIn() {
        View background = rootView.findViewById(R.id.background);
        background.setAlpha(0f);
        ViewCompat.animate(background)
                .alpha(0.5f)
                .setDuration(300)
                .start();

        View contentView = rootView.findViewById(R.id.content_layout);
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setTranslationY(contentView.getMeasuredHeight());
        ViewCompat.animate(contentView)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Fades the background out and slides the content down by its measured height over 400 ms,
     * then dismisses when the slide ends; any exception thrown by dismiss at that point is
     * ignored.
     */
    private void animateOut() {
        ViewCompat.animate(rootView.findViewById(R.id.background))
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();

        View contentView = rootView.findViewById(R.id.content_layout);
        ViewCompat.animate(contentView)
                .translationY(contentView.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }
}
