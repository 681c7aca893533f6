/*
 * Fills one post row in the find feed and opens the post's detail on tap. The row shows author
 * avatar and name, date, source platform, gold, title and excerpt, the first image as a thumbnail,
 * a vote block, an optional voice player, the post's club and a recommendation message. `bind`
 * decides which of these blocks are visible for the given post and keeps the post for `onClick`.
 * An `AudioWidget` is created by `bindAudio` the first time a voice post is bound and reused on
 * later binds of the same holder; binding a non-voice post releases it.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.GoldView;
import com.caltavan.nn.wdget.NRTextView;
import org.ixrovio.transform.CenterCropRoundedTransformation;
import org.ixrovio.transform.CropCircleTransformation;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView userIcon;
    private TextView userName;
    private TextView date;
    private TextView from;
    private GoldView gold;
    private NRTextView statusTitle;
    private NRTextView statusText;
    private ImageView image;
    private CircleImageView interestIcon;
    private ImageView authIcon;
    private TextView interestName;
    private TextView message;
    private Fragment fragment;
    private Post post;
    /**
     * Null until the first voice post with a voice is bound, then kept for the holder's lifetime.
     */
    private AudioWidget audioWidget;

    private View spaceView;

    public PostViewHolder(View itemView, Fragment fragment) {

        super(itemView);

        this.fragment = fragment;

        userIcon = itemView.findViewById(R.id.user_icon);
        userName = itemView.findViewById(R.id.user_name);
        date = itemView.findViewById(R.id.date);
        from = itemView.findViewById(R.id.from);
        gold = itemView.findViewById(R.id.gold);
        statusTitle = itemView.findViewById(R.id.statusTitle);
        statusText = itemView.findViewById(R.id.status_text);
        image = itemView.findViewById(R.id.image);
        interestIcon = itemView.findViewById(R.id.interest_icon);
        interestName = itemView.findViewById(R.id.interest_name);
        message = itemView.findViewById(R.id.message);
        spaceView = itemView.findViewById(R.id.space_view);
        authIcon = itemView.findViewById(R.id.auth_icon2);

        // The whole row is clickable; `onClick` ignores taps until a post has been bound.
        itemView.setOnClickListener(this);

    }


    public void bind(Post post) {

        if (post != null) {

            this.post = post;

            User user = post.getUser();

            if (user != null) {
                if (!TextUtils.isEmpty(user.getNickname()))
                    userName.setText(user.getNickname());

                Glide.with(fragment).load(user.getIcon())
                        .placeholder(R.color.color_image_placeholder)
                        .bitmapTransform(new CropCircleTransformation(fragment.getContext()))
                        .into(userIcon);
            }

            if (!TextUtils.isEmpty(post.getCreatedAt())) {
                date.setText(PostUtils.formatDateString(post.getCreatedAt()));
            }

            String platformName = post.getPlatformName();

            // With no platform name the source label is removed with GONE instead of showing an
            // empty "来自" prefix.
            if (!TextUtils.isEmpty(platformName)) {
                from.setVisibility(View.VISIBLE);
                from.setText("来自" + platformName);
            } else {
                from.setVisibility(View.GONE);
            }

            gold.setColorMode(post.getGold());
            gold.setTextWithAnimation(CommonUtils2.formatCompactNumber(post.getGold()), false);

            // A title takes two lines and leaves two for the excerpt; without a title the excerpt
            // may use four.
            int maxLine;

            if (!TextUtils.isEmpty(post.getName())) {
                statusTitle.setVisibility(View.VISIBLE);
                statusTitle.setText(post.getName());
                statusTitle.setMaxLines(2);
                spaceView.setVisibility(View.VISIBLE);
                maxLine = 2;
            } else {

                spaceView.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
                maxLine = 4;
            }

            String excerpt = PostUtils.getExcerpt(post);

            if (!TextUtils.isEmpty(excerpt)) {
                statusText.setMaxLines(maxLine);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(excerpt);
            } else {
                // The spacer between title and excerpt is hidden whenever the excerpt is empty,
                // even if a title is shown.
                spaceView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

            // When neither title nor excerpt exists, `statusText` is shown again with a fixed
            // placeholder line, so the row never lacks text.
            if (TextUtils.isEmpty(excerpt) && TextUtils.isEmpty(post.getName())) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("分享图片。");
            }

            List<String> urls = PostUtils.getImageUrls(post);

            if (!isNullOrEmpty(urls)) {
                image.setVisibility(View.VISIBLE);
                // Only the first image is shown. The URL gets resize query parameters asking for a
                // filled 60dp square; at density 3, both h_ and w_ become 180.
                String url = String.format("%s?x-oss-process=image/resize,m_fill,h_%s,w_%s",
                        urls.get(0),
                        DensityUtils.dpToPx(fragment.getContext(), 60.0F),
                        DensityUtils.dpToPx(fragment.getContext(), 60.0F));

                Glide.with(fragment).load(url).asBitmap()
                        .into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            PostVoteHelper.bindVoteView(itemView, post, 4, true, null);

            // type 9: voice post
            if (post.getType() == 9) {

                itemView.findViewById(R.id.audio_bar).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.icon_voice_play_bg).setClickable(false);

                Voice voice = post.getVoice();
                ImageView cover = itemView.findViewById(R.id.voice_cover);

                if (voice != null) {
                    long time = voice.getTime();

                    if(TextUtils.isEmpty(voice.getIcon())){
                        // Cover indexes are 1-based: an index of 3 selects `COVER_IMAGES[2]`, and
                        // 0 or a negative index is clamped to the first cover. A voice icon URL,
                        // when present, replaces the built-in cover.
                        int index = voice.getCover_index() - 1;
                        cover.setImageResource(AudioWidget.COVER_IMAGES[(index < 0 ? 0 : index)]);
                    }else{
                        Glide.with(fragment.getContext()).load(voice.getIcon()).asBitmap().centerCrop().into(cover);
                    }

                    String s = formatDuration(time);
                    TextView textView = itemView.findViewById(R.id.time);
                    // The bar starts at zero elapsed time; for a 75-second voice this reads
                    // "00:00/01:15".
                    textView.setText(String.format("00:00/%s", s));
                }

                // `bindAudio` is called even when the voice is null; it then hides the audio
                // widget root.
                bindAudio(post);

            } else {

                // Releasing keeps the same widget instance, which a later voice bind reuses
                // through `bindVoice`.
                if (audioWidget != null) {
                    audioWidget.release();
                }

                itemView.findViewById(R.id.audio_bar).setVisibility(View.GONE);
                itemView.findViewById(R.id.audio_bar).setClickable(false);
                itemView.findViewById(R.id.audio_bar).setEnabled(false);
            }

            Club interest = post.getClub();

            if (interest != null) {
                interestName.setVisibility(View.VISIBLE);
                interestIcon.setVisibility(View.VISIBLE);
                // The club icon is drawn with 3dp rounded corners.
                int i = DensityUtils.dpToPx(fragment.getContext(), 3.0F);
                Glide.with(fragment).load(interest.getIcon()).bitmapTransform(new CenterCropRoundedTransformation(fragment.getContext(), interest.getIcon(), i))
                        .into(interestIcon);
                String interestNameText = interest.getName();

                if (!TextUtils.isEmpty(interestNameText)) {
                    interestName.setText(interestNameText);
                }
            } else {
                interestName.setVisibility(View.GONE);
                interestIcon.setVisibility(View.GONE);
            }

            String reason = post.getReason();

            if (!TextUtils.isEmpty(reason)) {
                // Surrounding whitespace is trimmed before the conversion check, so it neither
                // reaches the view nor affects whether `CommonUtils2.convert` runs.
                String msg = reason.trim();

                if (CommonUtils2.needsConversion(msg)) {
                    msg = CommonUtils2.convert(msg);
                }

                message.setText(msg);
            } else {
                message.setText("");
            }

            // The badge depends on the post's club, so a post without a club never shows it.
            authIcon.setVisibility(interest != null && interest.getIsAuth() == 1 ? View.VISIBLE : View.GONE);

        }

    }

    private void bindAudio(Post post) {

        if (itemView == null) {
            return;
        }

        View findAudioWidgetRoot = itemView.findViewById(R.id.audio_widget);

        if (post == null || post.getVoice() == null) {
            findAudioWidgetRoot.setVisibility(View.GONE);
            return;
        }

        findAudioWidgetRoot.setVisibility(View.VISIBLE);
        // The widget is built once per holder around the `audio_widget` view and rebound with each
        // new voice.
        if (audioWidget == null) {
            audioWidget = new AudioWidget(findAudioWidgetRoot);
        }

        audioWidget.bindVoice(post.getVoice(), false);
    }


    private boolean isNullOrEmpty(Collection<?> collection) {

        return collection == null || collection.isEmpty();

    }

    /**
     * Treats the duration as seconds, converts it to milliseconds and formats minutes and seconds;
     * 75 gives "01:15".
     */
    private static String formatDuration(long duration) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(duration * 1000);
    }


    @Override
    public void onClick(View v) {

        // Navigation uses `fragment.getActivity()`, so both the post and the fragment must be
        // present.
        if (this.post == null || fragment == null) {
            return;
        }

        PostNavigator.openPostDetailFromActivity(fragment.getActivity(), this.post);

    }
}
