/*
 * Lets the user give a voice post a cover picture, and restores an unsent voice post from the
 * stored request queue. onCreate takes the passed Voice, or a blank one, and gives it a random
 * built-in cover; onCreateView shows that cover and, once the voice has a path, an AudioWidget.
 * Tapping the cover opens a picker whose album or camera result is cropped, and the crop becomes
 * coverPath, which getVoice copies into the voice as its icon. checkDraft finds a failed voice
 * upload, loads its fields into the editor and deletes that queued task.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;
import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.audio.MediaUtils;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.post.ApiTaskDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.ui.common.AudioWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Voice Editor
 */
public class UIWriterVoiceFragment extends PostWriteFragment {

    @Bind(R.id.delete)
    public ImageView delete;
    @Bind(R.id.voice_cover)
    public ImageView voice_cover;
    @Bind(R.id.voice_cover_add_hint)
    public TextView voice_cover_add_hint;
    @Bind(R.id.voice_cover_view)
    public ImageView voice_cover_view;

    /**
     * Built-in cover images, indexed by the voice's cover index minus one.
     */
    private int[] coverResIds = AudioWidget.COVER_IMAGES;
    private Voice voice;
    /**
     * Path of the cropped picture the user chose, or null when none is set; getVoice writes it
     * into the voice as its icon.
     */
    private String coverPath;
    /**
     * Argument key under which callers pass a serialized Voice; when it is absent, a new empty
     * voice is used.
     */
    public static final String VOICE_ARG_KEY = "voice";
    private AudioWidget audioWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must return a bundle here, since it is read without a null check.
        voice = (Voice) bundle.getSerializable(VOICE_ARG_KEY);
        if (voice == null) {
            voice = new Voice();
        }

