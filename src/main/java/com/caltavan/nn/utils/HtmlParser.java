/*
 * Turns an HTML fragment into styled text: jsoup parses it, then the body's nodes are walked depth
 * first into one SpannableStringBuilder that every step appends to. For each element the handler
 * is offered the opening tag, the children are appended, then the handler is offered the closing
 * tag. startTag or endTag runs for whichever call the handler declines. Styled tags work in two
 * halves through SpanHelper: the opening leaves an empty mark at the current end, and the closing
 * swaps it for the real span over everything appended in between.
 */
package com.caltavan.nn.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * HTML to spans, like android.text.Html.fromHtml, but the tag handler sees each tag (with its
 * attributes) before the parser: a handler that returns true has dealt with it. Tags it leaves
 * get the plain handling (br, p/div, b/strong, i/em, u, font color, a href, img src). toHtml is
 * android.text.Html.toHtml.
 */
public class HtmlParser {

    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    public interface HtmlTagHandler {
        /** True when the handler dealt with the tag; output is the text built so far. */
        boolean handleTag(boolean opening, String tag, Attributes attributes, Editable output);
    }

    public static Spanned parse(String html) {
        // With no image getter and no handler, img tags add nothing and every other tag gets only
        // the built-in handling.
        return fromHtml(html, 0, null, null);
    }

    public static Spanned fromHtml(String html, int flags, ImageGetter imageGetter, HtmlTagHandler tagHandler) {
        SpannableStringBuilder output = new SpannableStringBuilder();
        // A null string gives an empty result; other input goes through parseBodyFragment, and
        // only the children of the generated body are walked.
        if (html != null) {
            Element body = Jsoup.parseBodyFragment(html).body();
            for (Node child : body.childNodes()) {
                append(child, output, imageGetter, tagHandler);
            }
        }
        return output;
    }

    public static String toHtml(Spanned text, int option) {
        return Html.toHtml(text, option);
    }

    private static void append(Node node, SpannableStringBuilder output, ImageGetter imageGetter, HtmlTagHandler tagHandler) {
        if (node instanceof TextNode) {
            output.append(((TextNode) node).text());
            return;
        }
        // Comments and other non-element nodes add nothing.
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String tag = element.tagName().toLowerCase();
        // One attribute set is built per element and handed to both the opening and the closing
        // handler call.
        Attributes attributes = toAttributes(element);
        // The opening and closing calls are decided separately; true only skips the built-in half
        // for that call, and the children are appended either way.
        boolean handled = tagHandler != null && tagHandler.handleTag(true, tag, attributes, output);
        if (!handled) {
            startTag(tag, element, output, imageGetter);
        }
        for (Node child : element.childNodes()) {
            append(child, output, imageGetter, tagHandler);
        }
        boolean endHandled = tagHandler != null && tagHandler.handleTag(false, tag, attributes, output);
        if (!endHandled) {
            endTag(tag, output);
        }
    }

    private static Attributes toAttributes(Element element) {
        AttributesImpl attributes = new AttributesImpl();
        for (Attribute attribute : element.attributes()) {
            // Each jsoup attribute becomes a SAX entry with an empty namespace, its key as both
            // local and qualified name, and the type CDATA.
            attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA", attribute.getValue());
        }
        return attributes;
    }

