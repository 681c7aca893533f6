/*
 * Sends and shows sticker images as chat messages. An outgoing sticker stores its id, name,
 * version, group id and URL as extras, encodes them into a custom element with action 1, and works
 * out the local file path from its group. An incoming message is read by parseJson, which looks
 * the sticker up in StickerRepository to find the same local file. bindView draws the image
 * without a bubble, preferring the local file over the remote URL. When neither is known, it falls
 * back to a text bubble holding the sticker's name, and getText builds the matching "[name]"
 * summary.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Sticker;
import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.http.StickerRepository;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerMessage extends BaseMessage {

    private static final String TAG = "StickerMessage";
    /**
     * url is the remote image address. localPath is the file inside the sticker group's directory,
     * and it is set only when the sticker is known locally.
     */
    private String url;
    private String localPath;

    private StickerImage sticker;
    @Override
    public CharSequence getSummary() {
        return getText();
    }

    public StickerMessage(TIMMessage message) {
        super(message);
    }

    /**
     * The group is rebuilt from its id and version only to locate the sticker in StickerRepository
     * and its directory.
     */
    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        url = getExtra("url");
        String stickerId = getExtra("id");
        String groupId = getExtra("groupid");
        int version = getExtraInt("version");
        Sticker group = new Sticker();
        group.setId(groupId);
        group.setVersion(version);
        sticker = StickerRepository.findImage(group, stickerId);

        // A sticker not found locally leaves localPath unset, so only the remote url can be
        // displayed.
        if(sticker != null) {
            localPath = StickerRepository.getStickerDir(group).getPath() + "/" + sticker.getPath();
        }
    }

    /**
     * Each extra is stored as text, including the version, which parseJson later reads back with
     * getExtraInt.
     */
    public StickerMessage(StickerImage sticker) {
        setAction(1);

        Sticker group = new Sticker();
        group.setId(sticker.getGroupid());
        group.setVersion(sticker.getVersion());
        localPath = StickerRepository.getStickerDir(group).getPath() + "/" + sticker.getPath();

        putExtra("id", sticker.getId());
        putExtra("name", sticker.getName());
        putExtra("version", String.valueOf(sticker.getVersion()));
        putExtra("groupid", sticker.getGroupid());
        putExtra("url", sticker.getUrl());

        message = new TIMMessage();
        final TIMCustomElem body = new TIMCustomElem();
        byte[] data = encodeData();
        body.setData(data);
        message.addElement(body);
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        this.context = context;
        bindCommon(viewHolder);
        // A recalled message has already been drawn by the common binding, so nothing
        // sticker-specific is added.
        if (isRecalled(viewHolder)) return;

        // With an image source, the bubble backgrounds are removed so the sticker stands alone.
        if(!TextUtils.isEmpty(localPath) || !TextUtils.isEmpty(url)) {
            viewHolder.leftMessageLayout.setBackgroundResource(0);
            viewHolder.rightMessageLayout.setBackgroundResource(0);
            // Only the Sending and SendSucc states draw the image. Any other state leaves the
            // content layout as it was, while the status icons are still updated.
            switch (message.status()){
                case Sending:
                    bindImage(viewHolder, localPath);
                    break;
                case SendSucc:
                    bindImage(viewHolder, localPath);
                    break;
            }
            updateStatusView(viewHolder);
        } else {
            // The fallback restores both bubble backgrounds and shows the sticker's name as plain
            // text, at least 50dp wide.
            viewHolder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
            viewHolder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);
            final RelativeLayout messageLayout = getContentLayout(viewHolder);
            final TextView tv = new TextView(context);
            tv.setMinWidth(DensityUtils.dpToPx(context, 50.0F));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(0xFF333333);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);
            tv.setText(getExtra("name"));
            updateStatusView(viewHolder);
            messageLayout.addView(tv);
        }
    }

    /**
     * When there is no plain text, the summary becomes the sticker name in brackets. For a sticker
     * named smile, that gives "[smile]".
     */
    public String getText() {
        String text = getPlainText();
        if(text != null) {
            return text;
        } else {
            return "[" + getExtra("name") + "]";
        }
    }

    @Override
    public void release() {

    }
    /**
     * The image source is chosen from the fields rather than from the argument: the local file
     * when known, otherwise the remote url.
     */
    private void bindImage(MessageViewHolder viewHolder, String url) {
        final RelativeLayout messageLayout = getContentLayout(viewHolder);

        // A 4dp inset is kept only on the outer side of the sender's bubble, while the existing
        // bottom padding is preserved.
        if(isSelf()) {
            int padding = dpToPx(messageLayout.getResources(), 4);
            int bottom = viewHolder.rightMessageLayout.getPaddingBottom();
            viewHolder.rightMessageLayout.setPadding(0, 0, padding, bottom);
        } else {
            int padding = dpToPx(messageLayout.getResources(), 4);
            int bottom = viewHolder.leftMessageLayout.getPaddingBottom();
            viewHolder.leftMessageLayout.setPadding(padding, 0, 0, bottom);
        }

        Context context = messageLayout.getContext();

        final ImageView imageView = new ImageView(context);
        imageView.setClickable(false);
        String image = null;

        // The bitmap is decoded at 120dp square whatever the file's own size.
        int sticker_size = DensityUtils.dpToPx(getContext(), 120.0F);
        if(TextUtils.isEmpty(localPath)) {
            image = this.url;
        } else {
            image = localPath;
        }
        //添加带自定义图片的ImageView
        messageLayout.removeAllViews();
        // This also clears whatever an earlier bind left in the recycled layout. It comes before
        // the load, whose callback can run at once (memory cache) and checks the view is attached.
        messageLayout.addView(imageView);
        com.bumptech.glide.Glide.with(getContext()).load(image).asBitmap().override(sticker_size, sticker_size).listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // If a later bind has replaced this ImageView in the layout, returning true stops
                // Glide from delivering the bitmap to the stale view.
                if (imageView.getParent() != messageLayout) {
                    return true;
                }
                //设置ImageView图片
                imageView.setImageBitmap(resource);

                // The image is re-added so the layout holds exactly this one view. Returning false
                // then lets Glide set the bitmap on the target as usual.
                messageLayout.removeAllViews();
                messageLayout.addView(imageView);
                return false;

            }
        }).into(imageView);

    }
}
