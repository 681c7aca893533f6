/*
 * Shows a voice message whose first element is a sound element as a bubble with its duration, and
 * a tap toggles playback through the shared AudioPlayer. A clip with no local path is downloaded
 * once into the cache directory and played from there.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.utils.AudioPlayer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/** A voice clip; the bubble shows its length and plays it when tapped (again: stops). */
public class SoundItem extends ChatMessage {

    public SoundItem(TIMMessage message) {
        this.message = message;
    }

    /** duration in seconds. */
    public SoundItem(long duration, String path) {
        // Builds an outgoing message that holds exactly one sound element with the recorded file
        // and its length.
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void bindView(MessageViewHolder holder, Context context) {
        this.context = context;
        bindCommon(holder);
        if (isRecalled(holder)) return;
        holder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
        holder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        // The duration is followed by a double quote, so a 7-second clip's label ends in 7".
        textView.setText("[语音] " + elem.getDuration() + "\"");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer player = AudioPlayer.getInstance();
                // No local path means the clip lives on the server; its cache file is named by the
                // element's uuid, so every bubble of that clip shares one download.
                final boolean remote = elem.getPath() == null || elem.getPath().isEmpty();
                final String localPath = remote
                        ? new File(v.getContext().getCacheDir(), elem.getUuid()).getAbsolutePath()
                        : elem.getPath();
                final Context ctx = v.getContext();
                // Tapping the clip that is playing stops it; the comparison uses the resolved
                // path, so it also matches cached remote clips.
                if (localPath.equals(player.getPlayingPath())) {
                    player.stop();
                } else if (!remote || new File(localPath).exists()) {
                    player.play(ctx, localPath, null);
                } else {
                    // Only a remote clip that is not cached yet gets here; playback starts once
                    // the download to localPath succeeds.
                    elem.getSoundToFile(localPath, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess() {
                            AudioPlayer.getInstance().play(ctx, localPath, null);
                        }
                    });
                }
            }
        });
        getContentLayout(holder).addView(textView);
    }

    @Override
    public CharSequence getSummary() {
        return "[语音]";
    }
}
