/*
 * Builds the chat input bar and turns each user action on it into a call on the ChatInputCallback
 * given to setChatView; until one is set, clicks, recording and text notices go nowhere. inputMode
 * alone decides what shows: setInputMode stores it, applyMode redraws the more, emoticon and voice
 * panels and the text field, and the callback hears each real change. The emoticon panel gets the
 * face page first and one page per cached sticker set once they load. Text changes swap the send
 * and add buttons, report the inserted text and send throttled typing notices.
 */
package com.caltavan.nn.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Sticker;
import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.entity.Stickers;
import com.caltavan.nn.http.StickerRepository;
import com.caltavan.nn.im.mvp.view.ChatInputCallback;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The input bar of the chat screen: text with emoticon faces (an ImageSpan over the face index,
 * which ChatMessage2 sends as a face element) and the downloaded sticker sets (a tab each; a
 * sticker is sent at once), a send button, a hold-to-talk voice button (a
 * click starts and a second click ends the recording as well), and the "more" panel (images,
 * camera, file, location, net images). Every action goes to the ChatInputCallback.
 */
public class ChatInput extends LinearLayout implements TextWatcher, View.OnClickListener {

    public enum InputMode {
        NONE, TEXT, VOICE, EMOTICON, MORE
    }

    /** Typing notices go out at most this often. */
    private static final long TYPING_INTERVAL = 5000;

