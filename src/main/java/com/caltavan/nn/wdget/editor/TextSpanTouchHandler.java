/*
 * Maps a touch on a TextView to the character under it and offers the event to each drawable span
 * there whose drawable is an EditorElement, returning true as soon as one of them consumes it.
 */
package com.caltavan.nn.wdget.editor;

import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caltavan.nn.wdget.editor.element.EditorElement;

public class TextSpanTouchHandler {

    private TextView textView;

    public TextSpanTouchHandler(TextView textView) {
        this.textView = textView;
    }

    public boolean handleTouch(MotionEvent event) {
        CharSequence textCS = textView.getText();
        // Copies the text into a new Spannable so getSpans works whatever CharSequence type the
        // view holds.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(textCS);

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Removes the padding and adds the scroll so the point is in layout coordinates before the
        // line and character offset are found.
        x = (int) (x - textView.getTotalPaddingLeft());
        y = (int) (y - textView.getTotalPaddingTop());

        x = (int) (x + textView.getScrollX());
        y = (int) (y + textView.getScrollY());

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int OFFSET = layout.getOffsetForHorizontal(line, x);

        RichTextEditor2.DrawableSpanWithOffset obj[] = buffer.getSpans(OFFSET, OFFSET, RichTextEditor2.DrawableSpanWithOffset.class);

        if (obj != null) {
            for (RichTextEditor2.DrawableSpanWithOffset objs : obj) {
                if (objs.getDrawable() instanceof EditorElement && ((EditorElement) objs.getDrawable()).handleTouch(textView, objs, event)) {
                    return true;
                }
            }
        }

        return false;
    }
}
