/*
 * Builds the post writer for one of three kinds chosen by the post_type argument, on top of
 * PostWriteFragment. onCreate prepares a Voice for the voice kind, onCreateView picks the matching
 * layout and initViews binds only that kind's views, so the fields of the other kinds stay null.
 * The getter overrides hand the kind's data to the parent: the voice, the non-empty vote options
 * through getImageUrls, and the prize, gold to take part and hours through getLinkUrl,
 * getTopicName and getLocationName. Picture results become a square cover crop in the voice
 * writer, and hideKeyboard refills the views from a send task's params.
 */
package com.caltavan.nn.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.audio.MediaUtils;
import com.caltavan.nn.entity.Option;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.post.PostWriteFragment;
import com.caltavan.nn.ui.window.NumberPickerWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;

/**
 * The post writer UIWriterActivity shows. By post_type: TYPE_TEXT writes a title and a content
 * with pictures; TYPE_AUDIO adds the voice clip recorded by RecordAudioFragment (audio_path) and
 * its cover; TYPE_ALBUM adds a vote (options, prize pool, gold to take part, hours). Editing
 * (REQUEST_EDIT) starts from the post.
 */
public class UIWriterFragment extends PostWriteFragment {

    private static final int MAX_OPTIONS = 10;
    /** Hours the duration picker's index maps to. */
    private static final String[] HOUR_OPTIONS = {"5", "24", "48", "120", "168"};

    /**
     * Stays text when there are no arguments or no type among them.
     */
    private int postType = UIWriterActivity.TYPE_TEXT;

    /**
     * Only the voice kind sets this; the other kinds keep null, so getVoice and showCover do
     * nothing for them.
     */
    private Voice voice;
    private AudioWidget audioWidget;
    private ImageView coverView;
    private View coverDelete;
    private View coverHint;

