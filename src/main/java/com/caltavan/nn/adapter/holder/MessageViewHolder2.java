/*
 * Binds one chat message into a list row: reset() fills the timestamp, text, avatar and an
 * optional picture, and shows the sending or failure indicators. It hides the timestamp when the
 * previous message is close in time. Picture rows are sized from the message's image tag before
 * loadContentImage starts a Glide request. matchCoverSize and matchShadowSize copy that size to
 * the cover and shadow views laid over the picture. onClick sends avatar taps to the sender's home
 * page, state taps to a RestoreMessageWindow, and picture taps to a preview started from the
 * cover's screen bounds. Several views are null-checked because findViewById returns null when the
 * inflated row lacks them.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.MessageAdapter4;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.ImagePreviewFragment;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.RestoreMessageWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;

public class MessageViewHolder2 extends BaseImageViewHolder<Message, MessageAdapter4> {
    public TextView timeText;
    public TextView contentText;
    public ImageView avatarImage;
    public View loadingView;
    public View stateView;
    public ImageView contentImage;
    public ImageView contentImageCover;
    public ImageView contentImageCoverShadow;
    private int imageMargin;
    /**
     * The gap must be strictly greater than this value for the time to show: with 3, messages 3
     * minutes apart share one timestamp, while 4 minutes apart show it again.
     */
    public int intervalMinutes = 3; //间隔多少分钟才显示消息时间

    public MessageViewHolder2(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public MessageViewHolder2(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    protected void initViews(View itemView) {
        timeText = itemView.findViewById(R.id.time);
        contentText = itemView.findViewById(R.id.content);
        avatarImage = itemView.findViewById(R.id.image);
        loadingView = itemView.findViewById(R.id.loading);
        stateView = itemView.findViewById(R.id.state);
        contentImage = itemView.findViewById(R.id.content_image);
        contentImageCover = itemView.findViewById(R.id.content_image_cover);
        contentImageCoverShadow = itemView.findViewById(R.id.content_image_cover_shadow);
        // Used only as the bottom padding of the last row in the list.
        imageMargin = (int) itemView.getResources().getDimension(R.dimen.ui_margin);

        // The state view is optional, but the avatar is assumed to exist in every row layout.
        if (stateView != null)
            stateView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    @Override
    public void reset() {
        // The holder is recycled, so the cover from the previous binding is hidden until the new
        // picture has actually loaded.
        if (contentImageCover != null)
            contentImageCover.setVisibility(View.GONE);
        Message message = getData();
        // The text is always set here, and whether it is visible is decided further down from the
        // neighbouring message.
        timeText.setText(formatMessageTime(message.getCreated_at()));
        String content = message.getContent();
        if (contentText != null)
            contentText.setText(content);
        if (contentImage != null) {
            contentImage.setOnClickListener(this);
            if (!TextUtils.isEmpty(message.getImage()) && message.imageHtmlTag != null) {
                ImgHtmlTag imgHtmlTag = message.imageHtmlTag;
                // With no usable size in the tag, the picture gets a square 140dp box.
                if (imgHtmlTag.height() == 0 || imgHtmlTag.height() == 0) { //显示一个占位图
                    ViewGroup.LayoutParams contentImageParams = contentImage.getLayoutParams();
                    contentImageParams.height = DensityUtils.dpToPx(getActivity(), 140);
                    contentImageParams.width = contentImageParams.height;
                    contentImage.setLayoutParams(contentImageParams);
                    // The cover and shadow copy contentImage's layout params, so they must be
                    // sized after those params are set.
                    matchCoverSize();
                    matchShadowSize();
                    // The request is overridden to the computed box, so Glide decodes at display
                    // size.
                    loadContentImage(getFragment(), message.getImage(), contentImage, contentImageParams.width, contentImageParams.height);
                } else { //显示图片
                    // For portrait or square pictures the height is fixed at 140dp and the width
                    // follows the aspect ratio inside the padding. For example, 140dp = 420px with
                    // no padding and a 300x600 tag gives a scale of 0.7 and a width of
                    // round(300*0.7) = 210px.
                    if (imgHtmlTag.height >= imgHtmlTag.width) { //高度不小于宽度
                        ViewGroup.LayoutParams contentImageParams = contentImage.getLayoutParams();
                        contentImageParams.height = DensityUtils.dpToPx(getActivity(), 140);
                        float scale = (float) (contentImageParams.height - contentImage.getPaddingTop() - contentImage.getPaddingBottom()) / imgHtmlTag.height;
                        contentImageParams.width = Math.round(imgHtmlTag.width * scale) + contentImage.getPaddingLeft() + contentImage.getPaddingRight();
                        contentImage.setLayoutParams(contentImageParams);
                        matchCoverSize();
                        matchShadowSize();
                        loadContentImage(getFragment(), message.getImage(), contentImage, contentImageParams.width, contentImageParams.height);
                    } else { //高度小于宽度
                        // For landscape pictures the width is fixed instead. A 600x300 tag in a
                        // 420px box gives a scale of 0.7 and a height of 210px.
                        ViewGroup.LayoutParams contentImageParams = contentImage.getLayoutParams();
                        contentImageParams.width = DensityUtils.dpToPx(getActivity(), 140);
                        float scale = (float) (contentImageParams.width - contentImage.getPaddingLeft() - contentImage.getPaddingRight()) / imgHtmlTag.width;
                        contentImageParams.height = Math.round(imgHtmlTag.height * scale) + contentImage.getPaddingTop() + contentImage.getPaddingBottom();
                        contentImage.setLayoutParams(contentImageParams);
                        matchCoverSize();
                        matchShadowSize();
                        loadContentImage(getFragment(), message.getImage(), contentImage, contentImageParams.width, contentImageParams.height);
                    }
                }
            }
        }
        String icon = message.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            loadImage(avatarImage, icon);
        }
        // Only sent-message layouts have a loading view, and stateView is assumed present whenever
        // it is. A sending message shows the spinner, a failed one shows the state icon, and any
        // other hides both.
        if (loadingView != null) {
            if (message.isSending()) {
                loadingView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                if (message.isSendFail()) {
                    stateView.setVisibility(View.VISIBLE);
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }
        }
        // The shadow dims the picture while the message is sending or has failed. It is applied
        // again in onResourceReady because the load can finish after this call.
        if (contentImageCoverShadow != null) {
            if (message.isSending() || message.isSendFail())
                contentImageCoverShadow.setVisibility(View.VISIBLE);
            else contentImageCoverShadow.setVisibility(View.GONE);
        }

        // The first row always shows its time. Other rows compare with the adapter's previous
        // item, and a zero or negative gap (including unparsable times, which count as 0) hides
        // it.
        int position = getLayoutPosition();
        if (position == 0) {
            timeText.setVisibility(View.VISIBLE);
        } else {
            Message lastMessage = getAdapter().getItem(position - 1);
            Message currentMessage = getData();
            int minutes = getMinutesBetween(lastMessage.getCreated_at(), currentMessage.getCreated_at());
            if (minutes > intervalMinutes)
                timeText.setVisibility(View.VISIBLE);
            else
                timeText.setVisibility(View.GONE);
        }
        // Padding is reset to 0 on every other row because a recycled holder may last have been
        // the final row.
        if (position == getAdapter().size() - 1) {
            itemView.setPadding(0, 0, 0, imageMargin);
        } else itemView.setPadding(0, 0, 0, 0);
    }

    /**
     * Both listener callbacks return false, so Glide still applies its usual handling of the
     * result to the target. The cover is revealed only on success.
     */
    private void loadContentImage(Fragment fragment, String url, ImageView imageView, int width, int height) {
        com.bumptech.glide.Glide
                .with(fragment)
                .load(url)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (contentImageCover != null)
                            contentImageCover.setVisibility(View.VISIBLE);
                        if (contentImageCoverShadow != null) {
                            // The message is read when the load completes, so the shadow follows
                            // whatever the holder is bound to at that moment.
                            Message message = getData();
                            if (message.isSending() || message.isSendFail())
                                contentImageCoverShadow.setVisibility(View.VISIBLE);
                            else contentImageCoverShadow.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * The preview opened by onClick reads its target size from the cover's params, so these must
     * stay in step with contentImage.
     */
    private void matchCoverSize() {
        ViewGroup.LayoutParams contentImageParams = contentImage.getLayoutParams();
        ViewGroup.LayoutParams contentImageCoverParams = contentImageCover.getLayoutParams();
        contentImageCoverParams.width = contentImageParams.width;
        contentImageCoverParams.height = contentImageParams.height;
        contentImageCover.setLayoutParams(contentImageCoverParams);
    }

    private void matchShadowSize() {
        if (contentImageCoverShadow != null) {
            ViewGroup.LayoutParams contentImageParams = contentImage.getLayoutParams();
            ViewGroup.LayoutParams contentImageCoverParams = contentImageCoverShadow.getLayoutParams();
            contentImageCoverParams.width = contentImageParams.width;
            contentImageCoverParams.height = contentImageParams.height;
            contentImageCoverShadow.setLayoutParams(contentImageCoverParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // The profile page is opened with a User that carries only the sender id.
                int uid = getData().getSend_by_user_id();
                User user = new User();
                user.setId(uid);
                UserHomeFragment.openUserMessage(getActivity(), user);
                break;
            case R.id.state:
                // The holder's fragment must be a UIChatFragment, or this cast throws
                // ClassCastException.
                new RestoreMessageWindow((UIChatFragment) getFragment(), getData()).show();
                break;
            case R.id.content_image:
                String image = getData().getImage();
                int[] position = new int[2];
                // The cover's screen position and layout size are passed as the thumbnail bounds
                // the preview starts from.
                contentImageCover.getLocationOnScreen(position);
                ViewGroup.LayoutParams contentImageCoverParams = contentImageCover.getLayoutParams();
                int targetDefRadius = DensityUtils.dpToPx(getActivity(), 5);

                int targetWidth = contentImageCoverParams.width;
                int targetHeight = contentImageCoverParams.height;
                Rect targetRadius = new Rect();
                // A missing loading view marks a received-message layout, so only one side of the
                // target gets the 5dp corner radius.
                if (loadingView == null) //接收
                    targetRadius.left = targetDefRadius;
                else //发送
                    targetRadius.right = targetDefRadius;
                ImagePreviewFragment.startFromThumbnail(getActivity(), image, position, targetWidth, targetHeight, targetRadius);
                break;
        }
    }

    /**
     * Returns the whole minutes from date1 to date2 as counted by Joda, so "10:00:00" to
     * "10:03:59" gives 3. It returns 0 when either string is empty or fails to parse.
     */
    private int getMinutesBetween(String date1, String date2) {
        int minutes = 0;
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return minutes;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = sdf.parse(date1);
            toDate = sdf.parse(date2);
            DateTime from = new DateTime(fromDate);
            DateTime to = new DateTime(toDate);
            Minutes minutesBetween = Minutes.minutesBetween(from, to);
            minutes = minutesBetween.getMinutes();
        } catch (Exception e) {
            return minutes;
        }
        return minutes;
    }


    /**
     * Compares calendar days rather than elapsed hours: the message is parsed to its date only,
     * and today's date string is rebuilt into a DateTime at midnight. A difference of 0 gives the
     * today prefix with HH:mm, and 1 gives the yesterday prefix. Any other difference, including a
     * future day, gives "yyyy-MM-dd HH:mm" with the seconds dropped. Any exception, such as a null
     * or malformed source, returns the source unchanged.
     */
    public static String formatMessageTime(String source) {
        String result;
        SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            result = "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date messageDate = format.parse(source);
            Date now = new Date();//系统当前时间
            String dateString = format.format(now);
            DateTime messageDay = new DateTime(messageDate);
            DateTime currentDay = new DateTime(dateString);
            Days days = Days.daysBetween(messageDay, currentDay);
            int dayInt = days.getDays();
            if (dayInt == 0) {
                result = "今天 " + formatHourMinute(new DateTime(minuteFormat.parse(source)));
            } else if (dayInt == 1) {
                result = "昨天 " + formatHourMinute(new DateTime(minuteFormat.parse(source)));
            }
            if (result == null || result.isEmpty()) {
                result = minuteFormat.format(minuteFormat.parse(source));
            }
        } catch (Exception ignored) {
            result = source;
        }
        return result;
    }

    /**
     * Zero-pads both fields, so 9 hours and 5 minutes become "09:05".
     */
    private static String formatHourMinute(DateTime dateTime) {
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        String hourStr;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }
        if (minute < 10) {
            return hourStr + ":0" + minute;
        } else {
            return hourStr + ":" + minute;
        }
    }

}
