/*
 * Records an audio clip, plays it back, and hands the file path to a listener. Button taps reach
 * one onClick. That method drives an AudioRecorder, an AudioPlayer and an AudioWaveRectView, then
 * switches between fixed UI states such as reset, recording, recording paused, stopped, playing
 * and playback paused. The wave view calls back into getAmplitude while recording and
 * onPlaybackTick while playing. Both callbacks post messages to a Handler, which updates the mm:ss
 * clock or stops recording once the total reaches the five-minute cap. After the required
 * permissions are granted, it offers to resume the first failed voice upload stored in the task
 * database.
 */
package com.caltavan.nn.ui.post;

import android.Manifest;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.audio.AudioPlayer;
import com.caltavan.nn.audio.AudioRecorder;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.post.ApiTaskDao;
import com.caltavan.nn.http.RequestTaskManager.Task;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.AudioWaveRectView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordAudioFragment extends BaseFragment implements AudioWaveRectView.OnAudioWaveListener, EasyPermissions.PermissionCallbacks {
    @Bind(R.id.audio_wave_rect_view)
    public AudioWaveRectView audioWaveRectView;
    @Bind(R.id.close)
    public TextView close;
    @Bind(R.id.ok)
    public TextView ok;
    @Bind(R.id.time)
    public TextView time;
    @Bind(R.id.record)
    public ImageView record;
    @Bind(R.id.play)
    public ImageView play;
    @Bind(R.id.play_text)
    public TextView play_text;
    @Bind(R.id.play_pause)
    public ImageView play_pause;
    @Bind(R.id.play_pause_text)
    public TextView play_pause_text;
    @Bind(R.id.rerecord)
    public ImageView rerecord;
    @Bind(R.id.rerecord_text)
    public TextView rerecord_text;
    @Bind(R.id.record_state_play)
    public ImageView record_state_play;
    @Bind(R.id.record_state_pause)
    public ImageView record_state_pause;
    /**
     * Cap in milliseconds, so 300000 is five minutes; isReachMaxDuration compares the wave view's
     * total time against it.
     */
    private static final long MAX_RECORD_DURATION = 300000;
    /**
     * Reused by updateTimeText to build the clock string without allocating a new buffer on every
     * tick.
     */
    private StringBuffer timeBuffer;
    public static final int MSG_UPDATE_TIME = 0;
    public static final int MSG_RECORD_STOP = 1;
    public static final int MSG_RECORD_PAUSE = 2;
    private AudioRecorder recorder = null;
    private String audioPath = null;
    private AudioPlayer player;
    private OnRecordListener recordListener;

    public static final String TAG = RecordAudioFragment.class.getSimpleName();

    /**
     * The Handler(Callback) constructor attaches to the looper of the thread that constructs the
     * fragment. Returning false lets Handler.handleMessage run afterwards as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTimeText((Long) msg.obj);
                    break;
                case MSG_RECORD_STOP:
                    onRecordStop();
                    break;
                case MSG_RECORD_PAUSE:
                    onRecordPause();
                    break;
            }

            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before resetUi and setOkEnabled, because both dereference the bound
        // fields.
        View view = inflater.inflate(R.layout.ui_record_audio, container, false);
        ButterKnife.bind(this, view);

        resetUi();

        // ok starts disabled until a recording exists, while close is left enabled so the user can
        // leave at once.
        setOkEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestRecordPermission();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releaseResources runs before unbind, so the wave view is still bound when it is stopped.
        releaseResources();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({
            R.id.close,
            R.id.ok,
            R.id.record,
            R.id.play,
            R.id.play_pause,
            R.id.rerecord,
            R.id.record_state_play,
            R.id.record_state_pause
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // With no recording path the fragment simply goes back. Otherwise the user must
                // confirm, and the confirm path finishes the whole activity.
                if(TextUtils.isEmpty(audioPath)){
                    super.goBack();
                }else {
                    showDiscardDialog();
                }
                break;
            case R.id.ok:
                if(TextUtils.isEmpty(audioPath)){
                    ToastUtils.show(getActivity(), "请录音");
                    return;
                }
                if(audioWaveRectView != null){
                    // Integer division truncates, so 2999 ms gives 2 and is rejected, while 3000
                    // ms gives 3 and passes.
                    long times = audioWaveRectView.getTotalTimes() / 1000;
                    if(times < 3){
                        ToastUtils.show(getActivity(), "至少需要录制3秒哦");
                        return;
                    }
                }

                // The recorder and player are stopped and dropped before the path is handed out.
                // audioPath itself is kept for the listener.
                releaseResources();

                if(recordListener != null){
                    recordListener.onRecordFinished(this, audioPath);
                }
                break;
            case R.id.record:
            case R.id.record_state_play:
            case R.id.record_state_pause:
                // toggleRecording moves the recorder one step. refreshRecordState then overrides
                // the UI if that step reached the cap.
                toggleRecording();
                refreshRecordState();
                break;
            case R.id.play:
                // close and ok stay disabled for the whole playback, until a pause or completion
                // enables them again.
                setActionButtonsEnabled(false);
                startPlayback();
                setPlayingUi();
                break;
            case R.id.play_pause:
                setActionButtonsEnabled(true);
                pausePlayback();
                setPlaybackPausedUi();
                refreshRecordState();
                break;
            case R.id.rerecord:
                // Dropping the recorder means the next record tap builds a fresh one. audioPath is
                // not cleared here, so close still asks for confirmation afterwards.
                releaseResources();
                resetUi();
                updateTimeText(0);
                break;
        }
    }

    /**
     * 提示放弃录音对话框
     */
    private void showDiscardDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("取消将清除当前编辑的所有内容,是否继续?");
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    /**
     * 上次发送失败，弹出是否继续的对话框
     */
    private void showResumeDialog(){
        // Looks up stored tasks under a fixed request name and returns silently when there are
        // none.
        final ApiTaskDao taskDao = DatabaseHelper.getChatDao();
        List<Task> list = taskDao.findByName("http://club.example/post/top/set_voice");
        if(isCollectionEmpty(list)){
            return;
        }

        // first failed task that still carries a voice entry
        Task match = null;
        for (Task task2 : list) {
            // A task qualifies only if it has params, status ERROR and a non-empty voice entry.
            // The first such task in list order wins.
            if (task2.params != null && task2.status == Task.TaskStatus.ERROR
                    && !TextUtils.isEmpty(task2.params.getString("voice"))) {
                match = task2;
                break;
            }
        }

        if(match == null){
            return;
        }
        final Task task = match;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您有上次未发送的内容，是否继续编辑?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining deletes the task, so it will not be offered again.
                taskDao.remove(task);
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (recordListener != null) {
                    String audioPath = null;
                    // The voice param may be a File, a Map with a path key, or a plain String. Any
                    // other type leaves audioPath null, and that null is still passed to the
                    // listener.
                    Object voice = task.params.get("voice");
                    if(voice instanceof File){
                        audioPath = ((File)voice).getPath();
                    }else if(voice instanceof Map){
                        audioPath = (String) ((Map) voice).get("path");
                    }else if(voice instanceof String){
                        audioPath = (String) voice;
                    }

                    recordListener.onRecordFinished(RecordAudioFragment.this, audioPath);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Nothing happens below the cap. At the cap, setStoppedUi enables play, rerecord, close and
     * ok, and then setRecordingUi disables record and dims the record toggle. The order matters,
     * because reversing it would leave record enabled past five minutes.
     */
    private void refreshRecordState() {
        if (isReachMaxDuration()) {
            setStoppedUi();
            setRecordingUi();
        }
    }

    private void setRecordingUi() {
        record.setEnabled(false);

        record_state_play.setVisibility(View.VISIBLE);
        record_state_pause.setVisibility(View.GONE);
        record_state_play.setAlpha(0.5f);
        record_state_pause.setAlpha(0.5f);
    }

    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }

        // The wave view is paused only when a player exists, so a tap without a player changes
        // nothing here.
        if (player != null) {
            audioWaveRectView.pause();
        }
    }

    private void startPlayback() {
        // The first play creates a player for the file at audioPath. This needs audioPath to be
        // set, because new File(null) throws. Later plays resume the same player, rewinding to 0
        // if the wave view reports it has reached the end.
        if (player == null) {
            player = new AudioPlayer(getActivity());
            player.setUri(Uri.fromFile(new File(audioPath)));
            player.start();
        } else {
            if(audioWaveRectView.isAtEnd()){
                player.seekTo(0);
            }
            player.resume();
        }

        audioWaveRectView.startPlayback();
    }

    private void toggleRecording() {
        // Any player is stopped and discarded first, so playback never overlaps recording and the
        // next play reopens the file.
        if (player != null) {
            player.stop();
            player = null;
        }

        if (recorder == null) {
            recorder = new AudioRecorder();
        }

        // Moves through STOP to RECORDING to PAUSH and back to RECORDING. close and ok are enabled
        // only while the recording is paused.
        switch (recorder.getState()) {
            case STOP:
                setActionButtonsEnabled(false);
                startRecording();
                setPausedUi();
                break;
            case RECORDING:
                setActionButtonsEnabled(true);
                pauseRecording();
                setStoppedUi();
                break;
            case PAUSH:
                setActionButtonsEnabled(false);
                resumeRecording();
                setPausedUi();
                break;

        }
    }

    private void setActionButtonsEnabled(boolean enable) {
        setCloseEnabled(enable);
        setOkEnabled(enable);
    }

    private void setCloseEnabled(boolean enable) {
        close.setEnabled(enable);

        // Both enabled and disabled colours are packed ARGB ints passed straight to setTextColor.
        // setOkEnabled uses the same pair.
        int color = enable ? -11610681 : -2040359;
        close.setTextColor(color);
    }

    private void setOkEnabled(boolean enable) {
        ok.setEnabled(enable);

        int color = enable ? -11610681 : -2040359;
        ok.setTextColor(color);
    }

    private void resetUi() {
        record.setEnabled(true);

        play.setVisibility(View.VISIBLE);
        play.setEnabled(false);
        play.setAlpha(0.5f);
        play_text.setVisibility(View.VISIBLE);
        play_text.setAlpha(0.5f);
        play_pause.setVisibility(View.GONE);
        play_pause_text.setVisibility(View.GONE);
        record_state_play.setVisibility(View.VISIBLE);
        record_state_pause.setVisibility(View.GONE);
        record_state_play.setAlpha(1.0f);
        record_state_pause.setAlpha(1.0f);
        rerecord.setEnabled(false);
        rerecord.setAlpha(0.5f);
        rerecord_text.setAlpha(0.5f);
    }

    private void setPausedUi() {
        record.setEnabled(true);

        play.setVisibility(View.VISIBLE);
        play.setEnabled(false);
        play.setAlpha(0.5f);
        play_text.setVisibility(View.VISIBLE);
        play_text.setAlpha(0.5f);
        play_pause.setVisibility(View.GONE);
        play_pause_text.setVisibility(View.GONE);
        record_state_play.setVisibility(View.GONE);
        record_state_pause.setVisibility(View.VISIBLE);
        record_state_play.setAlpha(1.0f);
        record_state_pause.setAlpha(1.0f);
        rerecord.setEnabled(false);
        rerecord.setAlpha(0.5f);
        rerecord_text.setAlpha(0.5f);
    }

    private void setStoppedUi() {
        setActionButtonsEnabled(true);
        record.setEnabled(true);

        play.setVisibility(View.VISIBLE);
        play.setEnabled(true);
        play.setAlpha(1.0f);
        play_text.setVisibility(View.VISIBLE);
        play_text.setAlpha(1.0f);
        play_pause.setVisibility(View.GONE);
        play_pause_text.setVisibility(View.GONE);
        record_state_play.setVisibility(View.VISIBLE);
        record_state_pause.setVisibility(View.GONE);
        record_state_play.setAlpha(1.0f);
        record_state_pause.setAlpha(1.0f);
        rerecord.setEnabled(true);
        rerecord.setAlpha(1.0f);
        rerecord_text.setAlpha(1.0f);
    }

    /**
     * play's enabled state and alpha are left untouched, so they keep the values set by
     * setStoppedUi before playback began.
     */
    private void setPlaybackPausedUi() {
        record.setEnabled(true);

        play.setVisibility(View.VISIBLE);
        play_text.setVisibility(View.VISIBLE);
        play_pause.setVisibility(View.GONE);
        play_pause_text.setVisibility(View.GONE);
        record_state_play.setVisibility(View.VISIBLE);
        record_state_pause.setVisibility(View.GONE);
        record_state_play.setAlpha(1.0f);
        record_state_pause.setAlpha(1.0f);
        rerecord.setEnabled(true);
        rerecord.setAlpha(1.0f);
        rerecord_text.setAlpha(1.0f);
    }

    private void setPlayingUi() {
        record.setEnabled(false);

        play.setVisibility(View.GONE);
        play_text.setVisibility(View.GONE);
        play_pause.setVisibility(View.VISIBLE);
        play_pause_text.setVisibility(View.VISIBLE);
        record_state_play.setVisibility(View.VISIBLE);
        record_state_pause.setVisibility(View.GONE);
        record_state_play.setAlpha(0.5f);
        record_state_pause.setAlpha(0.5f);
        rerecord.setEnabled(false);
        rerecord.setAlpha(0.5f);
        rerecord_text.setAlpha(0.5f);
    }

    public void startRecording() {
        // The file name is a local-time stamp at one-second resolution. Starting again from STOP
        // therefore writes a new file and replaces audioPath.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        audioPath = Niuren.getAudioPath() + File.separator + sdf.format(new Date()) + ".aac";
        recorder.setOutputFile(new File(audioPath));
        recorder.start();
        audioWaveRectView.setMaxAmplitude(5000);
        // Registering this fragment makes the wave view pull amplitude through getAmplitude while
        // it records.
        audioWaveRectView.setOnAudioWaveListener(this);
        audioWaveRectView.startRecording();
    }

    public void pauseRecording() {
        recorder.pause();
        audioWaveRectView.pause();
    }

    public void resumeRecording() {
        recorder.resume();
        // pauseAtEnd is called before resume, in that order, on every resume.
        audioWaveRectView.pauseAtEnd();
        audioWaveRectView.resume();
    }

    /**
     * Stops the wave view, the recorder and the player and drops the recorder and the player.
     * audioPath is left as it is.
     */
    public void releaseResources() {
        // After ButterKnife.unbind the bound fields are null, so these null checks let later
        // callbacks run safely once the view is gone.
        if (audioWaveRectView != null) {
            audioWaveRectView.stop();
        }

        if (player != null) {
            player.stop();
            player = null;
        }

        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public int getAmplitude(long totalTimes) {
        // With no recorder the method returns 0 and posts nothing.
        int amplitude = 0;
        if (recorder != null) {
            amplitude = recorder.getAmplitude();

            // Once the total reaches the cap, a pause message is posted instead of a clock update,
            // so the clock stops at 05:00.
            if (isReachMaxDuration()) {
                handler.sendMessage(handler.obtainMessage(MSG_RECORD_PAUSE));
            }else {
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_TIME, totalTimes));
            }
        }

        return amplitude;
    }

    @Override
    public void onPlaybackTick(long totalTimes, boolean complete) {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_TIME, totalTimes));
        if(complete){
            // On completion the buttons are restored directly in this callback instead of through
            // the handler, so it relies on being called on a thread allowed to touch views.
            setActionButtonsEnabled(true);
            setPlaybackPausedUi();
            refreshRecordState();
        }
    }

    public boolean isReachMaxDuration() {
        return audioWaveRectView != null && audioWaveRectView.getTotalTimes() >= MAX_RECORD_DURATION;
    }

    private void updateTimeText(long millisecond) {
        // The capacity of 5 fits mm:ss. Clearing the buffer keeps the previous text from leaking
        // into the new value.
        if (timeBuffer == null) {
            timeBuffer = new StringBuffer(5);
        } else {
            timeBuffer.delete(0, timeBuffer.length());
        }

        long minute = toMinutes(millisecond);
        long second = toSeconds(millisecond);

        // Example: 125000 ms gives minute 2 and second 5, and zero padding yields 02:05.
        if (minute < 10) {
            timeBuffer.append("0");
        }
        timeBuffer.append(minute).append(":");

        if (second < 10) {
            timeBuffer.append("0");
        }
        timeBuffer.append(second);

        // Clock messages can arrive after onDestroyView has cleared the field, so the text is set
        // only while time is bound.
        if (time != null) {
            time.setText(timeBuffer.toString());
        }
    }

    private void onRecordStop() {
        refreshRecordState();

        if (audioWaveRectView != null) {
            audioWaveRectView.pause();
        }

        if (recorder != null) {
            recorder.stop();
        }
    }

    private void onRecordPause() {
        // This runs on the handler after the cap is hit. It fixes the final UI, then pauses both
        // the wave view and the recorder so the file stops growing.
        refreshRecordState();

        if (audioWaveRectView != null) {
            audioWaveRectView.pause();
        }

        if (recorder != null) {
            recorder.pause();
        }
    }

    public long toMinutes(long millisecond) {
        // Whole minutes, truncated. 300000 ms gives 5.
        return millisecond / 1000 / 60;
    }

    public long toSeconds(long millisecond) {
        // Remaining whole seconds within the minute. 125000 ms gives 125 % 60 = 5.
        return (millisecond / 1000) % 60;
    }

    public interface OnRecordListener {
        void onRecordFinished(BaseFragment fragment, String audioPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so EasyPermissions can call onPermissionsGranted,
        // onPermissionsDenied and any AfterPermissionGranted method for REQUEST_CODE.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static final int REQUEST_CODE = 101;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("TAG","onPermissionsDenied: 0k");
        // When only part of the set was granted, the resume dialog is still posted from here.
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            // requestRecordPermission runs again and shows the dialog once all are granted.
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showResumeDialog();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The fragment leaves only if a permission was permanently denied. Otherwise it stays
        // without recording access.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            goBack();
        }
        Log.e("TAG","onPermissionsDenied: 狗带");

    }

    @AfterPermissionGranted(REQUEST_CODE)
    public void requestRecordPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // All four permissions must be held. Otherwise a rationale dialog is shown and the request
        // uses REQUEST_CODE, which ties the grant back to this method.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    showResumeDialog();
                }
            });
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_CODE, perms);
        }
    }
}