        // random cover index in 1..coverResIds.length
        Random random = new Random();
        // With five images, nextInt yields 0 to 4, the modulus by five leaves that unchanged, and
        // adding one gives 1 to 5, matching the minus one applied in onCreateView. An empty image
        // array would make nextInt throw. This replaces any cover index the passed voice carried.
        int coverIndex = random.nextInt(coverResIds.length) % (coverResIds.length - 1 + 1) + 1;
        voice.setCover_index(coverIndex);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_write_voice, container, false);
        // initViews runs before ButterKnife.bind, so on the first creation the bound fields are
        // still null while initViews runs.
        initViews(view);
        ButterKnife.bind(this, view);
        voice_cover.setImageResource(coverResIds[voice.getCover_index() - 1]);
        View audioWidgetView = view.findViewById(R.id.audio_widget);
        // getVoice returns null until the voice has a path, so a new post gets no audio widget.
        if (getVoice() != null) {
            audioWidget = new AudioWidget(audioWidgetView);
            audioWidget.updateVoice(getVoice());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the widget is released together with the view it
        // wraps.
        ButterKnife.unbind(this);
        if (audioWidget != null)
            audioWidget.release();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewTreeObserver observer = view.getViewTreeObserver();
        // On the first layout pass the listener detaches itself, but skips that step when the
        // activity is gone or finishing or the observer is no longer alive;
        // removeOnGlobalLayoutListener exists from API 16, and older versions use the deprecated
        // name.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || !observer.isAlive()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @Override
    public Voice getVoice() {
        // Returns null when there is no voice path. When the path names an existing file, each
        // call refreshes the voice with the current coverPath as icon, the file length in bytes
        // and the duration from MediaUtils; otherwise the voice comes back unchanged.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            return null;
        }
        File file = new File(voice.getUrl());
        if (file.isFile()) {
            voice.setIcon(coverPath);
            voice.setSize(file.length());
            voice.setTimeMs(MediaUtils.getDuration(voice.getUrl()));
        }

        return voice;
    }

    @Override
    public boolean isAnonymous() {
        // True only when the title, the content and the voice path are all empty.
        return TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getContent())
                && (getVoice() == null || TextUtils.isEmpty(getVoice().getUrl()));
    }

    @OnClick({R.id.delete, R.id.voice_cover_view})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The delete button clears the chosen cover; tapping the cover area opens the picture
        // picker.
        switch (v.getId()) {
            case R.id.delete:
                scrollToLabels();
                break;
            case R.id.voice_cover_view:
                submit();
                break;
        }
    }

    @Override
    protected void bindEditorListeners() {
        super.bindEditorListeners();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 of the picker list takes a photo; other items are handled by the base class.
        switch (which) {

            case 0:
                imagePicker.takePhoto();
                break;
            default:
                super.onClick(dialog, which);
                break;
        }
    }

    @Override
    public void submit() {
        int arrays = R.array.picture_selected_add;
        // Shows the picture_selected_add choices; the chosen item comes back through
        // onClick(DialogInterface, int).
        openPicker(arrays);
    }

    @Override
    protected void handleAlbumResult(Intent data) {
        if (data != null) {
            // Only the first picked path is used. It is cropped to 192 by 192, and the crop comes
            // back through handlePhotoResult.
            ArrayList<String> paths = data.getStringArrayListExtra("datas");
            if (paths == null || paths.isEmpty()) {
                return;
            }
            String path = paths.get(0);
            imagePicker.cropImage(Uri.fromFile(new File(path)), 192, 192);
        }
    }

    @Override
    protected void handleCameraResult(Intent data) {
        // The camera wrote to the picker's output URI, so that URI is cropped rather than anything
        // in data.
        Uri cameraUri = imagePicker.getOutputUri();
        if (cameraUri != null) {
            imagePicker.cropImage(cameraUri, 192, 192);
        }
    }

    @Override
    protected void handlePhotoResult(Intent data) {
        if (data != null && data.getData() != null) {
            normalizeHtml(data.getData().getPath());
        }
    }

    /**
     * Records the path as the cover and shows it with Glide, centre-cropped and cached on disk,
     * then shows the delete button and hides the add hint; scrollToLabels reverses each of these
     * steps.
     */
    private void normalizeHtml(String picPath) {
        coverPath = picPath;
        Glide.with(this).load(coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(voice_cover_view);
        delete.setVisibility(View.VISIBLE);
        voice_cover_add_hint.setVisibility(View.GONE);
    }

    private void scrollToLabels() {

        // With coverPath null, the next getVoice call sets the voice icon to null.
        coverPath = null;
        voice_cover_view.setImageDrawable(null);
        delete.setVisibility(View.GONE);
        voice_cover_add_hint.setVisibility(View.VISIBLE);


    }


    @Override
    protected void checkDraft() {
        // Request code 2 skips draft restoration entirely.
        if (requestCode == 2) {
            return;
        }

        final ApiTaskDao apiTaskDao = DatabaseHelper.getChatDao();

        List<RequestTaskManager.Task> tasks = apiTaskDao.findByName("http://club.example/post/top/set_voice");
        if (this.isCollectionEmpty(tasks)) return;
        RequestTaskManager.Task task = null;
        // Takes the first task for the voice endpoint that has params, ended in ERROR and carries
        // a non-empty voice value.
        for (RequestTaskManager.Task item : tasks) {
            if (item.params == null) continue;
            if (item.status != RequestTaskManager.Task.TaskStatus.ERROR) continue;
            if (isDraftMode(item)) {
                task = item;
                break;
            }
        }
        if (task == null) return;
        // Fields are restored on this thread before the task is deleted in the background, so a
        // draft is consumed once it has been loaded.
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

    @Override
    protected boolean isDraftMode(RequestTaskManager.Task task) {
        // A draft counts as a voice post only when its voice parameter reads as a non-empty
        // string.
        String picPath = task.params.getString("voice");
        return !TextUtils.isEmpty(picPath);
    }

    @Override
    protected void hideKeyboard(RequestTaskManager.Task task) {
        if (task.params != null) {
            contentEditor.setHtml(task.params.getString("content"));
            titleEdit.setText(task.params.getString("title"));
            // A stored voice file comes back from the database as a map holding "path".
            Object voiceParams = task.params.get("voice");
            // voice is set in onCreate, so it is not null here.
            voice.setUrl(voiceParams instanceof Map ? ((Map<String, String>) voiceParams).get("path") : task.params.getString("voice"));


            // The club is rebuilt from the stored id and interest name only.
            int id = task.params.getInt("club_id");
            String name = task.params.getString("interest_name");
            Club club = new Club();
            club.setId(id);
            club.setName(name);
            this.club = club;

            String url = null;
            // The stored icon may be a File, a map with a path entry or a plain string; any other
            // type leaves the cover unset.
            Object iconParams = task.params.get("icon");
            if (iconParams instanceof File) {
                File path = (File) iconParams;
                url = path.getPath();
            } else if (iconParams instanceof Map) {
                Map<String, String> path = (Map<String, String>) iconParams;
                url = path.get("path");
            } else if (iconParams instanceof String) {
                url = (String) iconParams;
            }
            if (!TextUtils.isEmpty(url)) {
                normalizeHtml(url);
            }
        }
    }

}
