/*
 * Central playback controller for Voice items. play, pause, stop and seek do not act directly:
 * they wrap the Voice and the wanted action in a serializable PlaybackTask inside an Intent and
 * hand it to the static loop service. dispatch runs the matching handle method for a task. The
 * handle methods drive a single AudioPlayer and track the current Voice. preparePlayer attaches a
 * listener that copies player state onto that Voice and forwards play, pause, stop, error and
 * progress events to the registered listeners. The class also requests music audio focus and
 * offers mm:ss time helpers.
 */
package com.caltavan.nn.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.caltavan.nn.LoopService;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.ui.event.NetworkState;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlaybackManager implements AudioManager.OnAudioFocusChangeListener {
    private Niuren context;

    /**
     * Callbacks fanned out from the player listener built in preparePlayer. Each one receives the
     * Voice that is current when the event arrives.
     */
    public static interface PlaybackListener {
        void onPlay(Voice voice);

        void onProgress(Voice voice, long max, long progress);

        void onPause(Voice voice);

        void onStop(Voice voice);
    }

    AudioManager am;

    public AudioPlaybackManager(Niuren context) {
        this.context = context;
        am = (AudioManager) this.context.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
    }

    public PlayState getState() {
        return player == null ? PlayState.STOP : player.getState();
    }

    private void setVoiceState(PlayState state) {
        if (currentVoice != null) {
            currentVoice.setState(state);
        }
    }

    public Voice getCurrentVoice() {
        return currentVoice;
    }
    /**
     * Nothing is played here: the task travels in the Intent extras "what" and "task", which is
     * why PlaybackTask is Serializable. pause, stop and seek below differ only in the action they
     * put into the task.
     */
    public final void play(Voice voice) {
        Intent intent = new Intent(context, LoopService.class);
        intent.putExtra("what", LoopService.MSG_AUDIO_TASK);
        intent.putExtra("task", new PlaybackTask(voice, PlayState.PLAY));
        Niuren.loopService.dispatchIntent(intent);
    }

    public final void pause(Voice voice) {
        Intent intent = new Intent(context, LoopService.class);
        intent.putExtra("what", LoopService.MSG_AUDIO_TASK);
        intent.putExtra("task", new PlaybackTask(voice, PlayState.PAUSE));
        Niuren.loopService.dispatchIntent(intent);
    }

    public final void stop(Voice voice) {
        Intent intent = new Intent(context, LoopService.class);
        intent.putExtra("what", LoopService.MSG_AUDIO_TASK);
        intent.putExtra("task", new PlaybackTask(voice, PlayState.STOP));
        Niuren.loopService.dispatchIntent(intent);
    }

    public final void seek(Voice voice) {
        Intent intent = new Intent(context, LoopService.class);
        intent.putExtra("what", LoopService.MSG_AUDIO_TASK);
        intent.putExtra("task", new PlaybackTask(voice, PlayState.SEEK));
        Niuren.loopService.dispatchIntent(intent);
    }

    public final void stopCurrent() {
        Voice voice = getCurrentVoice();
        if (voice != null) {
            stop(voice);
        }
    }

    /**
     * Receiving side of the tasks built above. It runs the handler for the task's action on the
     * calling thread.
     */
    public void dispatch(PlaybackTask task) {
        switch (task.action) {
            case PLAY:
                handlePlay(task.voice);
                break;
            case SEEK:
                handleSeek(task.voice);
                break;
            case PAUSE:
                handlePause(task.voice);
                break;
            case STOP:
                handleStop(task.voice);
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(NetworkState event) {
        if (event.hasExtra()) {

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                //重新获得焦点，
                Log.e("onAudioFocusChange","获得焦点");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                //永久失去焦点
                Log.e("onAudioFocusChange","失去焦点");
                // Only a permanent loss pauses, and only while playing. It calls the player
                // directly, so the voice-state update in handlePause is not made here. Other focus
                // values, such as transient losses, match no case and are ignored.
                if(player!=null&&player.getState()==PlayState.PLAY){
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                //请求焦点失败
                Log.e("onAudioFocusChange","焦点请求失败");

                break;
        }
    }

    /**
     * There are three cases. If the URL matches the current Voice, playback resumes when paused;
     * otherwise start is called, which builds a fresh AudioPlayer from the beginning. If the URL
     * differs, the current Voice is stopped and marked STOP before a new player is prepared. If
     * there is no player or no current Voice, a new player is prepared at once. In every case the
     * given Voice becomes current and is marked PLAY.
     */
    private void handlePlay(Voice voice) {
        requestAudioFocus();
        if (player != null && currentVoice != null) {
            if (currentVoice.getUrl().equals(voice.getUrl())) {
                if (player.getState() == PlayState.PAUSE) {
                    player.resume();
                } else {
                    player.start();
                }
            } else {
                handleStop(currentVoice);
                preparePlayer(toUri(voice.getUrl()));
            }
        } else {
            requestAudioFocus();
            // The player listener reads currentVoice, so it is filled in before preparePlayer when
            // nothing was current.
            if (currentVoice == null) {
                currentVoice = voice;
            }
            preparePlayer(toUri(voice.getUrl()));
        }
        currentVoice = voice;
        setVoiceState(PlayState.PLAY);
    }

    private void handlePause(Voice voice) {
        if (player != null) {
            player.pause();
            setVoiceState(PlayState.PAUSE);
        }
    }

    private void handleStop(Voice voice) {
        if (player != null) {
            player.stop();
            setVoiceState(PlayState.STOP);
        }
    }

    private void handleSeek(Voice voice) {
        if (player != null) {
            // The target position is read from the Voice itself, so callers set it on the Voice
            // before asking for SEEK.
            long position = voice.getCurrentPositionMs();
            player.seekWithLog(position);
        }
    }

    private AudioPlayer player;
    private Voice currentVoice;

    public void requestAudioFocus() {
        if(am!=null) {
            am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        am.abandonAudioFocus(this);
    }

    private void preparePlayer(Uri source) {
        player = new AudioPlayer(context);

        player.setListener(new AudioPlayer.PlayerListener() {

            @Override
            public void onPlay() {
                setVoiceState(PlayState.PLAY);
                for (PlaybackListener listener : listeners) {
                    listener.onPlay(currentVoice);
                }
            }

            @Override
            public void onStop() {
                setVoiceState(PlayState.STOP);
                for (PlaybackListener listener : listeners) {
                    listener.onStop(currentVoice);
                }
            }

            @Override
            public void onPause() {
                setVoiceState(PlayState.PAUSE);
                for (PlaybackListener listener : listeners) {
                    listener.onPause(currentVoice);
                }
            }

            @Override
            public void onError() {
                setVoiceState(PlayState.STOP);
                Log.e("onPlayerError", "onPlayerError");
                for (PlaybackListener listener : listeners) {
                    listener.onStop(currentVoice);
                }
            }

            @Override
            public void onProgress(long duration, long progress) {
                currentVoice.setCurrentPositionMs(progress);
                for (PlaybackListener listener : listeners) {
                    // When the reported duration is zero or negative, the Voice's own length is
                    // sent as max instead; for example, -1 becomes 95000 for a Voice whose
                    // getTimeMs is 95000. The check sits inside the loop, so it only runs when
                    // there is at least one listener.
                    if (duration <= 0) {
                        duration = (int) currentVoice.getTimeMs();
                    }
                    listener.onProgress(currentVoice, duration, progress);
                }
            }

            @Override
            public void onComplete(boolean isFinished) {

            }
        });
        player.setUri(source);
        player.start();
    }

    private Uri toUri(String url) {
        // Any URL starting with "http", which also covers https, is parsed as a web URI.
        // Everything else is treated as a local file path, so /sdcard/a.aac becomes a file URI.
        return url.indexOf("http") == 0 ? Uri.parse(url) : Uri.fromFile(new File(url));
    }

    private ArrayList<PlaybackListener> listeners = new ArrayList<>(5);

    public void addListener(PlaybackListener listener) {
        // Duplicates are detected by equals, so a listener added twice is notified once and
        // removed by a single call.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public static String formatTime(long millisSeconds) {
        return formatTime(new StringBuffer(5), millisSeconds);
    }

    /**
     * The given buffer is cleared and reused, or a new one is made when it is null. Minutes are
     * not capped at 59: 3,725,000 ms gives 62 minutes and 5 seconds, printed as 62:05, while
     * 65,000 ms prints 01:05.
     */
    public static String formatTime(StringBuffer sb, long millisSeconds) {
        if (sb == null) {
            sb = new StringBuffer(5);
        } else {
            sb.delete(0, sb.length());
        }
        long minutes = getMinutes(millisSeconds);
        long seconds = getSeconds(millisSeconds);
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }

    public static long getMinutes(long millisSeconds) {
        return millisSeconds / 1000 / 60;
    }

    public static long getSeconds(long millisSeconds) {
        return millisSeconds / 1000 % 60;
    }

    /**
     * Carries a Voice and an action through Intent extras. The single-argument constructor
     * defaults the action to PLAY.
     */
    public static class PlaybackTask implements Serializable {
        public PlayState action = PlayState.PLAY;
        public Voice voice;

        public PlaybackTask(Voice voice, PlayState action) {
            this.voice = voice;
            this.action = action;
        }

        public PlaybackTask(Voice voice) {
            this(voice, PlayState.PLAY);
        }
    }
}