    private LinearLayout voteList;
    private View addItem;
    private TextView prizeValue;
    private TextView partakeValue;
    private TextView hoursValue;
    /**
     * The picked vote values are kept as text; hours holds a count of hours taken from
     * HOUR_OPTIONS or from the edited post.
     */
    private String prize;
    private String partakeGold;
    private String hours;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            postType = args.getInt(UIWriterActivity.POST_TYPE_KEY, UIWriterActivity.TYPE_TEXT);
        }
        if (postType == UIWriterActivity.TYPE_AUDIO) {
            // A voice on the post being edited is reused as it is; otherwise a new Voice is built
            // from the recorded file path.
            if (post != null && post.getVoice() != null) {
                voice = post.getVoice();
            } else {
                voice = new Voice();
                String audioPath = args == null ? null : args.getString(UIWriterActivity.AUDIO_PATH_KEY);
                voice.setUrl(audioPath);
                // a random cover among the stock ones, 1-based
                voice.setCover_index(new Random().nextInt(AudioWidget.COVER_IMAGES.length) + 1);
                // Size and length are filled only when the path names an existing file; otherwise
                // the voice has a url but neither of them.
                if (audioPath != null && new File(audioPath).isFile()) {
                    voice.setSize(new File(audioPath).length());
                    voice.setTimeMs(MediaUtils.getDuration(audioPath));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout;
        // The layout must match postType, because initViews looks up the ids of that kind's layout
        // only.
        switch (postType) {
            case UIWriterActivity.TYPE_AUDIO:
                layout = R.layout.ui_write_voice;
                break;
            case UIWriterActivity.TYPE_ALBUM:
                layout = R.layout.ui_write_vote;
                break;
            default:
                layout = R.layout.ui_writer;
                break;
        }
        View view = inflater.inflate(layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (postType == UIWriterActivity.TYPE_AUDIO) {
            coverView = view.findViewById(R.id.voice_cover_view);
            coverDelete = view.findViewById(R.id.delete);
            coverHint = view.findViewById(R.id.voice_cover_add_hint);
            coverView.setOnClickListener(this);
            coverDelete.setOnClickListener(this);
            // The player widget exists only when the clip has a url, so audioWidget stays null
            // otherwise and each later use checks for null.
            if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
                audioWidget = new AudioWidget(view);
                audioWidget.updateVoice(voice);
            }
            // Runs after the cover views are bound, because showCover shows or hides them; it also
            // writes the icon back into voice.
            showCover(voice == null ? null : voice.getIcon());
        } else if (postType == UIWriterActivity.TYPE_ALBUM) {
            voteList = view.findViewById(R.id.vote_list);
            addItem = view.findViewById(R.id.add_item);
            prizeValue = view.findViewById(R.id.vote_prize_value);
            partakeValue = view.findViewById(R.id.vote_partake_value);
            hoursValue = view.findViewById(R.id.vote_hours_value);
            addItem.setOnClickListener(this);
            view.findViewById(R.id.vote_prize).setOnClickListener(this);
            view.findViewById(R.id.vote_partake).setOnClickListener(this);
            view.findViewById(R.id.vote_hours).setOnClickListener(this);
            // Cleared first, so a second initViews call does not add the option rows twice.
            voteList.removeAllViews();
            if (post != null && post.getOptions() != null) {
                for (Option option : post.getOptions()) {
                    addOption(option.getOption_name());
                }
                // An edited vote gets its option rows and its picked values from the post.
                setVoteValues(post.getPrize(), post.getPartakeGold(), post.getDay());
            } else {
                // a vote starts with two empty options
                addOption(null);
                addOption(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The widget belongs to the view being destroyed and is released with it; a new view
        // builds a new widget.
        if (audioWidget != null) {
            audioWidget.release();
            audioWidget = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first; ids not listed in this switch are left to it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.voice_cover_view:
                openPicker(R.array.picture_selected_add);
                break;
            case R.id.delete:
                showCover(null);
                break;
            case R.id.add_item:
                addOption(null);
                break;
            case R.id.vote_prize:
                // The mode string selects the picker's list and the last number says which vote
                // value takes the pick: 0 prize, 1 gold to take part, 2 hours.
                pick("keytwo", prizeValue, 0);
                break;
            case R.id.vote_partake:
                pick("keyone", partakeValue, 1);
                break;
            case R.id.vote_hours:
                pick("time", hoursValue, 2);
                break;
        }
    }

    /** Shows a number picker; the picked text goes to the label and the vote value it stands for. */
    private void pick(String mode, final TextView label, final int field) {
        NumberPickerWindow picker = new NumberPickerWindow(this, mode);
        picker.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
            @Override
            public void onValuePicked(String text, String index) {
                label.setText(text);
                if (field == 0) {
                    prize = text;
                } else if (field == 1) {
                    partakeGold = text;
                } else {
                    // For hours the index, not the shown text, is kept: index "2" gives "48" from
                    // HOUR_OPTIONS.
                    hours = HOUR_OPTIONS[Integer.parseInt(index)];
                }
            }
        });
        picker.show();
    }

    private void setVoteValues(String prize, String partakeGold, String hours) {
        this.prize = prize;
        this.partakeGold = partakeGold;
        this.hours = hours;
        prizeValue.setText(prize);
        partakeValue.setText(partakeGold);
        // Only a digits-only value reaches the label, formatted by formatDuration; "24" shows
        // formatDuration(24), anything else leaves the label as it was.
        if (!TextUtils.isEmpty(hours) && TextUtils.isDigitsOnly(hours)) {
            hoursValue.setText(NumberPickerWindow.formatDuration(Integer.parseInt(hours)));
        }
    }

    /** Appends one option row; at most MAX_OPTIONS rows, the clear button empties a row. */
    private void addOption(String text) {
        // Past the limit the call does nothing, so restoring more than MAX_OPTIONS options keeps
        // the first ten.
        if (voteList.getChildCount() >= MAX_OPTIONS) {
            return;
        }
        View item = inflateLayout(R.layout.item_post_vote, voteList, false);
        voteList.addView(item);
        final EditText optionEdit = item.findViewById(R.id.vote_optioncontent);
        optionEdit.setText(text);
        item.findViewById(R.id.image_able).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEdit.setText("");
            }
        });
        // The add button hides once the tenth row is added and shows again only after the list is
        // cleared and refilled, since rows are not removed one at a time here.
        addItem.setVisibility(voteList.getChildCount() < MAX_OPTIONS ? View.VISIBLE : View.GONE);
    }

    private void showCover(String path) {
        // Only the voice writer has a voice, so the other kinds ignore cover changes.
        if (voice == null) {
            return;
        }
        // The cover path lives in voice.icon, which getVoice hands out; null or empty means no
        // cover and shows the add hint.
        voice.setIcon(path);
        if (TextUtils.isEmpty(path)) {
            coverView.setImageDrawable(null);
            coverDelete.setVisibility(View.GONE);
            coverHint.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(path).centerCrop().into(coverView);
            coverDelete.setVisibility(View.VISIBLE);
            coverHint.setVisibility(View.GONE);
        }
        // The widget shows the cover too, so it is refreshed with the new icon.
        if (audioWidget != null) {
            audioWidget.updateVoice(voice);
        }
    }

    /** In the voice writer a picture is the cover: it is cropped square first. */
    @Override
    protected void handleAlbumResult(Intent data) {
        if (postType != UIWriterActivity.TYPE_AUDIO) {
            super.handleAlbumResult(data);
            return;
        }
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        // Only the first picked photo is used, cropped to 192 by 192; handlePhotoResult then reads
        // the crop from the picker's output uri.
        if (!isCollectionEmpty(paths)) {
            imagePicker.cropImage(Uri.fromFile(new File(paths.get(0))), 192, 192);
        }
    }

    @Override
    protected void handleCameraResult(Intent data) {
        if (postType != UIWriterActivity.TYPE_AUDIO) {
            super.handleCameraResult(data);
            return;
        }
        // The picker's output uri is cropped the same way; nothing happens when it is null.
        Uri cameraUri = imagePicker.getOutputUri();
        if (cameraUri != null) {
            imagePicker.cropImage(cameraUri, 192, 192);
        }
    }

    @Override
    protected void handlePhotoResult(Intent data) {
        Uri cropped = imagePicker.getOutputUri();
        // Only the voice writer uses a cropped picture, as its cover; other kinds ignore the
        // result.
        if (postType == UIWriterActivity.TYPE_AUDIO && cropped != null) {
            showCover(cropped.getPath());
        }
    }

    @Override
    public void publish() {
        // For votes getImageUrls holds only options with text, so two non-empty options are
        // needed: three rows with one left blank still pass.
        if (postType == UIWriterActivity.TYPE_ALBUM && getImageUrls().size() < 2) {
            showToast("投票贴至少需要两个有效选项");
            return;
        }
        super.publish();
    }

    @Override
    public Voice getVoice() {
        // No voice is reported for other kinds or when the clip has no url, so isAnonymous then
        // follows the parent alone.
        if (postType != UIWriterActivity.TYPE_AUDIO || voice == null || TextUtils.isEmpty(voice.getUrl())) {
            return null;
        }
        return voice;
    }

    /** The vote's options that have text, in order. */
    @Override
    public List<String> getImageUrls() {
        if (postType != UIWriterActivity.TYPE_ALBUM) {
            return null;
        }
        List<String> options = new ArrayList<>();
        // Rows are read from the views at call time and trimmed, and blank ones are skipped, so
        // the list can be shorter than the row count.
        for (int i = 0; i < voteList.getChildCount(); i++) {
            EditText optionEdit = voteList.getChildAt(i).findViewById(R.id.vote_optioncontent);
            String option = optionEdit.getText().toString().trim();
            if (!option.isEmpty()) {
                options.add(option);
            }
        }
        return options;
    }

    @Override
    public String getLinkUrl() {
        return postType == UIWriterActivity.TYPE_ALBUM ? prize : null;
    }

    @Override
    public String getTopicName() {
        return postType == UIWriterActivity.TYPE_ALBUM ? partakeGold : null;
    }

    @Override
    public String getLocationName() {
        return postType == UIWriterActivity.TYPE_ALBUM ? hours : null;
    }

    @Override
    public boolean isAnonymous() {
        // A post carrying a voice is never anonymous, whatever the parent decides.
        return super.isAnonymous() && getVoice() == null;
    }

    /** A failed send is this writer's draft when it has the same kind: voice, vote or neither. */
    @Override
    protected boolean isDraftMode(RequestTaskManager.Task task) {
        // A task without params never counts as this writer's draft.
        if (task.params == null) {
            return false;
        }
        // A vote is recognised by a List under "option[]", a voice post by a non-empty "voice"
        // param.
        boolean isVote = task.params.get("option[]") instanceof List;
        if (postType == UIWriterActivity.TYPE_AUDIO) {
            return !TextUtils.isEmpty(task.params.getString("voice"));
        }
        // The text writer matches tasks that are neither vote nor voice, the vote writer votes
        // without a voice; a task with option[] and no voice matches only the vote writer.
        return isVote == (postType == UIWriterActivity.TYPE_ALBUM) && TextUtils.isEmpty(task.params.getString("voice"));
    }

    @Override
    protected void hideKeyboard(RequestTaskManager.Task task) {
        // The parent restores its part first; then the kind's own fields are refilled from the
        // task's params.
        super.hideKeyboard(task);
        if (postType == UIWriterActivity.TYPE_AUDIO) {
            // The icon param may be a File, a map with a "path" entry or a plain path; any other
            // value leaves the cover as it is.
            Object icon = task.params.get("icon");
            if (icon instanceof File) {
                showCover(((File) icon).getPath());
            } else if (icon instanceof java.util.Map) {
                showCover((String) ((java.util.Map) icon).get("path"));
            } else if (icon instanceof String) {
                showCover((String) icon);
            }
        } else if (postType == UIWriterActivity.TYPE_ALBUM) {
            // Rows are replaced rather than added to, and each option becomes row text through
            // String.valueOf.
            voteList.removeAllViews();
            for (Object option : (List) task.params.get("option[]")) {
                addOption(String.valueOf(option));
            }
            // Hours go through setVoteValues, so the label shows them only when they are digits.
            setVoteValues(task.params.getString("prize"), task.params.getString("partake_gold"), task.params.getString("hours"));
        }
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        // voteList is null outside the vote writer, hence the check.
        if (voteList != null) {
            voteList.removeAllViews();
        }
    }
}