    private ChatInputCallback chatView;
    /**
     * Starts as NONE, so applyMode in the constructor hides every panel and the keyboard and
     * leaves only the text field.
     */
    private InputMode inputMode = InputMode.NONE;
    private EditText editText;
    private TextView voicePanel;
    private View sendButton;
    private View addButton;
    private View morePanel;
    private ViewGroup emoticonPanel;
    private ViewGroup emoticonPages;
    private ViewGroup emoticonTabs;
    /**
     * True between onVoiceStart and onVoiceEnd; it pairs start with stop so neither callback fires
     * twice in a row.
     */
    private boolean recording;
    /**
     * Time in milliseconds of the last typing notice; it starts at 0, so the first non-empty
     * change sends one.
     */
    private long lastTypingTime;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_chat_input, this);
        editText = findViewById(R.id.input);
        voicePanel = findViewById(R.id.voice_panel);
        sendButton = findViewById(R.id.btn_send);
        addButton = findViewById(R.id.btn_add);
        morePanel = findViewById(R.id.more_panel);
        emoticonPanel = findViewById(R.id.emoticon_panel);
        emoticonPages = findViewById(R.id.emoticon_pages);
        emoticonTabs = findViewById(R.id.emoticon_tabs);

        editText.addTextChangedListener(this);
        // Focusing the field switches to TEXT mode, which closes whichever panel was open.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_emoticon).setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_file).setOnClickListener(this);
        findViewById(R.id.btn_location).setOnClickListener(this);
        findViewById(R.id.btn_net_image).setOnClickListener(this);
        voicePanel.setOnClickListener(this);
        // Returning true consumes the whole gesture, so the press drives recording: down starts
        // it, and up or cancel ends it.
        voicePanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        EmoticonView emoticonView = new EmoticonView(context);
        emoticonView.setOnEmoticonItemClick(new EmoticonView.OnEmoticonItemClickListener() {
            @Override
            public void onDeleteClick(EmoticonView view) {
                // Deletes backwards from the cursor: if a face span ends there, the whole span
                // goes, otherwise one character. E.g. face "12" covers 3–5 with the cursor at 5:
                // the span found over 4–5 starts at 3, so 3–5 is deleted. A cursor at 0, or no
                // selection (-1), deletes nothing.
                int end = editText.getSelectionStart();
                if (end > 0) {
                    Editable text = editText.getText();
                    ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
                    int start = spans.length > 0 ? text.getSpanStart(spans[0]) : end - 1;
                    text.delete(start, end);
                }
            }

            @Override
            public void onEmoticonClick(EmoticonView view, Bitmap bitmap, int emoticonId) {
                // A face is stored as its id digits under an image span, e.g. id 12 becomes "12"
                // with the bitmap over both characters. It is inserted at the cursor, or at 0 when
                // the field has no selection.
                String index = String.valueOf(emoticonId);
                SpannableString face = new SpannableString(index);
                face.setSpan(new ImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BASELINE), 0, index.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), face);
            }
        });
        addEmoticonPage(getContext().getString(R.string.chat_emoticon), emoticonView);
        // Sticker sets load off the main thread and their pages are added on it; tab titles count
        // from 1. A load error leaves only the face page.
        StickerRepository.loadCachedStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Sticker>>() {
                    @Override
                    public void accept(List<Sticker> stickers) throws Exception {
                        for (int i = 0; i < stickers.size(); i++) {
                            addStickerPage(getContext().getString(R.string.chat_sticker, i + 1), stickers.get(i));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No sticker tabs then; the emoticon page stays.
                    }
                });
        // Sets the first button and panel visibilities, since no text change or mode change has
        // run yet.
        updateSendButton();
        applyMode();
    }

    /**
     * A sticker goes out at once through sendSticker and never enters the text field.
     */
    private void addStickerPage(String title, Sticker sticker) {
        StickerView stickerView = new StickerView(getContext(), sticker);
        stickerView.setOnEmoticonItemClick(new StickerView.OnStickerItemClickListener() {
            @Override
            public void onStickerClick(StickerView view, Stickers stickers, StickerImage image, int stickerId) {
                if (chatView != null) {
                    chatView.sendSticker(image);
                }
            }
        });
        addEmoticonPage(title, stickerView);
    }

    /** A page of the emoticon panel with its tab; the first page shows at first. */
    private void addEmoticonPage(String title, final View page) {
        // Only the first page added is visible, because the container is still empty then. Each
        // tab later shows its own page and hides the rest, compared by identity.
        page.setVisibility(emoticonPages.getChildCount() == 0 ? VISIBLE : GONE);
        emoticonPages.addView(page);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setPadding(24, 12, 24, 12);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < emoticonPages.getChildCount(); i++) {
                    emoticonPages.getChildAt(i).setVisibility(emoticonPages.getChildAt(i) == page ? VISIBLE : GONE);
                }
            }
        });
        emoticonTabs.addView(tab);
    }

    public void setChatView(ChatInputCallback chatView) {
        this.chatView = chatView;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public void setInputMode(InputMode mode) {
        // A repeated mode is ignored, so the callback hears only real changes and refocusing the
        // field does not refire TEXT.
        if (mode == inputMode) {
            return;
        }
        inputMode = mode;
        applyMode();
        if (chatView != null) {
            chatView.onInputModeChanged(mode);
        }
    }

    private void applyMode() {
        // At most one of the three panels shows; in VOICE the text field gives its place to the
        // voice panel. Every mode but TEXT hides the keyboard.
        morePanel.setVisibility(inputMode == InputMode.MORE ? VISIBLE : GONE);
        emoticonPanel.setVisibility(inputMode == InputMode.EMOTICON ? VISIBLE : GONE);
        voicePanel.setVisibility(inputMode == InputMode.VOICE ? VISIBLE : GONE);
        editText.setVisibility(inputMode == InputMode.VOICE ? GONE : VISIBLE);
        if (inputMode != InputMode.TEXT) {
            KeyboardUtils.hideKeyboard(editText);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    public int getSelectionEnd() {
        return editText.getSelectionEnd();
    }

    private void updateSendButton() {
        // While there is text, the send button replaces the add button, so the more panel can't be
        // opened until the field is empty.
        boolean hasText = !TextUtils.isEmpty(editText.getText());
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        addButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    private void startRecording() {
        // Needs a callback; the flag ignores a second start, just as stopRecording ignores a stop
        // with no start.
        if (!recording && chatView != null) {
            recording = true;
            voicePanel.setText(R.string.chat_release_send);
            chatView.onVoiceStart();
        }
    }

    private void stopRecording() {
        if (recording && chatView != null) {
            recording = false;
            voicePanel.setText(R.string.chat_press_talk);
            chatView.onVoiceEnd();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback every button is ignored, the mode toggles included.
        if (chatView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendInputText();
        } else if (id == R.id.btn_voice) {
            // Each panel button toggles: pressed again it returns to TEXT, otherwise it opens its
            // own mode and replaces any other panel.
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.btn_emoticon) {
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_add) {
            setInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        } else if (id == R.id.voice_panel) {
            // A click toggles recording, so one tap starts it and the next ends it.
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (id == R.id.btn_image) {
            chatView.pickImages();
        } else if (id == R.id.btn_photo) {
            chatView.captureImage();
        } else if (id == R.id.btn_file) {
            chatView.pickFile();
        } else if (id == R.id.btn_location) {
            chatView.pickLocation();
        } else if (id == R.id.btn_net_image) {
            chatView.pickNetImage();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** The callback gets the inserted text, so a typed "@" can open the mention picker. */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The buttons update even before a callback is set.
        updateSendButton();
        if (chatView == null) {
            return;
        }
        // Passes only the inserted text, e.g. typing "@" at 4 gives "@", 4, 1; a deletion gives an
        // empty sequence with count 0.
        chatView.onInputTextChanged(s.subSequence(start, start + count), start, count);
        // An emptied field reports onInputCleared and sends no typing notice. Otherwise notices
        // are throttled: after one at 10000 ms, a change at 14000 is skipped and one at 15001
        // sends the next.
        if (s.length() == 0) {
            chatView.onInputCleared();
        } else if (System.currentTimeMillis() - lastTypingTime > TYPING_INTERVAL) {
            lastTypingTime = System.currentTimeMillis();
            chatView.notifyTyping();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