    private static void startTag(String tag, Element element, SpannableStringBuilder output, ImageGetter imageGetter) {
        switch (tag) {
            case "br":
                // A br always adds a break, even after another one; p and div add one only when
                // needed.
                output.append('\n');
                break;
            case "p":
            case "div":
                // Example: "<p>a</p><p>b</p>" gives "a\nb\n": the first opening finds empty
                // output, the closing adds a break after "a", and the second opening sees that
                // break and adds nothing.
                newLine(output);
                break;
            case "b":
            case "strong":
                SpanHelper.start(output, new Bold());
                break;
            case "i":
            case "em":
                SpanHelper.start(output, new Italic());
                break;
            case "u":
                SpanHelper.start(output, new Underline());
                break;
            case "font":
                SpanHelper.start(output, new Font(element.attr("color")));
                break;
            case "a":
                SpanHelper.start(output, new Href(element.attr("href")));
                break;
            case "img":
                String source = element.attr("src");
                // Without a getter, or when it returns null, the image adds no text at all.
                Drawable drawable = imageGetter == null ? null : imageGetter.getDrawable(source);
                if (drawable != null) {
                    int start = output.length();
                    // The span needs one character to sit on, so it covers exactly this object
                    // replacement character; img has no closing step.
                    output.append('\uFFFC');
                    output.setSpan(new ImageSpan(drawable, source), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            default:
                break;
        }
    }

    private static void endTag(String tag, SpannableStringBuilder output) {
        switch (tag) {
            case "p":
            case "div":
                newLine(output);
                break;
            case "b":
            case "strong":
                // Closed marks are removed, so the last mark of a kind still present is the
                // innermost open one: in "<b>x<b>y</b>z</b>" the first closing ends the span begun
                // before "y".
                SpanHelper.end(output, SpanHelper.getLast(output, Bold.class), new StyleSpan(Typeface.BOLD));
                break;
            case "i":
            case "em":
                SpanHelper.end(output, SpanHelper.getLast(output, Italic.class), new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
                SpanHelper.end(output, SpanHelper.getLast(output, Underline.class), new UnderlineSpan());
                break;
            case "font":
                Font font = SpanHelper.getLast(output, Font.class);
                // A colour that parseColor rejects, including a missing attribute, removes the
                // mark and leaves the text uncoloured.
                Integer color = font == null ? null : parseColor(font.color);
                if (color != null) {
                    SpanHelper.end(output, font, new ForegroundColorSpan(color));
                } else if (font != null) {
                    output.removeSpan(font);
                }
                break;
            case "a":
                Href href = SpanHelper.getLast(output, Href.class);
                // An empty href drops the mark and leaves the link text unlinked.
                if (href != null && href.url.length() > 0) {
                    SpanHelper.end(output, href, new URLSpan(href.url));
                } else if (href != null) {
                    output.removeSpan(href);
                }
                break;
            default:
                break;
        }
    }

    private static void newLine(SpannableStringBuilder output) {
        // No break at the very start of the output, and none doubled after an existing break.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    private static Integer parseColor(String color) {
        // Any exception from the platform parser becomes null, which endTag reads as no usable
        // colour.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Marker types: getLast finds open marks by class, so each styled tag needs its own; Font and
     * Href also carry their attribute until endTag.
     */
    private static class Bold {
    }

    private static class Italic {
    }

    private static class Underline {
    }

    private static class Font {
        final String color;

        Font(String color) {
            this.color = color;
        }
    }

    private static class Href {
        final String url;

        Href(String url) {
            this.url = url;
        }
    }

    /**
     * Marks for spans whose end is not known yet: start leaves a mark at the end of the text, end
     * replaces the mark by spans over the text added since.
     */
    public static class SpanHelper {

        public static void start(Editable text, Object mark) {
            int length = text.length();
            // SPAN_MARK_MARK keeps a zero-length span in place when text is appended at its
            // offset, so the mark keeps recording where the tag opened.
            text.setSpan(mark, length, length, Spannable.SPAN_MARK_MARK);
        }

        /** The mark of kind set last, or null. */
        public static <T> T getLast(Spanned text, Class<T> kind) {
            T[] marks = text.getSpans(0, text.length(), kind);
            return marks.length == 0 ? null : marks[marks.length - 1];
        }

        public static void end(Editable text, Object mark, Object... spans) {
            if (mark == null) {
                return;
            }
            // The mark is removed even when no span follows, so an empty element leaves nothing
            // behind.
            int start = text.getSpanStart(mark);
            text.removeSpan(mark);
            int end = text.length();
            // Example: "a<b>bc</b>" puts the mark at 1 and ends at length 3, so bold covers "bc";
            // "<b></b>" has start equal to end and gets no span. A negative start means the mark
            // is not in this text.
            if (start >= 0 && start != end) {
                for (Object span : spans) {
                    text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
