/*
 * Wraps an image message. The path constructor builds an outgoing image element and picks the
 * upload level from the original flag. getImageUrl chooses between the local file and the host's
 * image list. bindView shows that source as a fixed-size thumbnail that opens the same source in
 * the photo viewer.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * An image message. Sent with the local file (level 0 keeps the original, 1 lets the host
 * compress); shown as a thumbnail that opens the image full screen.
 */
public class ImageElem extends ChatMessage {

    public ImageElem(TIMMessage message) {
        this.message = message;
    }

    public ImageElem(String path, boolean original) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 sends the original; any other choice sends level 1.
        elem.setLevel(original ? 0 : 1);
        message.addElement(elem);
    }

    /** The local file for one's own message, else the first size the host serves. */
    public String getImageUrl() {
        // Element 0 is cast directly; MessageFactory creates ImageElem only when the first element
        // is an image.
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // One's own message shows the local file when a path is set, which avoids waiting for the
        // upload.
        if (isSelf() && !TextUtils.isEmpty(elem.getPath())) {
            return elem.getPath();
        }
        if (elem.getImageList() != null && !elem.getImageList().isEmpty()) {
            TIMImage image = elem.getImageList().get(0);
            return image.getUrl();
        }
        // With no host images, the raw path is returned as it is, which may be empty for a
        // received message.
        return elem.getPath();
    }

    @Override
    public void bindView(MessageViewHolder holder, final Context context) {
        this.context = context;
        bindCommon(holder);
        if (isRecalled(holder)) return;
        RelativeLayout layout = getContentLayout(holder);
        ImageView imageView = new ImageView(context);
        // Every thumbnail is a 120 dp square with center crop, whatever the image's own shape.
        int size = DensityUtils.dpToPx(context, 120);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Captured once so the viewer opens exactly the source shown in the thumbnail.
        final String url = getImageUrl();
        Glide.with(context).load(url).placeholder(R.color.color_image_placeholder).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIPhotoActivity.startSingle(v.getContext(), url);
            }
        });
        layout.addView(imageView);
    }

    @Override
    public CharSequence getSummary() {
        return "[图片]";
    }
}
