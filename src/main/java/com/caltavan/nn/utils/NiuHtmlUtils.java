/*
 * Converts server HTML into styled text for TextViews, and splits or cleans it for other uses.
 * htmlToSpannable and htmlToSpannableWithSize run Html.fromHtml with an image getter that maps
 * emoji sources to local drawables. They then replace URL spans with colored, non-underlined link
 * spans and image spans with DrawableSpan, which centers each image on the text line. The
 * Jsoup-based helpers strip icons or images, flatten HTML to text with image placeholders, or cut
 * it into ordered text, image and embed tags. Emoji sources are recognized as bracketed names or
 * as URLs containing EMOTION_IMAGE_DIR, and both forms resolve to the drawable resource of the
 * same name.
 */
package com.caltavan.nn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.wdget.NRTextView;
import com.caltavan.nn.wdget.html.EmbedHtmlTag;
import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.caltavan.nn.wdget.html.TextHtmlTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public final class NiuHtmlUtils {
    /**
     * Path fragment that marks an image URL as a built-in emotion image; isEmotionImageUrl and
     * removeEmotionImages both match on it.
     */
    public static final String EMOTION_IMAGE_DIR = "plugin/um/dialogs/emotion/images/";

    /**
     * Here linkTextColorRes is a color resource id, resolved before styling, and emoji drawables
     * get the default font-sized bounds. Image spans are left as Html.fromHtml produced them, with
     * no DrawableSpan replacement.
     */
    public static SpannableStringBuilder htmlToSpannable(CharSequence charSequence,
                                                         final Context context,
                                                         int linkTextColorRes,
                                                         boolean underline) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                return NiuHtmlUtils.getEmojiDrawable(context, source);
            }
        };

        SpannableStringBuilder sequence = (SpannableStringBuilder) Html.fromHtml(charSequence.toString(), imageGetter, null);
        applyLinkStyle(sequence, context.getResources().getColor(linkTextColorRes), underline);
        return sequence;
    }

    /**
     * Here linkTextColorRes is already a color value. Emoji size comes from the
     * emoji_drawable_width and emoji_drawable_height dimensions, and the work is done by
     * htmlToSpannableWithSize.
     */
    public static SpannableStringBuilder htmlToSpannable(final TextView view,
                                                         CharSequence charSequence,
                                                         @ColorInt int linkTextColorRes,
                                                         boolean underline) {
        Resources resources = view.getContext().getResources();
        return htmlToSpannableWithSize(view,
                charSequence,
                linkTextColorRes,
                underline,
                resources.getDimensionPixelSize(R.dimen.emoji_drawable_width),
                resources.getDimensionPixelSize(R.dimen.emoji_drawable_height));
    }

    public static SpannableStringBuilder htmlToSpannableWithSize(final TextView view,
                                                         CharSequence charSequence,
                                                         @ColorInt int linkTextColorRes,
                                                         boolean underline,
                                                         final int width,
                                                         final int height) {
        final Context context = view.getContext();

        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                return NiuHtmlUtils.getEmojiDrawable(context, source, width, height);
            }
        };

        SpannableStringBuilder sequence = (SpannableStringBuilder) Html.fromHtml(charSequence.toString(), imageGetter, null);
        // A color of 0 skips link restyling, so URL spans keep their default look and click
        // handling.
        if (linkTextColorRes != 0) {
            applyLinkStyle(sequence, linkTextColorRes, underline);
        }

        float verticalOffset = 0f;
        boolean isSingleLine = isSingleLine(view);
        boolean isFirstTextNode = true;

        // The offset and flags come from the raw HTML, not from the spanned result; empty input
        // leaves the offset at 0 and isFirstTextNode true.
        if (!TextUtils.isEmpty(charSequence)) {
            Node node = Jsoup.parse(charSequence.toString()).body();
            Node firstTextNode = findFirstTextNode(node);
            // As computed, this flag is true only when the body holds no text node at all, i.e.
            // the content is images or other elements only.
            isFirstTextNode = firstTextNode == null;

            float extra = context.getResources().getDimension(R.dimen.textView_line_spacing_extra);
            if (isSingleLine) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            } else {
                // Only multi-line views below Lollipop whose HTML contains some text get the full
                // line_spacing_extra as vertical offset; every other case keeps 0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isFirstTextNode) {
                    verticalOffset = extra;
                }
            }
        }

        // Runs after link styling, so both kinds of span are replaced on the same builder before
        // it is returned.
        replaceImageSpans(view, sequence, verticalOffset, isSingleLine, isFirstTextNode);
        return sequence;
    }

    /**
     * Scales a spacing value by 2/5; e.g. 10f gives 4f.
     */
    public static float twoFifthsOf(float lineSpacingExtra) {
        return lineSpacingExtra * 2 / 5;
    }

    /**
     * Searches depth-first in document order and returns the first TextNode among the children or
     * their descendants, or null when there is none. A child that is not text is searched
     * recursively before its next sibling, so in <p><b>x</b>y</p> the node "x" is found before
     * "y".
     */
    public static Node findFirstTextNode(Node node) {
        Node firstTextNode = null;
        Iterator<Node> it = node.childNodes().iterator();
        while (it.hasNext()) {
            firstTextNode = it.next();
            if (firstTextNode instanceof TextNode) {
                break;
            } else {
                firstTextNode = findFirstTextNode(firstTextNode);
                if (firstTextNode != null) {
                    break;
                }
            }
        }

        return firstTextNode;
    }

    /**
     * Removes every URL span. Only links that LinkJumpHandler supports get a URLSpanNoUnderline
     * over the same range, so unsupported links become plain text. The display text passed on
     * leaves out the span's first character. The underline flag decides whether the new span opens
     * its link on click; the link is never underlined.
     */
    private static void applyLinkStyle(SpannableStringBuilder sequence,
                                       @ColorInt final int linkTextColorRes,
                                       final boolean underline) {
        URLSpan[] spans = sequence.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = sequence.getSpanStart(span);
            int end = sequence.getSpanEnd(span);
            sequence.removeSpan(span);
            if (LinkJumpHandler.isSupportedLink(span.getURL())) {
                String displayText = sequence.subSequence(start + 1, end).toString();
                URLSpanNoUnderline cs = new URLSpanNoUnderline(span.getURL(), linkTextColorRes, displayText);
                cs.clickable = underline;
                sequence.setSpan(cs, start, end, 0);
            }
        }
    }

    /**
     * Replaces each ImageSpan with a DrawableSpan over the same range, keeping its drawable and
     * source and passing on the offset and flags worked out by the caller.
     */
    private static void replaceImageSpans(final TextView textView,
                                          SpannableStringBuilder sequence,
                                          float verticalOffset,
                                          boolean isSingleLine,
                                          boolean isFirstTextNode) {
        ImageSpan[] spans = sequence.getSpans(0, sequence.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            Drawable drawable = span.getDrawable();
            int start = sequence.getSpanStart(span);
            int end = sequence.getSpanEnd(span);
            sequence.removeSpan(span);
            DrawableSpan drawableSpan = new DrawableSpan(textView, drawable, span.getSource(), DynamicDrawableSpan.ALIGN_BASELINE);
            drawableSpan.setVerticalOffset(verticalOffset);
            drawableSpan.setAlignCenter(isSingleLine);
            drawableSpan.setScaled(isFirstTextNode);
            sequence.setSpan(drawableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * On Lollipop and later a view counts as single-line when its max lines is exactly 1. Below
     * that, only an NRTextView can count, through its isCustomSpans value, and any other view
     * gives false.
     */
    public static boolean isSingleLine(TextView textView) {
        boolean isSingleLine = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isSingleLine = textView.getMaxLines() == 1;
        } else {
            if (textView instanceof NRTextView) {
                NRTextView nrTextView = (NRTextView) textView;
                isSingleLine = nrTextView.isCustomSpans();
            }
        }

        return isSingleLine;
    }

    /**
     * Link span drawn in a fixed color without underline. When clickable, it hands its URL and
     * display text to LinkJumpHandler instead of using URLSpan's own click handling.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        /**
         * Defaults to true; applyLinkStyle overwrites it with its underline argument.
         */
        private boolean clickable = true;
        private int linkColor;
        private String displayText;

        public URLSpanNoUnderline(String url, int linkColor) {
            super(url);
            this.linkColor = linkColor;
        }

        public URLSpanNoUnderline(String url, int linkColor, String text) {
            super(url);
            this.linkColor = linkColor;
            this.displayText = text;
        }

        /**
         * Replaces URLSpan's click behavior entirely, so a non-clickable span does nothing on tap.
         */
        @Override
        public void onClick(View widget) {
            if (clickable) {
                LinkJumpHandler.openLink(getURL(), widget.getContext(), displayText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the color and underline set here override what URLSpan applies.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
    }

    /**
     * Image span that draws its drawable centered between the line's ascent and descent rather
     * than on the baseline, and falls back to ImageSpan drawing on failure.
     */
    public static class DrawableSpan extends ImageSpan {
        private float verticalOffset = 0.0f;
        private boolean alignCenter = false;
        private boolean scaled = false;
        private TextView textView;

        public DrawableSpan(TextView textView, Drawable d, String source, int verticalAlignment) {
            super(d, source, verticalAlignment);
        }

        public void setVerticalOffset(float verticalOffset) {
            this.verticalOffset = verticalOffset;
        }

        public void setAlignCenter(boolean alignCenter) {
            this.alignCenter = alignCenter;
        }

        public void setScaled(boolean scaled) {
            this.scaled = scaled;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            try {
                Drawable drawable = getDrawable();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // centre the drawable vertically between the line's ascent and descent
                int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

                // With baseline y=100, ascent -30 and descent 8, the text midpoint is (108+70)/2 =
                // 89, so a drawable 40 tall starts at 89-20 = 69. save and restore keep the
                // translation from reaching later drawing on the canvas.
                canvas.save();
                canvas.translate(x , transY);
                drawable.draw(canvas);
                canvas.restore();
            }
            catch (Exception e) {
                // On any exception, such as a null drawable, the error is reported and ImageSpan's
                // own drawing is used instead.
                CrashReporter.report(CrashReporter.wrapException("NiuHtmlUtils.draw()", e));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            }
        }
    }

    /**
     * The span covers exactly the appended text, from the old length to the new one; the same
     * builder is returned for chaining.
     */
    public static SpannableStringBuilder appendSpan(SpannableStringBuilder sequence,
                                                    CharSequence text,
                                                    Object object,
                                                    int flag) {
        int start = sequence.length();
        sequence.append(text);
        sequence.setSpan(object, start, sequence.length(), flag);
        return sequence;
    }

    /**
     * Looks up a public static field of the app's R.drawable class by name through reflection. An
     * unknown name or any other failure gives 0, which getEmojiDrawable treats as no resource.
     */
    public static int getResourceIdByName(String name) {
        Class<?> clazz = com.caltavan.nn.R.drawable.class;
        int resourceId;
        try {
            Field field = clazz.getField(name);
            resourceId = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
            resourceId = 0;
        }
        return resourceId;
    }

    /**
     * Uses the font_content_text dimension for both width and height, so the emoji is a square as
     * large as content text.
     */
    public static Drawable getEmojiDrawable(Context context, String sourceName) {
        Resources resources = context.getResources();
        return getEmojiDrawable(context,
                sourceName,
                resources.getDimensionPixelSize(R.dimen.font_content_text),
                resources.getDimensionPixelSize(R.dimen.font_content_text));
    }

    public static Drawable getEmojiDrawable(Context context, String sourceName, int width, int height) {
        Drawable drawable = null;
        // A source that is neither bracketed nor an emotion URL yields a null drawable.
        if (!isSpecialToken(sourceName)) {
            alwaysTrue(sourceName);
        }
        else {
            try {
                Resources resources = context.getResources();
                // "[smile]" becomes "smile"; a URL ending in ".../images/smile.gif" becomes
                // "smile" by keeping the text after the last slash and before the last dot.
                if (isBracketed(sourceName)) {
                    sourceName = sourceName.substring(1, sourceName.length() - 1);
                }
                else if (isEmotionImageUrl(sourceName)) {
                    String start = sourceName.substring(sourceName.lastIndexOf("/") + 1, sourceName.length());
                    sourceName = start.substring(0, start.lastIndexOf("."));
                }

                int resourceId = getResourceIdByName(sourceName);
                // Bounds are set so the drawable has a size when a span draws it; any exception in
                // this block leaves the result null.
                if (resourceId > 0) {
                    drawable = resources.getDrawable(resourceId);
                    drawable.setBounds(0, 0, width, height);
                }
            } catch (Exception e) {
            }
        }

        return drawable;
    }

    /**
     * Removes elements with class iconLookImg or glyphicon in place and returns the same document.
     */
    public static Document removeIconElements(final Document document) {
        document.select(".iconLookImg").remove();
        document.select(".glyphicon").remove();

        return document;
    }

    /**
     * Null or empty input returns null rather than an empty string. Links, line breaks, emotion
     * tokens and text are kept as HTML, and other images become a placeholder.
     */
    public static String htmlToPlainText(final String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }

        Document document = Jsoup.parse(html);
        removeIconElements(document);
        StringBuffer buffer = new StringBuffer();
        appendPlainText(buffer, document.body());
        return buffer.toString();
    }

    /**
     * Checks run in order, so an img whose outer HTML contains the emotion directory is kept as
     * markup before the generic img case can turn it into the placeholder. Other elements are
     * recursed into when they have children and dropped when they have none, so <p>a</p> adds "a"
     * without its tags.
     */
    private static void appendPlainText(StringBuffer buffer, Node parent) {
        for (Node child : parent.childNodes()) {
            if ("a".equalsIgnoreCase(child.nodeName())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if ("br".equalsIgnoreCase(child.nodeName())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if (isSpecialToken(child.outerHtml())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if ("img".equalsIgnoreCase(child.nodeName())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append("[图片]");
                }
            }
            else if (child instanceof TextNode) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if (child.childNodeSize() > 0) {
                appendPlainText(buffer, child);
            }
        }
    }

    /**
     * Newlines become <br> before parsing, so they survive as br nodes inside the text chunks.
     * Returns null for empty input.
     */
    public static ArrayList<TextHtmlTag> parseHtmlTags(final String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }

        String afterLines = html.replaceAll("\n", "<br>");
        Document document = Jsoup.parse(afterLines);
        removeIconElements(document);
        ArrayList<TextHtmlTag> tags = new ArrayList<>();
        collectHtmlTags(tags, document.body());
        return tags;
    }

    /**
     * Gathers inline content (links, br, text and emotion images) in a buffer. It flushes the
     * buffer as a TextHtmlTag before every embed, every non-emotion img and every nested element,
     * so tags follow document order. E.g. 'hi<img src="a.jpg">yo' yields Text("hi"), Img,
     * Text("yo"). Anchors are kept whole, so anything inside an a tag stays in the text chunk.
     */
    private static void collectHtmlTags(final ArrayList<TextHtmlTag> tags, Node parent) {
        List<Node> children = parent.childNodes();
        StringBuffer buffer = new StringBuffer();

        for (final Node child : children) {
            if ("embed".equalsIgnoreCase(child.nodeName())) {
                String content = buffer.toString();
                if (!TextUtils.isEmpty(content)) {
                    TextHtmlTag tag = new TextHtmlTag(content);
                    tags.add(tag);
                }

                EmbedHtmlTag embedHtmlTag = new EmbedHtmlTag(child.outerHtml());
                embedHtmlTag.name(child.nodeName());
                embedHtmlTag.src(child.attr("src"));
                embedHtmlTag.width(child.attr("width"));
                embedHtmlTag.height(child.attr("height"));
                embedHtmlTag.htmlSrc(child.attr("_html_src"));
                tags.add(embedHtmlTag);
                // Cleared after each media tag so the text before it is never emitted twice.
                buffer.delete(0, buffer.length());
            }
            else if ("img".equalsIgnoreCase(child.nodeName())) {
                if (isSpecialToken(child.attr("src"))) {
                    if (!TextUtils.isEmpty(child.outerHtml())) {
                        buffer.append(child.outerHtml());
                    }
                } else {
                    String content = buffer.toString();
                    if (!TextUtils.isEmpty(content)) {
                        TextHtmlTag tag = new TextHtmlTag(content);
                        tags.add(tag);
                    }

                    ImgHtmlTag imgHtmlTag = new ImgHtmlTag(child.outerHtml());
                    imgHtmlTag.name(child.nodeName());
                    imgHtmlTag.src(child.attr("src"));
                    imgHtmlTag.width(child.attr("img_width"));
                    imgHtmlTag.height(child.attr("img_height"));
                    imgHtmlTag.size(child.attr("img_size"));
                    tags.add(imgHtmlTag);
                    buffer.delete(0, buffer.length());
                }
            }
            else if ("a".equalsIgnoreCase(child.nodeName())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if ("br".equalsIgnoreCase(child.nodeName())) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if (child instanceof TextNode) {
                if (!TextUtils.isEmpty(child.outerHtml())) {
                    buffer.append(child.outerHtml());
                }
            }
            else if (child.childNodeSize() > 0) {
                // Nested elements are flattened recursively; the recursive call keeps its own
                // buffer and flushes its own trailing text.
                String content = buffer.toString();
                if (!TextUtils.isEmpty(content)) {
                    TextHtmlTag tag = new TextHtmlTag(content);
                    tags.add(tag);
                    buffer.delete(0, buffer.length());
                }

                collectHtmlTags(tags, child);
            }
        }

        // Text after the last media tag or nested element is flushed here.
        String content = buffer.toString();
        if (!TextUtils.isEmpty(content)) {
            TextHtmlTag tag = new TextHtmlTag(content);
            tags.add(tag);
        }
    }

    /**
     * Anchors whose text is wrapped in dollar signs or starts with @ get that text as their href.
     * Returns an empty string for empty input, and the body's inner HTML otherwise.
     */
    public static String normalizeLinks(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return "";
        }

        Document document = Jsoup.parse(charSequence.toString());
        Elements elements = document.select("a");
        if (!elements.isEmpty()) {
            for (Element element : elements)  {
                String href = element.text();
                if (isDollarWrapped(href) || isAtMention(href)) {
                    element.attributes().put("href", href);
                }
            }
        }

        return document.body().html();
    }

    /**
     * Null gives null. The regex removes only img tags with whitespace right after "img"; newlines
     * then become <br>.
     */
    public static String stripImages(CharSequence charSequence) {
        if (charSequence == null)
        {
            return null;
        }

        return charSequence.toString()
                .replaceAll("<\\s*img\\s+([^>]*)\\s*>", "")
                .replace("\n", "<br>");
    }

    /**
     * selectorQuery is a Jsoup CSS selector; matching elements are removed from the body and its
     * inner HTML is returned.
     */
    public static String removeMatchingElements(final String sourceString, final String selectorQuery) {
        Document document = Jsoup.parse(sourceString.toString());
        document.body().select(selectorQuery).remove();

        return document.body().html();
    }

    /**
     * Drops every element whose src contains EMOTION_IMAGE_DIR and keeps other images.
     */
    public static String removeEmotionImages(final String sourceString) {
        Document document = Jsoup.parse(sourceString.toString());
        document.body().getElementsByAttributeValueMatching("src", ".*?" + EMOTION_IMAGE_DIR + ".*?").remove();

        return document.body().html();
    }

    /**
     * True when the whole string is one img tag with only spaces around it; tabs or newlines
     * around it make it false.
     */
    public static boolean isImgTagOnly(String rawString) {
        String regex = "^([ ]*)<([ ]*)img([^>]*)>([ ]*)$";
        return rawString.matches(regex);
    }

    /**
     * tag is inserted without escaping, as both the href and the link text.
     */
    public static String wrapAsLink(CharSequence tag) {
        String url = "<a href=\"" + tag + "\">" + tag + "</a>";

        return url;
    }

    /**
     * Bracketing the source lets isBracketed match it later, and getEmojiDrawable strips the
     * brackets to find the resource name.
     */
    public static String wrapAsImg(CharSequence imgStr) {
        return "<img src=\"[" + imgStr + "]\"/>";
    }

    public static String wrapInBrackets(CharSequence str) {
        return "[" + str + "]";
    }

    /**
     * Whole-string match, so it needs at least two characters that start and end with $, e.g.
     * "$x$"; "." does not match a newline.
     */
    public static boolean isDollarWrapped(String src) {
        return src.matches("\\$.*\\$");
    }

    public static String wrapAsHashtag(String tag) {
        return "#" + tag + " ";
    }

    /**
     * True when the string begins with @ and has no newline after it.
     */
    public static boolean isAtMention(String href) {
        return href.matches("@.*");
    }

    /**
     * getEmojiDrawable, appendPlainText and collectHtmlTags all treat a string matching either
     * form as an emoji token.
     */
    public static boolean isSpecialToken(CharSequence charSequence) {
        return isBracketed(charSequence) || isEmotionImageUrl(charSequence);
    }

    /**
     * Whole-string match, so "[a]" matches but "x[a]" does not.
     */
    public static boolean isBracketed(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && Pattern.matches("\\[.*\\]", charSequence);
    }

    public static boolean isEmotionImageUrl(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && charSequence.toString().contains(EMOTION_IMAGE_DIR);
    }

    public static boolean alwaysTrue(CharSequence charSequence) {
        return true;
    }
}
