/*
 * Provides an EditText that loads and saves its content as HTML through HtmlParser, acting as the
 * parser's tag handler for links and images. On load, an opening a tag leaves a LinkInfo marker
 * and the closing tag replaces it with an underline-free link span plus a colored replacement
 * span; an img tag becomes one object-replacement character carrying a vertically centered image
 * span whose drawable comes from the emoji lookup. updateBorders splits the text at blank-line
 * runs and outlines each block with a BorderSpan, removing earlier border spans first.
 */
package com.caltavan.nn.wdget.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.HtmlParser;
import com.caltavan.nn.utils.LinkJumpHandler;
import com.caltavan.nn.utils.NiuHtmlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class Text extends AppCompatEditText implements HtmlParser.HtmlTagHandler, HtmlEditable {

    /**
     * Resolves an img src name to an emoji drawable; used both when parsing and inside addImage.
     */
    final HtmlParser.ImageGetter imageGetter = new HtmlParser.ImageGetter() {
        @Override
        public Drawable getDrawable(String name) {
            return NiuHtmlUtils.getEmojiDrawable(getContext(), name);
        }
    };

    private boolean editableByDefault;
    private MovementMethod defaultMovementMethod;

    public Text(Context context) {
        super(context);
        init();
    }

    public Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Text(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        setTextColor(0xff333333);
        // Adds 4 dp of extra space between lines with a multiplier of 1.
        setLineSpacing(4 * density, 1);
        // With no unit given, this size is in sp.
        setTextSize(14);
        setBackground(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(0.08f);
        }
        setFocusable(true);
        setEnabled(true);

        editableByDefault = true;
        defaultMovementMethod = ArrowKeyMovementMethod.getInstance();
    }

    public void setDefaultEditable(boolean editable) {
        editableByDefault = editable;
    }

    public void setDefaultMovementMethod(MovementMethod movement) {
        defaultMovementMethod = movement;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setHtml(String html) {
        setText(toSpanned(html));
    }

    private Spanned toSpanned(String html) {
        return HtmlParser.fromHtml(html, 0, imageGetter, this);
    }

    /**
     * Routes each tag event to the opening or closing handler; only a and img are claimed, and any
     * other tag returns false.
     */
    @Override
    public boolean handleTag(boolean opening, String tag, Attributes attributes, Editable output) {
        return opening ? handleStartTag(tag, output, attributes) : handleEndTag(tag, output);
    }

    private boolean handleStartTag(String tag, Editable output, Attributes attributes) {
        boolean handled;
        if (tag.equalsIgnoreCase("a")) {
            addLink(output, attributes);
            handled = true;
        } else if (tag.equalsIgnoreCase("img")) {
            addImage(output, attributes, imageGetter);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Only closing a tags are claimed; img needs no closing work because addImage finishes it on
     * the opening tag.
     */
    private boolean handleEndTag(String tag, Editable output) {
        boolean handled = false;
        if (tag.equalsIgnoreCase("a")) {
            handled = true;
            applyLinkStyle(output);
        }
        return handled;
    }

    @Override
    public void appendHtml(String html) {
        super.append(toSpanned(html));
    }

    @Override
    public void clear() {
        setText("");
    }

    /**
     * The result always ends with one extra space appended to the parser's output.
     */
    @Override
    public String getHtml() {
        String html = HtmlParser.toHtml(getText(), 0);
        return html + " ";
    }

    /**
     * Uses the selection end, so with a range selected the HTML goes after it and the selected
     * text is kept.
     */
    @Override
    public void insertHtmlAtCursor(String html) {
        insertHtml(getSelectionEnd(), html);
    }

    @Override
    public void insertHtml(int position, String html) {
        // Null or empty HTML changes nothing; otherwise the position must lie within the current
        // text or the insert throws.
        if (!TextUtils.isEmpty(html)) {
            Editable editable = getEditableText();
            editable.insert(position, toSpanned(html));
        }
    }

    /**
     * Marker span that carries an a tag's href from the opening tag until the closing tag is
     * processed.
     */
    private static  class LinkInfo {

        public String url;

        public LinkInfo(String url) {
            this.url = url;
        }
    }

    /**
     * Line background span that outlines a block: the top edge on its first line, the bottom edge
     * on its last, and both side edges on every line it covers.
     */
    public class BorderSpan implements LineBackgroundSpan {

        private static final int STROKE_WIDTH = 2;
        private static final int MAX_GAP = 8;

        /**
         * Despite the names, updateBorders passes character offsets here, and drawBackground
         * compares them with each line's start and end offsets.
         */
        private int startLine;
        private int endLine;
        private int color;

        public BorderSpan(int start, int end, int color) {
            startLine = start;
            endLine = end;
            this.color = color;
        }

        /**
         * 绘制区块
         *
         * @param c 画布
         * @param paint 绘图属性
         * @param left
         * @param right
         * @param top 区块的top
         * @param baseline 文字baseline（不加descent的）
         * @param bottom 区块的bottom
         * @param text
         * @param start 这行文字的起始位置。
         * @param end 这行文字的结束位置。
         * @param lnum 以0开始的行号
         */
        @Override
        public void drawBackground(Canvas c, Paint paint, int left, int right, int top, int baseline,
                                   int bottom, CharSequence text, int start, int end, int lnum) {
            // The paint is shared with text drawing, so its style, color and stroke width are
            // saved here and restored at the end.
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            float strokeWidth = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(this.color);
            c.save();
            //  如果这是第一行
            if (start <= startLine) {
                c.drawLine(left, top, right, top, paint);
            }

            // A line ending at or past the block end draws the bottom edge, so a one-line block
            // gets both top and bottom edges.
            if (end >= endLine) {
                Log.d("BorderSpan", "Drawing last line");
                c.drawLine(left, bottom, right, bottom, paint);
            }

            c.drawLine(left, top, left, bottom, paint);
            c.drawLine(right, top, right, bottom, paint);
            c.restore();

            paint.setStyle(style);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * A missing href gives a null url; the marker is still started so the closing tag finds it,
     * but applyLinkStyle then attaches no link.
     */
    private void addLink(Editable output, Attributes attributes) {
        String url = attributes.getValue("", "href");
        HtmlParser.SpanHelper.start(output, new LinkInfo(url));
    }

    public static class URLSpanNoUnderline extends URLSpan {

        private int color;
        private boolean clickable = true;
        private String extra;

        public URLSpanNoUnderline(String url, int color) {
            super(url);
            this.color = color;
        }

        public URLSpanNoUnderline(String url, int color, String extra) {
            super(url);
            this.color = color;
            this.extra = extra;
        }

        /**
         * Opens the URL through LinkJumpHandler with the extra string, which is null when the
         * two-argument constructor was used.
         */
        @Override
        public void onClick(View widget) {
            if (clickable) {
                LinkJumpHandler.openLink(getURL(), widget.getContext(), extra);
            }
        }

        /**
         * Keeps the base link styling but removes the underline and replaces the color with the
         * given one.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

    /**
     * Takes the most recent LinkInfo marker and, when it has a url, ends it with both a click span
     * and a colored text span over the link's text range.
     */
    private void applyLinkStyle(Editable output) {
        LinkInfo info = HtmlParser.SpanHelper.getLast((Spanned)output, LinkInfo.class);

        if (info != null && info.url != null) {
            int color = getResources().getColor(R.color.color_link);
            HtmlParser.SpanHelper.end(output, info, new URLSpanNoUnderline(info.url, color), new ColorTextSpan(color));
        }
    }

    private void addImage(Editable output, Attributes attributes, HtmlParser.ImageGetter imageGetter) {
        String url;
        Drawable drawable = null;

        url = attributes.getValue("", "src");

        if (imageGetter != null) {
            drawable = imageGetter.getDrawable(url);
        }

        // Fallback when no drawable is found: an opaque blue placeholder 40 px wide and zero high.
        if (drawable == null) {
            drawable = new ColorDrawable(0xFF0000FF);
            drawable.setBounds(0, 0, 40, 0);
        }

        // The image occupies one object-replacement character; the exclusive-exclusive span stays
        // on that character and does not grow when text is typed next to it.
        int len = output.length();
        output.append("\uFFFC");

        output.setSpan(new CenteredImageSpan(drawable, url), len, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Removes border spans only when the text is a SpannableStringBuilder; otherwise nothing
     * changes.
     */
    public void clearBorderSpans() {
        Editable editable = getText();
        if (editable instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) editable;
            for (BorderSpan span : builder.getSpans(0, builder.length(), BorderSpan.class)) {
                builder.removeSpan(span);
            }
        }
    }

    public void updateBorders() {
        Editable editable = getText();
        if (editable instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder)editable;
            for (BorderSpan oldSpan : builder.getSpans(0, builder.length(), BorderSpan.class)) {
                builder.removeSpan(oldSpan);
            }
            // Blocks are separated by runs of two or more newlines; a single newline stays inside
            // a block.
            Pattern pattern = Pattern.compile("\n{2,}");
            int start = 0;
            Matcher matcher = pattern.matcher(builder);

            // Example: for the text ab, two newlines, cd, the run covers 2 to 4, so block 0 to 2
            // is outlined and start becomes 4.
            while (matcher.find()) {
                int end = matcher.start();
                BorderSpan span = new BorderSpan(start, end, Color.BLUE);
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                start = matcher.end();
            }

            // Outlines the trailing block, here 4 to 6; text that is empty or ends in a blank-line
            // run gets no trailing span.
            if (start < builder.length()) {
                BorderSpan span = new BorderSpan(start, builder.length(), Color.BLUE);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Schedules a redraw so the new border spans are painted.
            postInvalidate();
        }
    }

    /**
     * Replacement span that draws its text in its own color; its width is the measured text width
     * and it leaves the font metrics untouched, so the line height does not change.
     */
    public static class ColorTextSpan extends ReplacementSpan {

        private int color;
        public CharSequence text;

        public ColorTextSpan(int color) {
            this.color = color;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return text.subSequence(start, end) == null ? 0 : (int)Math.ceil(paint.measureText(text, start, end));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Keeps the last drawn text so getText can return it.
            this.text = text.subSequence(start, end);

            if (this.text != null) {
                canvas.save();
                int pColor = paint.getColor();

                // A color of 0 keeps the paint's current color instead of drawing fully
                // transparent text.
                if (color != 0) {
                    paint.setColor(color);
                }

                canvas.drawText(this.text, 0, this.text.length(), x, (float)y, paint);

                paint.setColor(pColor);
                canvas.restore();
            }
        }

        public CharSequence getText() {
            return text;
        }
    }

    /**
     * Image span drawn centered on the text's vertical middle rather than sitting on the baseline.
     */
    public static class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable drawable, String source) {
            super(drawable, source);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable between ascent and descent: with baseline 100, ascent -30,
            // descent 8 and bounds bottom 40, the midpoint is 89 and the top is 89 - 20 = 69.
            int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);

            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

}
