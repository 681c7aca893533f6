/*
 * Draws a block of wrapped text over an optional background as an editor element. measure builds a
 * DynamicLayout from the current text, paint color and text size, layout only records bounds, and
 * draw paints the background across the bounds and the text inside the padding. The color and size
 * setters take effect at the next measure, and nothing is drawn before the first one.
 */
package com.caltavan.nn.wdget.editor.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.BoringLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

public class TextDrawable extends EditorElement{

    /**
     * Results from isBoring are compared against this shared instance by identity.
     */
    private static final BoringLayout.Metrics EMPTY_METRICS = new BoringLayout.Metrics();

    private CharSequence text;
    private Drawable background;
    private TextPaint paint;
    private DynamicLayout layout;

    private int textColor;

    private int textSize;

    public TextDrawable(Context context, CharSequence text){
        super(context);
        // A null text is replaced by a built-in default string, so text is never null after
        // construction.
        if(text == null){
            text = "作为国内的互联网巨头腾讯也在不断研发和投资“AI”技术或者相关产品，在早些时候，腾讯曾投资过美国一家名叫";
        }
        this.text = text;
        paint = new TextPaint();
        paint.setAntiAlias(true);
        textColor = 0xFF666666;
        this.textSize = 24;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.setBackground(new ColorDrawable(backgroundColor));
    }

    @Override
    public void measure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {

        // The paint is set up first because both the width estimate and the DynamicLayout read it.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        final LayoutParams lp = getLayoutParams();
        final BoringLayout.Metrics boring;
        int wantWidth;
        // a width of -1 takes the parent's width
        if(lp.width == -1){
            // The parent's width argument is used directly as a pixel count.
            wantWidth = parentWidthMeasureSpec;
        }else{
            // isBoring returns metrics only for simple one-line text. Otherwise the unwrapped
            // width of the whole text is taken and rounded up.
            boring = BoringLayout.isBoring(text,paint);
            int desired = 0;
            if(boring == null || boring == EMPTY_METRICS){
                desired = (int)Math.ceil(Layout.getDesiredWidth(text, paint));
            }else{
                desired = boring.width;
            }
            wantWidth = desired + paddingLeft + paddingRight;
        }

        // The wrap width is the smaller of the wanted and parent widths, minus horizontal padding.
        // Example: desired 300, padding 10 and 10 and parent 250 give wantWidth 320 and a wrap
        // width of 230, while the reported width stays 320.
        int width = Math.min(wantWidth, parentWidthMeasureSpec) - paddingLeft - paddingRight;

        // Lines wrap at wantWidth minus padding, never wider than the parent minus padding; each
        // line gets 16 extra pixels of spacing and font padding is included.
        layout = new DynamicLayout(text,paint,width, Layout.Alignment.ALIGN_CENTER,1,16,true);

        // The height is the laid-out text height plus vertical padding.
        int wh = paddingTop + paddingBottom + layout.getHeight();
        setSize(wantWidth,wh);
    }


    private static int measureLayoutWidth(Layout layout) {
        final int lineCount = layout.getLineCount();
        final CharSequence text = layout.getText();
        float maxWidth = 0;

        // Every line but the last must end in a newline, otherwise -1 is returned.
        for (int i = 0; i < lineCount - 1; ++i) {
            if (text.charAt(layout.getLineEnd(i) - 1) != '\n') {
                return -1;
            }
        }
        // Otherwise the widest line's width is returned, rounded up.
        for (int i = 0; i < lineCount; ++i) {
            maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
        }
        return (int)Math.ceil(maxWidth);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        setBounds(l,t,r,b);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // measure builds the layout, so until it has run there is nothing to draw.
        if(layout == null){
            return;
        }

        Rect bounds = getBounds();
        if(this.background != null) {
            canvas.save();
            background.setBounds(bounds);
            background.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        // The text starts inside the padding, while the background covers the full bounds.
        canvas.translate(bounds.left+paddingLeft, bounds.top+paddingTop);
        layout.draw(canvas);
        canvas.restore();
    }
}
