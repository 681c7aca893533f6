package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.post.ApiTaskDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.StakeDetailLauncher;
import com.caltavan.nn.ui.HtmlUtils;
import com.caltavan.nn.ui.UIWriterActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.wdget.editor.EditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import me.iwf.photopicker.PhotoPicker;

/**
 * Base of the post writers: a title, the rich content (pictures go inline), the club, pictures from
 * the camera or the album, the draft of a send that failed, and publishing through the durable
 * request queue (http.StakeDetailLauncher sends post/top/set, or post/top/set_voice for a voice).
 * Subclasses add a voice or a vote; a vote leaves through getImageUrls (options), getLinkUrl
 * (prize), getTopicName (gold to take part) and getLocationName (hours).
 */
public abstract class PostWriteFragment extends BaseFragment implements PostEditorView, DialogInterface.OnClickListener {

    public static final String POST_SET_URL = "http://club.example/post/top/set";
    public static final String POST_SET_VOICE_URL = "http://club.example/post/top/set_voice";

    protected int requestCode = UIWriterActivity.REQUEST_NEW;
    /** The post being edited (REQUEST_EDIT), else null. */
    protected Post post;
    protected Club club;
    protected EditText titleEdit;
    protected EditorView contentEditor;
    protected TextView clubNameView;
    protected PhotoHelper imagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt(UIWriterActivity.REQUEST_CODE_KEY, UIWriterActivity.REQUEST_NEW);
            post = (Post) args.getSerializable(UIWriterActivity.POST_KEY);
            club = (Club) args.getSerializable(UIWriterActivity.CLUB_KEY);
        }
        imagePicker = PhotoHelper.from(this);
    }

    /**
     * Finds the shared views (title_edit, content_editor, interest_name, send, add_photo) and fills
     * them from the post being edited.
     */
    protected void initViews(View view) {
        titleEdit = view.findViewById(R.id.title_edit);
        contentEditor = view.findViewById(R.id.content_editor);
        clubNameView = view.findViewById(R.id.interest_name);
        view.findViewById(R.id.send).setOnClickListener(this);
        View addPhoto = view.findViewById(R.id.add_photo);
        if (addPhoto != null) {
            addPhoto.setOnClickListener(this);
        }
        if (requestCode == UIWriterActivity.REQUEST_EDIT && post != null) {
            titleEdit.setText(post.getName());
            contentEditor.setHtml(post.getContent());
            if (club == null) {
                club = post.getClub();
            }
        }
        bindClub();
        bindEditorListeners();
    }

    protected void bindClub() {
        if (clubNameView != null) {
            clubNameView.setText(club != null ? club.getName() : "");
        }
    }

    protected void bindEditorListeners() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkDraft();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send:
                publish();
                break;
            case R.id.add_photo:
                openPicker(R.array.picture_selected_add);
                break;
        }
    }

    /** A list dialog (camera, album) whose choice comes back to onClick(dialog, which). */
    protected void openPicker(int itemsResId) {
        imagePicker.showListDialog(0, itemsResId, this);
    }

    /** The items of R.array.picture_selected_add: 0 the album, 1 the camera. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                imagePicker.pickSingleImageFromFragment();
                break;
            case 1:
                imagePicker.takePhoto();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PhotoHelper.REQUEST_PICK_IMAGE:
                handleAlbumResult(data);
                break;
            case PhotoHelper.REQUEST_CAMERA:
                handleCameraResult(data);
                break;
            case PhotoHelper.REQUEST_CROP:
                handlePhotoResult(data);
                break;
        }
    }

    /** Pictures picked from the album go into the content where the cursor is. */
    protected void handleAlbumResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (isCollectionEmpty(paths)) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        contentEditor.insertImages(uris);
    }

    protected void handleCameraResult(Intent data) {
        Uri uri = imagePicker.getOutputUri();
        if (uri != null) {
            contentEditor.insertImage(uri);
        }
    }

    /** A cropped picture; the plain writer crops none. */
    protected void handlePhotoResult(Intent data) {
    }

    /**
     * Offers back the first post of this kind whose send failed (it stays queued in ERROR) and
     * takes it off the queue. Nothing is offered while editing.
     */
    protected void checkDraft() {
        if (requestCode == UIWriterActivity.REQUEST_EDIT) {
            return;
        }
        final ApiTaskDao apiTaskDao = DatabaseHelper.getChatDao();
        List<RequestTaskManager.Task> tasks = apiTaskDao.findByName(getSubmitUrl());
        if (isCollectionEmpty(tasks)) {
            return;
        }
        RequestTaskManager.Task task = null;
        for (RequestTaskManager.Task item : tasks) {
            if (item.params != null && item.status == RequestTaskManager.Task.TaskStatus.ERROR && isDraftMode(item)) {
                task = item;
                break;
            }
        }
        if (task == null) {
            return;
        }
        hideKeyboard(task);
        final RequestTaskManager.Task removeTask = task;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                apiTaskDao.remove(removeTask);
                return null;
            }
        });
    }

    /** Whether a failed task is a draft of this writer. */
    protected boolean isDraftMode(RequestTaskManager.Task task) {
        return task.params != null;
    }

    /** Fills the form from a failed task's params. */
    protected void hideKeyboard(RequestTaskManager.Task task) {
        if (task.params == null) {
            return;
        }
        titleEdit.setText(task.params.getString("title"));
        contentEditor.setHtml(task.params.getString("content"));
        if (task.params.containsKey("club_id")) {
            Club draftClub = new Club();
            draftClub.setId(task.params.getInt("club_id"));
            draftClub.setName(task.params.getString("interest_name"));
            club = draftClub;
            bindClub();
        }
    }

    protected void clearContent() {
        titleEdit.setText("");
        contentEditor.reset();
    }

    protected String getSubmitUrl() {
        return getVoice() != null ? POST_SET_VOICE_URL : POST_SET_URL;
    }

    /**
     * Queues the post (or the edit of post) and closes the writer; the queue's handler tells the
     * result.
     */
    public void publish() {
        if (isAnonymous()) {
            showToast("请输入内容");
            return;
        }
        RequestParams params = RequestParams.create();
        if (requestCode == UIWriterActivity.REQUEST_EDIT && post != null) {
            params.put("post_id", post.getId());
        }
        if (club != null) {
            params.put("club_id", club.getId());
            params.put("interest_name", club.getName());
        }
        params.put("title", getTitle());
        params.put("content", getContent());
        Voice voice = getVoice();
        if (voice != null) {
            params.put("voice", toUpload(voice.getUrl()));
            params.put("cover_index", voice.getCover_index());
            params.put("time", voice.getTime());
            if (!TextUtils.isEmpty(voice.getIcon())) {
                params.put("icon", toUpload(voice.getIcon()));
            }
        }
        List<String> options = getImageUrls();
        if (!isCollectionEmpty(options)) {
            params.put("option[]", options);
            params.put("prize", getLinkUrl());
            params.put("partake_gold", getTopicName());
            params.put("hours", getLocationName());
        }
        Niuren.apimanager.enqueue(RequestTaskManager.newTask(getSubmitUrl(), params, new StakeDetailLauncher()));
        KeyboardUtils.hideKeyboard(getView());
        getActivity().finish();
    }

    /** A local file is uploaded; anything else (a URL) is sent as it is. */
    private static Object toUpload(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : path;
    }

    @Override
    public void submit() {
        publish();
    }

    @Override
    public List<Object> getAttachments() {
        List<Object> attachments = new ArrayList<>();
        Voice voice = getVoice();
        if (voice != null) {
            attachments.add(voice);
        }
        List<String> urls = getImageUrls();
        if (urls != null) {
            attachments.addAll(urls);
        }
        return attachments;
    }

    @Override
    public String getTitle() {
        return titleEdit == null ? null : titleEdit.getText().toString().trim();
    }

    @Override
    public String getContent() {
        // The editor gives Android's paragraph HTML; posts carry it without the <p> wrappers (as
        // comments do), pictures stay as <img> tags.
        return contentEditor == null ? null : HtmlUtils.cleanContent(contentEditor.getHtml()).trim();
    }

    @Override
    public EditorView getEditor() {
        return contentEditor;
    }

    @Override
    public Voice getVoice() {
        return null;
    }

    /** The rows a post carries besides its content: a vote's options. None here. */
    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public String getTopicName() {
        return null;
    }

    @Override
    public String getLocationName() {
        return null;
    }

    @Override
    public Club getClub() {
        return club;
    }

    /** True when there is nothing to send. */
    @Override
    public boolean isAnonymous() {
        return TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getContent());
    }

    @Override
    public EditText getContentEditText() {
        View focus = contentEditor == null ? null : contentEditor.findFocus();
        return focus instanceof EditText ? (EditText) focus : null;
    }
}
