/*
 * A TextView that converts plain text passed to setText into styled spans, with emoji images and
 * links, through NiuHtmlUtils; sizes and colors come from XML attributes. Its onTouchEvent finds
 * the ClickableSpan under a tap and fires it, unless clicks are turned off with setClick. As an
 * HtmlParser tag handler, it turns a tags into URLSpanNoUnderline spans in color_link. It turns
 * img tags into vertically centered DrawableImageSpan images loaded by drawableLoader.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.HtmlParser;
import com.caltavan.nn.utils.LinkJumpHandler;
import com.caltavan.nn.utils.NiuHtmlUtils;

import org.xml.sax.Attributes;

/**
 * 自定义的TextView 使其可以显示emoji和链接
 */

public class NRTextView extends AppCompatTextView implements HtmlParser.HtmlTagHandler {

    /**
     * Pixel size for emoji drawables, read from attributes with dimension resource defaults; used
     * by drawableLoader and by setText.
     */
    private int emojiWidth;
    private int emojiHeight;

    private boolean customSpans;

    /**
     * Controls both the touch handling in onTouchEvent and the clickable flag passed to
     * NiuHtmlUtils when text is set.
     */
    private boolean clickEnabled;


    /**
     * 解析html时用于加载emoji图片
     */
    final HtmlParser.ImageGetter drawableLoader = new HtmlParser.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return NiuHtmlUtils.getEmojiDrawable(getContext(), source, emojiWidth, emojiHeight);
        }
    };

    @ColorInt
    private int primaryColor;

    public NRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NRTextView);
        // Attributes are read by index within R.styleable.NRTextView: 0 and 1 are emoji width and
        // height, 2 is customSpans, 3 is clickEnabled, 4 is primaryColor.
        emojiWidth = (int) typedArray.getDimension(0,
                getResources().getDimension(R.dimen.emoji_drawable_width));
        emojiHeight = (int) typedArray.getDimension(1,
                getResources().getDimension(R.dimen.emoji_drawable_height));
        customSpans = typedArray.getBoolean(2, false);
        clickEnabled = typedArray.getBoolean(3, true);
        primaryColor = typedArray.getColor(4, 0);
        // 0 is treated as unset here, so an explicit fully transparent black in XML also falls
        // back to color_primary.
        if (primaryColor == 0) {
            primaryColor = getResources().getColor(R.color.color_primary);
        }
        typedArray.recycle();
    }

    public void setClick(boolean value) {
        // Touch handling follows the new value at once, but spans already built keep the clickable
        // flag they were created with until the next setText.
        clickEnabled = value;
        invalidate();
    }

    /**
     * 设置emoji的宽高
     *
     * @param emojiWidth  宽
     * @param emojiHeight 高
     */
    public void setEmojiSize(int emojiWidth, int emojiHeight) {
        // Takes effect at the next setText or parse; the current text is not rebuilt.
        this.emojiWidth = emojiWidth;
        this.emojiHeight = emojiHeight;
    }

    public boolean isCustomSpans() {
        return customSpans;
    }

    public NRTextView(Context context) {
        this(context, null);
    }

    /**
     * 点击时交给对应的ClickableSpan处理
     *
     * @param event ..
     * @return ..
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickEnabled) {
            return super.onTouchEvent(event);
        }

        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch point into layout coordinates by removing padding and adding the
                // scroll offset, so a tap hits the right character when the text is scrolled.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal returns the nearest character offset, so a tap past the
                // end of a line maps to that line's last offset.
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                // A DOWN over a span is consumed so the following UP arrives here. Only the UP
                // fires, and only the first span found. Taps off any span fall through to normal
                // TextView handling.
                if (links != null && links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is empty, already Spanned, or set during layout editor preview passes through
        // unchanged, so setting getText() back does not convert it twice.
        text = !isInEditMode() && !TextUtils.isEmpty(text) && !(text instanceof Spanned)
                ? NiuHtmlUtils.htmlToSpannableWithSize(this, text, primaryColor, clickEnabled, emojiWidth, emojiHeight) : text;
        super.setText(text, type);
    }


    private Spanned parseHtml(String html) {
        return HtmlParser.fromHtml(html, 0, drawableLoader, this);
    }

    @Override
    public boolean handleTag(boolean isStartTag, String tag, Attributes attributes, Editable output) {
        if (isStartTag) {
            return handleStartTag(tag, output, attributes);
        } else {
            return handleEndTag(tag, output);
        }
    }

    private boolean handleStartTag(String tag, Editable output, Attributes attributes) {
        // Returns true for a and img start tags, which this handler turns into spans, and false
        // for every other tag.
        boolean mAlreadyHandleJavaScript = true;
        if (tag.equalsIgnoreCase("a")) {
            appendLink(output, attributes);
        } else if (tag.equalsIgnoreCase("img")) {
            appendImage(output, attributes, drawableLoader);
        } else {
            return false;
        }
        return mAlreadyHandleJavaScript;
    }

    private boolean handleEndTag(String tag, Editable output) {
        boolean mAlreadyHandleJavaScript = false;
        if (tag.equalsIgnoreCase("a")) {
            mAlreadyHandleJavaScript = true;
            applyLinkStyle(output);
        }
        return mAlreadyHandleJavaScript;
    }

    private void appendLink(Editable output, Attributes attributes) {
        String url = attributes.getValue("", "href");
        // Marks where the link starts with a UrlTag span; applyLinkStyle finds it again at the
        // closing tag.
        HtmlParser.SpanHelper.start(output, new UrlTag(url));
    }

    private static class UrlTag {
        public String url;

        public UrlTag(String url) {
            this.url = url;
        }
    }


    private void applyLinkStyle(Editable output) {
        UrlTag urlTag = HtmlParser.SpanHelper.getLast((Spanned) output, UrlTag.class);
        // An a tag without href gives a null url, so no link span is applied at its end tag.
        if (urlTag != null && urlTag.url != null) {
            int color = getResources().getColor(R.color.color_link);
            HtmlParser.SpanHelper.end(output, urlTag, new URLSpanNoUnderline(urlTag.url, color));
        }
    }

    private void appendImage(Editable output, Attributes attributes, HtmlParser.ImageGetter mImgGetter) {
        String src = attributes.getValue("", "src");
        Drawable d = null;
        if (mImgGetter != null) {
            d = mImgGetter.getDrawable(src);
        }
        if (d == null) {
            // Fallback when no drawable is returned: a blue placeholder 40px wide and 0px high.
            d = new ColorDrawable(Color.BLUE);
            d.setBounds(0, 0, 40, 0);
        }
        int len = output.length();
        // U+FFFC, the object replacement character, is the one-character slot the ImageSpan
        // covers, so the span runs from len to len + 1.
        output.append("\uFFFC");
        ImageSpan spans = new DrawableImageSpan(d, src);
        output.setSpan(spans, len, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * ImageSpan 垂直居中
     */
    public static class DrawableImageSpan extends ImageSpan {
        public DrawableImageSpan(Drawable d, String source) {
            super(d, source);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Worked example: with baseline y 50, descent 10 and ascent -40, y becomes 110 and
            // (110 - 40) / 2 = 35, the middle of the text's ascent-to-descent range. Subtracting
            // half the drawable's bottom bound, 20 for a 40px image, gives transY 15, so the image
            // is centered on that middle.
            y = y + y + fmPaint.descent;
            int transY = (y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
            // save and restore keep the translate from affecting later drawing on the shared
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 去掉链接的下划线， 覆盖原先的属性
     */
    public static class URLSpanNoUnderline extends URLSpan {
        private int color;
        private String extra;
        private boolean clickable = true;

        public URLSpanNoUnderline(String url, int color) {
            super(url);
            this.color = color;
        }

        public URLSpanNoUnderline(String url, int color, String extra) {
            super(url);
            this.color = color;
            this.extra = extra;
        }

        @Override
        public void onClick(View widget) {
            if (clickable) {
                // extra is null when the two-argument constructor was used.
                LinkJumpHandler.openLink(getURL(), widget.getContext(), extra);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link color and underline first; the two calls after it override both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

}
