/*
 * An EditText that loads and saves HTML through HtmlParser and handles the a and img tags itself.
 * An opening a tag leaves a LinkHolder marker carrying its href; the closing tag replaces that
 * marker with a colored, underline-free URL span and a color replacement span. An img tag appends
 * one object replacement character whose span draws either an emoji drawable (for special tokens)
 * or an ImageEditView sized to the available width. insertImage reads the image size off the UI
 * thread, then builds an img tag and sends it through appendHtml, so new images take the same
 * parsing path as loaded HTML. Touches go to a TextSpanTouchHandler first, and highlightBlankLines
 * boxes each paragraph with LineBorderSpan.
 */
package com.caltavan.nn.wdget.editor;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.HtmlParser;
import com.caltavan.nn.utils.LinkJumpHandler;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.wdget.editor.element.EditorElement;
import com.caltavan.nn.wdget.editor.element.UriImageDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class RichTextEditor2 extends AppCompatEditText
        implements Drawable.Callback, HtmlParser.HtmlTagHandler, EditorView {

    /**
     * Shared by the parser and by insertImageSpan for special-token sources; it resolves a source
     * to an emoji drawable through NiuHtmlUtils.
     */
    final HtmlParser.ImageGetter htmlImageGetter = new HtmlParser.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return NiuHtmlUtils.getEmojiDrawable(getContext(), source);
        }
    };

    private TextSpanTouchHandler touchHelper;
    /**
     * True while the touch handler has claimed the current gesture; onTouchEvent forwards later
     * events of that gesture to the handler only while this is set.
     */
    private boolean touchActive;

    /**
     * Set on every UriImageDrawable so that when its bitmap finishes loading, the whole view is
     * redrawn from any thread; schedule and unschedule requests have no effect here.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            postInvalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

        }
    };

    public RichTextEditor2(Context context) {
        this(context, null);
    }

    public RichTextEditor2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Uses the system display density, so the extra line spacing is 5dp regardless of this
        // view's context; letter spacing is applied only from API 21, the level that introduced
        // setLetterSpacing.
        float density = Resources.getSystem().getDisplayMetrics().density;
        setTextColor(0xFF333333);
        setLineSpacing(density * 5, 1.0f);
        setTextSize(14f);
        setBackground(null);
        int SDK_INT = Build.VERSION.SDK_INT;
        if(SDK_INT >= 21)
        {
            setLetterSpacing(0.08f);
        }
        setFocusableInTouchMode(true);
        requestFocus();
        // The touch handler is built last, once text styling and focus are set.
        touchHelper = new TextSpanTouchHandler(RichTextEditor2.this);
    }


    @Override
    public void setHtml(String html) {
        // A null argument leaves the current text in place; anything else replaces the whole text.
        if (null != html) {
            Spanned text = parseHtml(html);
            setText(text);
        }
    }

    private Spanned parseHtml(String html) {
        // Passing this view as the tag handler makes the parser route a and img tags to handleTag,
        // where links and images become spans.
        return HtmlParser.fromHtml(html, 0, htmlImageGetter, this);
    }


    @Override
    public boolean handleTag(boolean opening, String tag, Attributes attributes, Editable output) {
        // Returning true tells the parser the tag was handled here; opening tags need attributes
        // (href, src, sizes), while closing tags only finish links.
        return opening ? handleTagWithAttributes(tag, output, attributes) : handleTagWithoutAttributes(tag, output);
    }

    private boolean handleTagWithAttributes(String tag, Editable output, Attributes attributes) {
        boolean handle = true;
        if (tag.equalsIgnoreCase("a"))
            applyLinkSpan(output, attributes);
        else if (tag.equalsIgnoreCase("img"))
            insertImageSpan(output, attributes, htmlImageGetter);
        else
            handle = false;
        return handle;
    }

    private boolean handleTagWithoutAttributes(String tag, Editable output) {
        // Only a closing a tag has work to do; a closing img returns false because the image is
        // complete when its opening tag is seen.
        boolean handle = false;
        if (tag.equalsIgnoreCase("a")) {
            handle = true;
            applyLinkSpanToText(output);
        }
        return handle;
    }


    @Override
    public void insertImageAt(Uri image, int at) {

    }

    @Override
    public void insertImage(final Uri uri) {
        // The map keys src, img_width and img_height match the attributes insertImageSpan reads;
        // if reading the bounds fails, the map keeps only src and the image later gets the 4:3
        // fallback height.
        Task.callInBackground(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return loadImageInfo();
            }
            public Map<String, String> loadImageInfo() throws Exception {
                HashMap<String, String> bundle = new HashMap<>();
                bundle.put("src", uri.toString());
                try {
                    BitmapFactory.Options options = Image.loadImageOptions(getContext(), uri);
                    bundle.put("img_width", String.valueOf(options.outWidth));
                    bundle.put("img_height", String.valueOf(options.outHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bundle;
            }
        }).continueWith(new Continuation<Map<String, String>, Void>() {
            @Override
            public Void then(Task<Map<String, String>> task) throws Exception {
                return buildImageTag(task);
            }
            public Void buildImageTag(Task<Map<String, String>> task) throws Exception {
                Map<String, String> map = task.getResult();
                StringBuilder str = new StringBuilder();
                str.append("<img");
                // A HashMap has no fixed order, so the attribute order in the tag can vary; the
                // trailing br puts a line break after the image.
                for (String key : map.keySet()) {
                    str.append(" ").append(key).append("=\"").append(map.get(key)).append("\"");
                }
                str.append(">").append("<br>");
                appendHtml(str.toString());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Override
    public void insertImages(List<Uri> images) {

    }

    @Override
    public void setOnTextKeyListener(EditorKeyListener keyListener) {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * A DOWN the handler accepts is consumed. The first MOVE after it is forwarded once and then
     * releases the gesture, so that MOVE and the rest go to EditText. An UP or CANCEL while still
     * claimed is forwarded and consumed, so a tap on a span never reaches EditText.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = touchHelper.handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    touchHelper.handleTouch(event);
                    touchActive = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchActive) {
                    touchHelper.handleTouch(event);
                    consumed = true;
                }
                touchActive = false;
                break;
        }
        // Falls through to EditText whenever the handler has not claimed the gesture or has just
        // released it.
        if (!touchActive && !consumed) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void updateBorders() {

    }

    @Override
    public String getHtml() {
        return HtmlParser.toHtml(getText(), 0);
    }

    @Override
    public void reset() {
        // Simulates one press and release of the delete key, so it removes what a single backspace
        // would.
        this.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        this.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public EditorView insertHtml(int offset, String html) {
        // Null or empty HTML is ignored; the offset must lie within the current text, or the
        // insert fails.
        if (!TextUtils.isEmpty(html)) {
            getEditableText().insert(offset, parseHtml(html));
        }
        return this;
    }

    @Override
    public EditorView appendHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // Parsed content goes after the selection end, so any selected text is kept, not
            // replaced.
            getEditableText().insert(end, parseHtml(html));
        }
        return this;
    }

    @Override
    public void setUpload(UploadController controller) {

    }

    @Override
    public int getCursorPosition() {
        return getSelectionEnd();
    }


    /**
     * 移除边框标记
     */
    public void removeLinkSpans() {
        // Removes every LineBorderSpan, the boxes added by highlightBlankLines; link spans are
        // left alone, and nothing happens unless the text is a SpannableStringBuilder.
        Editable editable = getText();
        if(editable instanceof SpannableStringBuilder)
        {
            SpannableStringBuilder sb = (SpannableStringBuilder)editable;
            for (LineBorderSpan span : sb.getSpans(0, sb.length(), LineBorderSpan.class)) {
                sb.removeSpan(span);
            }
        }

    }

    public void highlightBlankLines() {
        Editable editable = getText();
        if(editable instanceof SpannableStringBuilder)
        {
            SpannableStringBuilder sb = (SpannableStringBuilder)editable;
            // Old boxes are cleared first so repeated calls do not stack borders.
            for (LineBorderSpan span : sb.getSpans(0, sb.length(), LineBorderSpan.class)) {
                sb.removeSpan(span);
            }

            // Two or more newlines in a row mark a blank line, which separates one boxed paragraph
            // from the next.
            Pattern pattern = Pattern.compile("\n{2,}");
            Matcher matcher = pattern.matcher(sb);

            int lastStartIndex = 0;
            // For "ab\n\ncd" the match covers 2 to 4, so a box spans 0 to 2; the tail loop then
            // boxes 4 to 6.
            while (matcher.find()) {
                int startIndex = matcher.start();
                  sb.setSpan(new LineBorderSpan(lastStartIndex, startIndex, 0xFF0000FF), lastStartIndex, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                lastStartIndex = matcher.end();
            }
            // Text ending in a blank-line run has no tail, so no empty box is added.
            if(lastStartIndex < sb.length())
            {
                int startLine = lastStartIndex;
                int endLine = sb.length();
                sb.setSpan(new LineBorderSpan(startLine, endLine, 0xFF0000FF), startLine, endLine, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            postInvalidate();
        }
    }

    private void applyLinkSpan(Editable editable, Attributes attributes) {
        // The href is read with an empty namespace; the LinkHolder is only a marker until the
        // closing tag turns it into real spans.
        String href = attributes.getValue("", "href");
        HtmlParser.SpanHelper.start(editable, new LinkHolder(href));
    }

    private void applyLinkSpanToText(Editable editable) {
        // Takes the latest LinkHolder; if the tag had no href, no link spans are added.
        LinkHolder holder = HtmlParser.SpanHelper.getLast((Spanned) editable, LinkHolder.class);
        if (holder != null && holder.url != null) {
            int linkColor = getResources().getColor(R.color.color_link);
            HtmlParser.SpanHelper.end(editable, holder, new URLSpanNoUnderline(holder.url, linkColor), new TextColorReplacementSpan(linkColor));
        }
    }

    private void insertImageSpan(Editable editable, Attributes attributes, HtmlParser.ImageGetter imageGetter) {
        Drawable drawable = null;
        final String src = attributes.getValue("", "src");
        // Special tokens become inline emoji from the image getter; any other source becomes a
        // full-width image block.
        if (NiuHtmlUtils.isSpecialToken(src)) {
            if (imageGetter != null)
                drawable = imageGetter.getDrawable(src);
        } else {
            String alt = attributes.getValue("_alt");

            int raw_width = 0, raw_height = 0;
            String img_width = attributes.getValue("img_width");
            String img_height = attributes.getValue("img_height");
            // isDigitsOnly rejects signs and other characters, so a negative or malformed size
            // stays 0.
            if (!TextUtils.isEmpty(img_width) && TextUtils.isDigitsOnly(img_width)) {
                raw_width = Integer.parseInt(img_width);
            }
            if (!TextUtils.isEmpty(img_height) && TextUtils.isDigitsOnly(img_height)) {
                raw_height = Integer.parseInt(img_height);
            }

            // Available width is screen width minus margins and padding: with a 1080px screen,
            // 16px side margins and 24px side padding, 1080-32-48 = 1000.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (layoutParams != null) {
                width -= (layoutParams.leftMargin + layoutParams.rightMargin);
            }
            width -= (getPaddingLeft() + getPaddingRight());

            int desiredWidth = width;
            int desiredHeight = 0;
            // Height keeps the source aspect ratio: an 800x600 image at width 1000 gives
            // 600*1000/800 = 750; a zero width or height gives 0, which falls back to 0.75 of the
            // width.
            if (raw_width > 0) {
                desiredHeight = (int) ((float) raw_height * ((float) desiredWidth / (float) raw_width));
            }
            if (desiredHeight == 0) {
                desiredHeight = (int) (desiredWidth * 0.75f);
            }

            // Bounds are fixed to the computed size before loading, and the callback is set before
            // load so that a finished load can trigger a redraw.
            UriImageDrawable d = new UriImageDrawable(getContext(), Uri.parse(src), desiredWidth, desiredHeight);
            d.setBounds(0, 0, desiredWidth, desiredHeight);
            d.setCallback(drawableCallback);
            d.load();

            float density = Resources.getSystem().getDisplayMetrics().density;
            // The image view gets the computed width, wraps its height, and gets 16dp margins
            // above and below; it is measured and laid out before being used as the span's
            // drawable.
            ImageEditView imageEditView = new ImageEditView(getContext(), d, alt);
            drawable = imageEditView;
            imageEditView.setLayoutParams(new EditorElement.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageEditView.setMargins(0, (int) (density * 16), 0, (int) (density * 16));
            imageEditView.measureAndLayout();
        }

        if (drawable == null) {
            // Placeholder when no drawable could be made: 40px wide and zero height.
            drawable = new ColorDrawable(Color.BLUE);
            drawable.setBounds(0, 0, 40, 0);
        }


        int startImageSpan = editable.length();
        // The object replacement character is a single character that the image span covers; it is
        // appended because the parser builds output in order, so the end is where the img tag
        // sits.
        editable.append("\uFFFC");
        if (NiuHtmlUtils.isSpecialToken(src))
            editable.setSpan(new CenteredImageSpan(drawable, src), startImageSpan, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            editable.setSpan(new DrawableSpanWithOffset(drawable, src), startImageSpan, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Allows line height to be set to a specific value.
     *
     */
    private static class CustomLineHeightSpan implements LineHeightSpan.WithDensity {
        /**
         * Static and shared by all instances; 0 means not yet measured, and it is computed once on
         * first use.
         */
        private static float ascentRatio = 0;
        private int lineHeight;

        public CustomLineHeightSpan(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            chooseHeight(text, start, end, spanstartv, v, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {
            // lineHeight is in dp when a paint is given (scaled by its density) and in pixels
            // through the six-argument form, which passes no paint.
            int originHeight = fm.bottom - fm.top;
            int requiredLineHeight = this.lineHeight;

            if(paint != null)
            {
                requiredLineHeight = (int) (requiredLineHeight * paint.density);
            }

            // When the font is shorter than required, top and ascent move up. With top -20, bottom
            // 5 and required 40, top becomes -35 and an ascent of -16 becomes -56.
            if (originHeight < requiredLineHeight) {
                //如果是大号文字，则需要扩大行高
                fm.top = fm.bottom - requiredLineHeight;
                fm.ascent -= requiredLineHeight;
                return;
            }

            // ratio of cap height to ascent, measured once
            if (ascentRatio == 0) {
                Paint p = new Paint();
                p.setTextSize(100);
                Rect r = new Rect();
                String someText = "ABCDEFG";
                p.getTextBounds(someText, 0, someText.length(), r);
                ascentRatio = r.top / p.ascent();
            }

            // approximate the ascent
            int ascent = (int) Math.ceil(-fm.top * ascentRatio);

            // With required 30, descent 5 and an estimated ascent of 20, the first case sets
            // ascent to -25. With required 22, the second case gives top -20 and bottom 2. With
            // required 15, the third case gives top -15 and a zero descent.
            if (requiredLineHeight - fm.descent >= ascent) {
                // 如果有空间，则将高度扩到大
                fm.top = fm.bottom - requiredLineHeight;
                fm.ascent = fm.descent - requiredLineHeight;
            } else if (requiredLineHeight >= ascent) {
                fm.top = fm.ascent = -ascent;
                fm.bottom = fm.descent = requiredLineHeight + fm.top;
            } else {
                fm.top = fm.ascent = -requiredLineHeight;
                fm.descent = 0;
                fm.bottom = 0;
            }
        }
    }


    /**
     * Remembers the vertical offset and x position of the last draw.
     */
    public class DrawableSpanWithOffset extends ImageSpan {
        /**
         * Padding values are public and kept as given; the offset fields record the most recent
         * draw.
         */
        public int padLeft, padTop, padRight, padBottom;
        int offsetY = 0;
        int drawX = 0;

        public DrawableSpanWithOffset(Drawable drawable, String source, int left, int top, int right, int bottom) {
            super(drawable, source);
            this.padLeft = left;
            this.padTop = top;
            this.padRight = right;
            this.padBottom = bottom;
        }

        public void adjustOffsets(int left, int top, int right, int bottom) {
        }

        public DrawableSpanWithOffset(Drawable drawable, String source, int top, int bottom) {
            this(drawable, source, 0, top, 0, bottom);
        }

        public DrawableSpanWithOffset(Drawable drawable, String source) {
            this(drawable, source, 0, 0);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            // For bottom alignment this is the y of the drawable's top; for baseline alignment the
            // font descent is subtracted too, since ImageSpan then places the drawable on the
            // baseline.
            offsetY = bottom - getDrawable().getBounds().bottom;

            if (mVerticalAlignment == ALIGN_BASELINE)
                offsetY -= paint.getFontMetricsInt().descent;

            // Both recorded values stay 0 until the first draw.
            drawX = (int) x;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getDrawX() {
            return drawX;
        }
    }


    /**
     * Centers a drawable vertically on the text line.
     *
     */
    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b, String source) {
            super(b, source);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            // cy is the middle between ascent and descent around baseline y: with y 100, ascent
            // -20 and descent 6, cy is 93, and a 20px-high drawable is translated to 83. This
            // assumes the bounds start at 0.
            int cy = (y + y + fm.descent + fm.ascent) / 2;
            int transY = cy - b.getBounds().bottom / 2;

            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * Draws its text in a fixed color; getSize leaves the font metrics untouched, so line height
     * still comes from the paint.
     */
    public static class TextColorReplacementSpan extends ReplacementSpan {
        private int textColor;

        public TextColorReplacementSpan(int textColor) {
            this.textColor = textColor;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            CharSequence bit = text.subSequence(start, end);
            return bit == null ? 0 : (int) Math.ceil(paint.measureText(text, start, end));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            CharSequence bit = text.subSequence(start, end);
            if (bit != null) {
                canvas.save();
                int oldColor = paint.getColor();
                // A color of 0 keeps the paint's own color; the original color is restored so
                // later text is not tinted.
                if (textColor != 0)
                    paint.setColor(textColor);
                canvas.drawText(bit, 0, bit.length(), x, y, paint);
                paint.setColor(oldColor);
                canvas.restore();
            }
        }
    }


     /**
      * Link that opens through LinkJumpHandler, passing analyticsTag, which is null with the
      * two-argument constructor.
      */
     public static class URLSpanNoUnderline extends URLSpan {
        // this makes URLSpans clickable.
        private boolean clickEnabled = true;
        private int linkColor;
        private String analyticsTag;

        public URLSpanNoUnderline(String url, int linkColor) {
            super(url);
            this.linkColor = linkColor;
        }

        public URLSpanNoUnderline(String url, int linkColor, String analyticsTag) {
            super(url);
            this.linkColor = linkColor;
            this.analyticsTag = analyticsTag;
        }

        @Override
        public void onClick(View widget) {
            if (clickEnabled) {
                LinkJumpHandler.openLink(getURL(), widget.getContext(), analyticsTag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
    }

    /**
     * Marker span that carries the href from the opening a tag to the closing one.
     */
    private static class LinkHolder {
        public String url;

        public LinkHolder(String url) {
            this.url = url;
        }
    }

    /**
     * startLine and endLine are character offsets, not line numbers; drawBackground runs once per
     * layout line the span covers.
     */
    public class LineBorderSpan implements LineBackgroundSpan {
        private int startLine, endLine;
        private int borderColor;
        private static final int STROKE_WIDTH = 2;
        private static final int CORNER_SIZE = 8;

        public LineBorderSpan(int startLine, int endLine, int borderColor) {
            this.startLine = startLine;
            this.endLine = endLine;
            this.borderColor = borderColor;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            // The paint is shared with text drawing, so its style, color and stroke width are
            // saved here and restored at the end.
            Paint.Style previousStyle = p.getStyle();
            int color = p.getColor();
            float width = p.getStrokeWidth();

            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(STROKE_WIDTH);
            p.setColor(borderColor);

            c.save();

            // Draw the top border if we're on the first line of this span
            if (start <= startLine) {
                c.drawLine(left, top, right, top, p);
            }
            if (end >= endLine) {
                // Draw the bottom border if we're on the last line of this span
                Log.d("BorderSpan", "Drawing last line");
                c.drawLine(left, bottom, right, bottom, p);
            }
            c.drawLine(left, top, left, bottom, p);
            c.drawLine(right, top, right, bottom, p);

            c.restore();

            p.setStyle(previousStyle);
            p.setColor(color);
            p.setStrokeWidth(width);
        }
    }
}
