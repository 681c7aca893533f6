/*
 * Computes pixel sizes and color hex strings once from a Context, for list rows to reuse. Margins,
 * featured-image size and emoji size come from dimension resources, colors come through
 * HtmlUtils.getColorHex, and the content and image sizes are derived from the screen width. All
 * fields are final, so they keep the screen width from construction time.
 */
package com.caltavan.nn.ui;

import android.content.Context;
import android.content.res.Resources;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.ScreenUtils;

public class ListLayoutMetrics {

    public final int featuredImageHeight;
    public final int smallMargin;
    public final int extraSmallMargin;

    public final int emojiWidth;
    public final int emojiHeight;

    public final String contentColor;
    public final String linkColor;
    public final String descColor;
    public final String secondaryDescColor;
    public final String tertiaryDescColor;

    public final int contentWidth;
    public final int textWidth;
    public final int imageHeight;

    public ListLayoutMetrics(Context context) {
        Resources resources = context.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.margin_large);
        // getDimensionPixelOffset truncates to an int, while getDimensionPixelSize rounds and
        // keeps any nonzero size at least one pixel.
        int outerMargin = resources.getDimensionPixelOffset(R.dimen.reader_detail_margin);

        int screenWidth = ScreenUtils.getScreenWidth(context);

        featuredImageHeight = resources.getDimensionPixelSize(R.dimen.reader_featured_image_height);
        smallMargin = resources.getDimensionPixelSize(R.dimen.margin_small);
        extraSmallMargin = resources.getDimensionPixelSize(R.dimen.margin_extra_small);

        // emoji的大小
        emojiWidth = resources.getDimensionPixelSize(R.dimen.emoji_drawable_width);
        emojiHeight = resources.getDimensionPixelSize(R.dimen.emoji_drawable_height);


        contentColor = HtmlUtils.getColorHex(context, R.color.color_content);
        linkColor = HtmlUtils.getColorHex(context, R.color.color_link);
        descColor = HtmlUtils.getColorHex(context, R.color.color_desc);
        secondaryDescColor = HtmlUtils.getColorHex(context, R.color.color_desc);
        tertiaryDescColor = HtmlUtils.getColorHex(context, R.color.color_desc);

        // Example: a 1080-pixel screen with outer margin 24 and margin 32 gives contentWidth 1032
        // and textWidth 968. imageHeight is 9/16 of 968, which is 544.5, and the cast cuts it to
        // 544.
        contentWidth = screenWidth - (outerMargin * 2);
        textWidth = contentWidth - (margin * 2);
        imageHeight = (int) (textWidth * 0.5625f);
    }

}
