/*
 * A bottom-anchored popup for writing a comment or quick repost on a post, with a rich-text editor
 * that holds emoji image spans, @mentions and #club tags as link spans. The constructor sets up
 * the window and animates it in, then initViews wires listeners and restores the draft that
 * dismiss stores in AppPrefs under "comment". One mode field (NONE, EMOJI, USER, INTEREST) decides
 * which helper panel shows: toggles flip it and applyMode hides the keyboard and swaps panels
 * after 200 ms. Send turns the editor text into HTML and submit routes it by actionType to a
 * comment or quick-post request, whose success updates the post's counters, broadcasts through
 * EventBus and dismisses.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubFilterAdapter;
import com.caltavan.nn.adapter.EmojiNameAdapter;
import com.caltavan.nn.adapter.UserFilterAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.PostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubChoiceFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.user.UserChoiceFragment;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.NiuHtmlUtils.URLSpanNoUnderline;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.NRFlowLayout;
import com.zhy.view.flowlayout.FlowLayout;

import org.greenrobot.eventbus.EventBus;

public class CommentPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener, NRFlowLayout.OnTagClickListener {

	/**
	 * Which helper panel is active under the editor; NONE means plain keyboard typing with both
	 * panels hidden.
	 */
	enum InputMode {
		INTEREST,
		USER,
		EMOJI,
		NONE,
	}

	/**
	 * Bundle keys for the constructor's extra; initViews reads the same literal keys "post" and
	 * "action".
	 */
	public static final String EXTRA_POST = "post";
	public static final String EXTRA_ACTION = "action";
	/**
	 * Values for actionType; submit dispatches on ACTION_QUICK_POST and ACTION_COMMENT.
	 */
	public static final int ACTION_POST = 1;
	public static final int ACTION_QUICK_POST = 2;
	public static final int ACTION_COMMENT = 3;
	/**
	 * Request codes handed to the user and club choice screens, matched again in handleResult.
	 */
	public static final int REQUEST_CLUB = 100;
	public static final int REQUEST_USER = 101;
    private View rootView;
    private Activity activity;
    private View emojiLayout;
	private CheckBox emojiToggle;
	private GridView draftsGrid;

	private EmojiNameAdapter draftsAdapter;
	private EditText editText;
	private View sendButton;
    private View searchLayout;
	private EditText searchTitleEdit;
	private TextView searchTitleStart;
	private TextView searchTitleEnd;

	private ClubFilterAdapter interestAdapter;
	private UserFilterAdapter userAdapter;

	/**
	 * Shared state read by applyMode, updateToolIcons, insertTag, onTagClick and the search
	 * watcher, so it must be set before applyMode runs.
	 */
	private InputMode mode = InputMode.NONE;
	/**
	 * Created on the constructing thread, so the delayed panel changes posted to it run on that
	 * same thread.
	 */
	private Handler handler = new Handler();
	private NRFlowLayout tagFlowLayout;
	private Post post;
	private int actionType = ACTION_COMMENT;
	/**
	 * Assigned by the Fragment constructor only after this(...) returns, so it is still null while
	 * initViews runs; onClick uses it to pick the launch target.
	 */
	private Fragment fragment;

    public CommentPopup(Activity activity, Bundle extra) {
        super(activity);
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.ui_comment, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);
        // Resizes the popup content so the input row stays above the soft keyboard.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so the popup's outside-touch behaviour applies; colour 0
        // keeps it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));

        setContentView(rootView);

        interestAdapter = new ClubFilterAdapter(getActivity());
        userAdapter = new UserFilterAdapter(getActivity());
        rootView.setOnKeyListener(this);
        View background = rootView.findViewById(R.id.background);
        background.setClickable(true);
        // Tapping the dimmed background plays the exit animation, and dismiss runs when the slide
        // ends.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        // Runs before initViews, so the entry animation starts while the views are still being
        // wired.
        animateIn();
        initViews(extra);
    }

	public Activity getActivity() {
		return activity;
	}

	/**
	 * These helpers forward to the host activity so the body can call them as a fragment would.
	 */
	private View findView(int id) {
        return rootView.findViewById(id);
	}

	private Resources getResources() {
		return activity.getResources();
	}

	private String getString(@StringRes int id) {
		return activity.getString(id);
	}

	private String getFormattedString(@StringRes int id, Object... formatArgs) {
		return activity.getString(id, formatArgs);
	}

	private Object getSystemService(String service) {
		return getActivity().getSystemService(service);
	}

	private LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	/**
	 * Delegates all setup to the Activity constructor, using the fragment's activity as host.
	 */
	public CommentPopup(Fragment fragment, Bundle extra) {
		this(fragment.getActivity(), extra);
		this.fragment = fragment;
	}

	@Override
	public void dismiss() {
		// Every close path saves the editor as cleaned HTML under "comment", which initViews
		// restores on the next open; submitComment clears the editor first, so a sent comment
		// leaves an empty draft.
		super.dismiss();
		AppPrefs.putString("comment", HtmlUtils.cleanContent(Html.toHtml(editText.getText())));
	}

	protected void initViews(Bundle extra) {

		emojiLayout = findView(R.id.emoji_layout);

		draftsGrid = (GridView) findView(R.id.drafts);
		findView(R.id.tool_at).setOnClickListener(this);
		findView(R.id.tool_dollar).setOnClickListener(this);
		sendButton = findView(R.id.send);
		sendButton.setOnClickListener(this);

		emojiToggle = (CheckBox) findView(R.id.tool_img_emoji);
		emojiToggle.setOnClickListener(this);

        findView(R.id.tool_emoji).setOnClickListener(this);

		editText = (EditText) findView(R.id.edit);

		// The dimension is already in pixels, so the size is applied with COMPLEX_UNIT_PX; extra
		// line spacing is derived from that size with a multiplier of 1.
		float textSize = getResources().getDimension(R.dimen.font_content_text);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setLineSpacing(NiuHtmlUtils.twoFifthsOf(textSize), 1.0f);

		// Any touch in the editor closes the open panel and brings the keyboard back; returning
		// false lets the EditText still place the cursor.
		editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearModeAndKeyboard();

                return false;
            }
        });
		editText.setOnKeyListener(editKeyListener);
		editText.addTextChangedListener(editTextWatcher);

        searchLayout = findView(R.id.search_layout);
		searchTitleEdit = searchLayout.findViewById(R.id.search_title);
		searchTitleStart = (TextView) findView(R.id.search_title_start);
		searchTitleEnd = (TextView) findView(R.id.search_title_end);

		searchTitleEdit.setOnEditorActionListener(this);
		searchTitleEdit.addTextChangedListener(searchTextWatcher);
		tagFlowLayout = searchLayout.findViewById(R.id.flowlayout);
		tagFlowLayout.setOnTagClickListener(this);

		// Bundle.getInt yields 0 when "action" is missing, a value submit does not route, while a
		// null extra keeps the default ACTION_COMMENT.
		if (extra != null) {
			post = (Post) extra.getSerializable("post");
			actionType = extra.getInt("action");
		}

		// The saved HTML is turned back into spans with the link colour, so mentions and tags
		// reappear as links.
		String comment = AppPrefs.getString("comment");
		if (!TextUtils.isEmpty(comment)) {
			int color = getResources().getColor(R.color.color_link);
			Spanned spanned = NiuHtmlUtils.htmlToSpannable(editText, comment, color, true);
			editText.setText(spanned);
		}
		// mode is still NONE here, so applyMode hides both panels at once and resets the tool
		// icons.
		applyMode();
		editText.requestFocus();
		// Deferred to the view's queue so the keyboard request runs after the current setup pass
		// finishes.
		editText.post(new Runnable() {
			@Override
			public void run() {
				showKeyboard(editText);
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		switch (textView.getId()) {
		case R.id.search_title:
			// Done on the search field inserts the typed text as a mention or hashtag, empties the
			// query and hands focus back to the editor; returning false leaves the default action
			// handling in place.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				insertTag("" + searchTitleEdit.getText());
				searchTitleEdit.clearFocus();
				searchTitleEdit.setText("");
				editText.requestFocus();
				hideKeyboard(searchTitleEdit);
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			handleBack();
			break;
		case R.id.send:
			// The editor's spans are serialised to HTML and cleaned before being validated and
			// sent.
			submit(HtmlUtils.cleanContent(Html.toHtml(editText.getText())));
			break;
		case R.id.tool_img_emoji:
		case R.id.tool_emoji:
            // The emoji adapter and grid listeners are created on the first emoji tap and reused
            // afterwards.
            if (draftsAdapter == null) {
                draftsAdapter = new EmojiNameAdapter(getActivity());
                draftsGrid.setAdapter(draftsAdapter);
                draftsGrid.setOnItemLongClickListener(this);
                draftsGrid.setOnItemClickListener(this);
            }
            // The toggle runs 200 ms later, and applyMode adds its own 200 ms delay before the
            // panel swap.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleEmoji();
                }
            }, 200);
			break;
		case R.id.tool_at:
			// Launching from the fragment when there is one sends the result to that fragment;
			// results reach this class through the static onActivityResult.
			if (fragment != null) {
				UserChoiceFragment.launch(fragment, REQUEST_USER);
			} else {
				UserChoiceFragment.launch(getActivity(), REQUEST_USER);
			}
			break;
		case R.id.tool_dollar:
			if (fragment != null) {
				ClubChoiceFragment.startSelectForResult(fragment, REQUEST_CLUB);
			} else {
				ClubChoiceFragment.startSelectForResult(getActivity(), REQUEST_CLUB);
			}
			break;
		case R.id.search_title_layout:
		case R.id.search_title:
			showKeyboard(searchTitleEdit);
			break;
		case R.id.post_title:
			clearMode();
			break;
		}

	}

	@Override
	public boolean onTagClick(View v, int id, FlowLayout flow) {
		// id is the tag's position in whichever adapter the current mode put into the flow layout.
		InputMode mode = getMode();
		// click back to input field
		if (mode == InputMode.USER) {
			insertTag(userAdapter.getUser(id).getNickname());
		} else if (mode == InputMode.INTEREST) {
			insertTag(interestAdapter.getClub(id).getName());
		}
		return false;
	}

	private void insertTag(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		InputMode mode = getMode();
		String str = "";
		if (mode == InputMode.USER) {
			str = toMention(content);
		} else if (mode == InputMode.INTEREST) {
			str = toHashtag(content);
		} else {
			return;
		}

        str += " ";
        URLSpanNoUnderline span = new URLSpanNoUnderline(str, getResources().getColor(R.color.color_link));
        SpannableStringBuilder builder = NiuHtmlUtils.appendSpan(new SpannableStringBuilder(), str, span,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getEditableText();
        int index = editText.getSelectionStart();
        editable.insert(index, builder);
        editText.setText(editable);
        editText.setSelection(index + builder.length());
	}

	private String toMention(String content) {
		// A prefix is added unless the text already starts with the marker: "@bob" stays as is,
		// "bob" becomes "@bob", and "a@b" becomes "@a@b" because indexOf is 1.
		return content.indexOf("@") != 0 ? "@" + content : content;
	}

	private String toHashtag(String content) {
		return content.indexOf("#") != 0 ? "#" + content : content;
	}

	/**
	 * Clearing the query also fires searchTextWatcher, which resets the current adapter's filter
	 * to the empty string.
	 */
	private void setSearchHeader(String start, String hint, String end) {
		searchTitleStart.setText(start);
		searchTitleEnd.setText(end);
		searchTitleEdit.setHint(hint);
		searchTitleEdit.setText("");
	}

	private void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	private void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.drafts:
			View layout = getLayoutInflater().inflate(R.layout.toast, null);
			TextView text = layout.findViewById(R.id.content);
			text.setText(draftsAdapter.getEmojiAlias(position));

			Toast toast = new Toast(getActivity());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);

			toast.getView().measure(0, 0);
			int width = toast.getView().getMeasuredWidth();
			int height = toast.getView().getMeasuredHeight();
			int[] xy = new int[2];
			view.getLocationInWindow(xy);
			int x = xy[0] - (width - view.getWidth()) / 2;
			int y = xy[1] - (height + view.getHeight() / 2);
			toast.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
			toast.show();
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.drafts:
			// The emoji name is wrapped as an img tag and parsed into an image span, with a
			// transparent link colour, then inserted at the cursor.
			String str = NiuHtmlUtils.wrapAsImg((CharSequence) draftsAdapter.getEmojiName(position));

			Spanned spanned = NiuHtmlUtils.htmlToSpannable(editText, str, Color.TRANSPARENT, true);

			Editable editable = editText.getEditableText();
			int start = editText.getSelectionStart();
			editable.insert(start, spanned);
			editText.setText(editable);
			editText.setSelection(start + spanned.length());
			break;
		}

	}

	/**
	 * Both static show overloads hand the post to CommentDialogFragment2 and do not build this
	 * popup.
	 */
	public static void show(Activity activity, Post post) {
		CommentDialogFragment2.show(activity, post);
	}

	public static void show(Fragment fragment, Post post) {
		CommentDialogFragment2.show(fragment, post);
	}

	/**
	 * Anchors to the activity's decor view at the bottom edge; width is already full-screen from
	 * the constructor.
	 */
	public void showAtBottom() {
        Activity activity = getActivity();
        View rootView = activity.getWindow().getDecorView();
        if (rootView != null) {
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
	}

    private void showToast(String message) {
        BaseFragment.showToastInActivity(getActivity(), message);
    }

	public InputMode getMode() {
		return mode;
	}

	/**
	 * Keeps the send button disabled and styled as inactive while the editor is empty, and enabled
	 * once it has any text.
	 */
	final TextWatcher editTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				sendButton.setEnabled(false);
				sendButton.setBackgroundResource(R.drawable.btn_send_no);
			} else {
				sendButton.setEnabled(true);
				sendButton.setBackgroundResource(R.drawable.btn_send_ok);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Narrows the tag list of the current search mode as the query changes; in EMOJI and NONE the
	 * query is ignored.
	 */
	final TextWatcher searchTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			InputMode mode = getMode();
			switch (mode) {
			case INTEREST:
				interestAdapter.setFilter(String.valueOf(s));
				interestAdapter.notifyDataChanged();
				break;
			case USER:
				userAdapter.setFilter(s);
				userAdapter.notifyDataChanged();
				break;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Returns false for every key, so Enter and other keys keep the editor's default handling.
	 */
	private View.OnKeyListener editKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				EditText editText = (EditText) v;
				int start = editText.getSelectionStart();
				int end = editText.getSelectionEnd();
			}
			return handled;
		}
	};

	/**
	 * Non-NONE modes hide the keyboard first and swap panels 200 ms later, unchecking the emoji
	 * toggle when a search panel opens. NONE hides both panels at once and leaves the keyboard
	 * alone. The tool icons change right away in every case.
	 */
	private void applyMode() {
		switch (mode) {
		case USER:
			hideKeyboard(editText);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					emojiToggle.setChecked(false);
					emojiLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
					tagFlowLayout.setAdapter(userAdapter);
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
					tagFlowLayout.setAdapter(interestAdapter);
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
	 * The pressed icon marks the active search mode; EMOJI keeps both default icons, since the
	 * emoji checkbox shows that state.
	 */
	private void updateToolIcons() {
		ImageView img_at = (ImageView) findView(R.id.tool_img_at);
		ImageView img_dollar = (ImageView) findView(R.id.tool_img_dollar);
		switch (mode) {
		case INTEREST:
			img_at.setImageResource(R.drawable.kb_icon_at);
			img_dollar.setImageResource(R.drawable.kb_icon_dollar_press);
			break;
		case USER:
			img_at.setImageResource(R.drawable.kb_icon_at_press);
			img_dollar.setImageResource(R.drawable.kb_icon_dollar);
			break;
		default:
			img_at.setImageResource(R.drawable.kb_icon_at);
			img_dollar.setImageResource(R.drawable.kb_icon_dollar);
			break;
		}
	}

	/**
	 * Calling a toggle twice returns to NONE; switching from another mode goes straight to the new
	 * one.
	 */
	private void toggleUser() {
		if (mode == InputMode.USER) {
			mode = InputMode.NONE;
		} else {
			mode = InputMode.USER;
		}
		applyMode();
	}

	private void toggleInterest() {
		if (mode == InputMode.INTEREST) {
			mode = InputMode.NONE;
		} else {
			mode = InputMode.INTEREST;
		}
		applyMode();
	}

	private void toggleEmoji() {
		if (mode == InputMode.EMOJI) {
			mode = InputMode.NONE;
		} else {
			mode = InputMode.EMOJI;
		}
		applyMode();
	}

	/**
	 * Unlike clearMode, this also asks for the keyboard on the editor, which is how typing resumes
	 * after a panel closes.
	 */
	private void clearModeAndKeyboard() {
		mode = InputMode.NONE;
		applyMode();
		showKeyboard(editText);
	}

	private void clearMode() {
		mode = InputMode.NONE;
		applyMode();
	}

	/**
	 * Back first closes an open panel; with no panel it dismisses at once, without the exit
	 * animation that a background tap plays.
	 */
	public void handleBack() {
		if (getMode() != InputMode.NONE) {
			clearModeAndKeyboard();
		} else {
			dismiss();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
				handled = true;
			}
		}
		return handled;
	}

	private void submit(String content) {
		// Login is checked before content, so a logged-out user sees the login message even with
		// an empty editor.
		if (!UserSession.isLoggedIn()) {
			ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
			return;
		}

		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(getActivity(), R.string.comment_error_empty_content);
			return;
		}

		switch (actionType) {
		case ACTION_QUICK_POST:
			submitQuickPost(content);
			break;
		case ACTION_COMMENT:
			submitComment(content);
			break;
		}
	}

	/**
	 * Shows a loading dialog and sends id, type and comment as a GET that expects a PostResponse.
	 * On success the returned comment is linked to its post, the post's comment count rises by
	 * one, both the new comment and the updated post are broadcast, a task-gold message replaces
	 * the plain success toast when gold is given, and the editor is cleared before dismiss. On
	 * failure the popup stays open with its text.
	 */
	private void submitComment(String content) {
		final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
		dialog.show();

		RequestParams params = RequestParams.create();
		params.put("id", post.getId());
		params.put("type", post.getType());
		params.put("comment", content);

		RequestBuilder builder = RequestBuilder.create(getActivity());
		builder.get("http://api.example/comment/top/comment").setParams(params).setResponseClass(PostResponse.class)
				.send(new ResultCallback<Response>(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dialog.cancel();
						showToast("评论失败");
					}

					@Override
					public void onJsonSuccess(GsonRequest<Response> request, Response data) {
						super.onJsonSuccess(request, data);
						dialog.cancel();
						if (data.isSuccess()) {
							Post entity = ((PostResponse) data).getData();
							entity.setPost(post);
							if (PostUtils.isTypeTwo(post) && entity.getComment() == null) {
							}
							post.setCommentNum(post.getCommentNum() + 1);
							EventBus.getDefault().post(new PostHolder2(entity));
                            EventBus.getDefault().post(new PostViewHolder(post));
							String gold = data.getTaskGold();
							if (!TextUtils.isEmpty(gold)) {
								showToast(getFormattedString(R.string.code_success_task_gold, gold));
							} else {
								showToast("评论成功");
							}
							if (editText != null) {
								editText.setText("");
							}
							dismiss();
						} else {
							showToast(data.getMessage());
						}
					}
				});
	}

	/**
	 * POSTs the same three parameters. On success the repost count always rises by one; the
	 * comment count also rises when content is non-empty, which holds for every call made through
	 * submit. The editor is not cleared, so dismiss saves the text as the next draft.
	 */
	private void submitQuickPost(final String content) {
		final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
		dialog.show();

		RequestParams params = RequestParams.create();
		params.put("id", post.getId());
		params.put("type", post.getType());
		params.put("comment", content);
		ApiRequester.create(getActivity()).postResponse("http://api.example/post/top/quick_post", params, new ResultCallback<Response>(getActivity()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if (dialog != null) {
					dialog.cancel();
				}
				showToast(getString(R.string.post_share_fail));
			}

			@Override
			public void onJsonSuccess(GsonRequest<Response> request, Response data) {
				super.onJsonSuccess(request, data);
				if (dialog != null) {
					dialog.cancel();
				}

				if (data.isSuccess()) {
					String taskGold = data.getTaskGold();
					if (TextUtils.isEmpty(taskGold)) {
						showToast(getString(R.string.post_share_success));
					} else {
						showToast(getFormattedString(R.string.code_success_task_gold, taskGold));
					}

					if (!TextUtils.isEmpty(content)) {
						post.setCommentNum(post.getCommentNum() + 1);
					}
					post.setRepostNum(post.getRepostNum() + 1);
                    EventBus.getDefault().post(new PostViewHolder(post));
					dismiss();
				} else {
					showToast(data.getMessage());
				}
			}

		});
	}

	/**
	 * Hosts route their activity results here; they are forwarded to CommentDialogFragment2.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent extra) {
		CommentDialogFragment2.forwardActivityResult(requestCode, resultCode, extra);
	}

	private void handleResult(int requestCode, int resultCode, Intent extra) {
		// A null intent or a missing "club" or "user" extra is ignored, so a cancelled choice
		// screen inserts nothing.
		switch (requestCode) {
		case REQUEST_CLUB:
			if (extra != null) {
				Club club = (Club) extra.getSerializableExtra("club");
				if (club != null) {
					insertClub(club);
				}
			}
			break;
		case REQUEST_USER:
			if (extra != null) {
				User user = (User) extra.getSerializableExtra("user");
				if (user != null) {
					insertUser(user);
				}
			}
			break;
		}
	}

	private void insertUser(User user) {
		// Inserts only when the nickname is non-empty and the id is positive. For id 42 and
		// nickname "Ann", the text "@Ann " links to "#user_id=42#"; inserted at cursor 10, the
		// cursor moves to 15.
		if (user != null && !TextUtils.isEmpty(user.getNickname()) && user.getId() > 0) {
			String href = String.format("#user_id=%d#", user.getId());
			String str = String.format("@%s ", user.getNickname());
			URLSpanNoUnderline span = new URLSpanNoUnderline(href, getResources().getColor(R.color.color_link));
			SpannableStringBuilder builder = NiuHtmlUtils.appendSpan(new SpannableStringBuilder(), str, span,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Editable editable = editText.getEditableText();
			int index = editText.getSelectionStart();
			editable.insert(index, builder);
			editText.setText(editable);
			editText.setSelection(index + builder.length());
		}

	}

	private void insertClub(Club club) {
		// Same rules as insertUser: id 7 named "Chess" inserts "#Chess " linked to
		// "#interest_id=7#", and the cursor moves past the 7 inserted chars.
		if (club != null && !TextUtils.isEmpty(club.getName()) && club.getId() > 0) {
			String href = String.format("#interest_id=%d#", club.getId());
			String str = String.format("#%s ", club.getName());
			URLSpanNoUnderline span = new URLSpanNoUnderline(href, getResources().getColor(R.color.color_link));
			SpannableStringBuilder builder = NiuHtmlUtils.appendSpan(new SpannableStringBuilder(), str, span,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Editable editable = editText.getEditableText();
			int index = editText.getSelectionStart();
			editable.insert(index, builder);
			editText.setText(editable);
			editText.setSelection(index + builder.length());
			if (club != null && !TextUtils.isEmpty(club.getName()) && club.getId() <= 0) {
			}
		}
	}

    private void animateIn() {
        // The background fades from 0 to half opacity over 300 ms while the content, measured
        // first, starts one measured height below and slides up to 0 over 400 ms.
        View background = rootView.findViewById(R.id.background);
        background.setAlpha(0f);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();
        View content = rootView.findViewById(R.id.content_layout);
        content.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setTranslationY(content.getMeasuredHeight());
        ViewCompat.animate(content).translationY(0).setDuration(400).start();
    }

    /**
     * Reverses animateIn over 400 ms, reusing the content's measured height as the slide distance;
     * only onAnimationEnd dismisses, so a cancelled slide leaves the popup showing.
     */
    private void animateOut() {
        ViewCompat.animate(rootView.findViewById(R.id.background)).alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400).start();
        final View content = rootView.findViewById(R.id.content_layout);
        ViewCompat.animate(content).translationY(content.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();

    }
}
