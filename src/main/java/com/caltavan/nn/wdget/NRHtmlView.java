/*
 * Renders HTML read-only on top of RichTextEditor: the view is put in preview mode at
 * construction, and setText passes the string to setHtml. createText and createImage adjust each
 * block as the editor creates it. Text blocks become non-focusable and non-editable, with optional
 * link tapping. Image taps go to an OnImageClickListener together with an ImgHtmlTag built from
 * the image's attributes. getImages builds the same tag data for every image child.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.caltavan.nn.wdget.editor.Image;
import com.caltavan.nn.wdget.editor.RichTextEditor;
import com.caltavan.nn.wdget.editor.Text;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.util.ArrayList;

public class NRHtmlView extends RichTextEditor {

    private NRHtmlView.OnImageClickListener imageClickListener;

    /**
     * Read each time a Text block is created; when true, links in that block are tappable through
     * LinkMovementMethod. Changing it affects only blocks created afterwards.
     */
    public boolean oldPostClick = true;

    public void setOldPostClick(boolean oldPostClick) {
        this.oldPostClick = oldPostClick;
    }


    public NRHtmlView(Context context) {
        this(context, null);
    }

    public NRHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPreview(true);
    }

    public void setText(String text) {
        super.setHtml(text);
    }

    @Override
    protected Text createText() {
        Text text = super.createText();
        text.setFocusable(false);
        text.setDefaultEditable(false);
        if (oldPostClick) {
            text.setDefaultMovementMethod(LinkMovementMethod.getInstance());
            // Both the default and the current movement method are set, so this block keeps the
            // link handling.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    @Override
    protected Image createImage() {
        Image image = super.createImage();
        image.getImage().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the images were
                // built still receives taps.
                if (imageClickListener != null) {
                    ImgHtmlTag imgHtmlTag = new ImgHtmlTag(image.getHtml());
                    imgHtmlTag.src(image.getAttr("src"));
                    imgHtmlTag.width(image.getAttrWidth());
                    imgHtmlTag.height(image.getAttrHeight());
                    imgHtmlTag.size(image.getAttr("img_size"));
                    imgHtmlTag.desc(image.getAttr("_alt"));
                    imageClickListener.onClick(NRHtmlView.this, (ImageView) v, imgHtmlTag);
                }
            }
        });
        return image;
    }

    private ImgHtmlTag createImgTag(Image image) {
        ImgHtmlTag imgHtmlTag = new ImgHtmlTag(image.getHtml());
        imgHtmlTag.src(image.getAttr("src"));
        imgHtmlTag.width(image.getAttrWidth());
        imgHtmlTag.height(image.getAttrHeight());
        imgHtmlTag.size(image.getAttr("img_size"));
        imgHtmlTag.desc(image.getAttr("_alt"));
        return imgHtmlTag;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Only direct children are scanned, in child order, so the list follows the order of images in
     * the content; text blocks are skipped.
     */
    public ArrayList<ImgHtmlTag> getImages() {
        ArrayList<ImgHtmlTag> imgTags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Image) {
                imgTags.add(createImgTag((Image) getChildAt(i)));
            }
        }
        return imgTags;
    }

    public interface OnImageClickListener {
        void onClick(NRHtmlView view, ImageView imageView, ImgHtmlTag htmlTag);
    }
}
