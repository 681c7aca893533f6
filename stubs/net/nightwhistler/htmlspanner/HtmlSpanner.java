// Stand-in for HtmlSpanner (the fork this app used, sized to the screen): turns HTML into styled
// text with the platform's HTML parser. Images are not fetched; each shows as the platform's
// placeholder.
package net.nightwhistler.htmlspanner;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class HtmlSpanner {
    /** width and height would bound the text's images (the screen size); no image is loaded here. */
    public HtmlSpanner(int width, int height) {
    }

    public Spannable fromHtml(String html) {
        if (html == null) {
            return new SpannableStringBuilder();
        }
        return new SpannableStringBuilder(Html.fromHtml(html));
    }
}
