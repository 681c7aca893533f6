/*
 * Base for editor elements that own an ordered list of child elements. Children are drawn in
 * insertion order, so later children paint over earlier ones. Touches are offered to the children
 * in the reverse order, and the element itself handles a touch only when no child's bounds contain
 * it. Subclasses supply measure and layout; measureAndLayout runs the two in the required order.
 */
package com.caltavan.nn.wdget.editor.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.wdget.editor.RichTextEditor2;

import java.util.ArrayList;

public abstract class ChildContainer extends EditorElement {
    protected ArrayList<EditorElement> children = new ArrayList<>();
    public ChildContainer(Context context) {
        super(context);
    }
    public void addChild(EditorElement element) {
        children.add(element);
    }
    /**
     * An EditorElement is stored as it is, and any other drawable is wrapped with
     * EditorElement.create so the list holds only elements.
     */
    public void addChild(Drawable drawable) {
        if (drawable instanceof EditorElement) {
            children.add((EditorElement) drawable);
        } else {
            children.add(EditorElement.create(getContext(),drawable));
        }
    }
    /**
     * The layout params' width and height are passed straight to measure, and the element is then
     * laid out at the origin with its measured size. With no params set, both values are
     * WRAP_CONTENT (-2).
     */
    public void measureAndLayout() {
        LayoutParams params = getLayoutParams();
        measure(params.width, params.height);
        layout(0,0,getMeasuredWidth(),getMeasuredHeight());
    }
    public int getChildCount() {
        return children.size();
    }

    public EditorElement getChild(int position) {
        // Returns null instead of throwing for an out-of-range position.
        return position >= 0 && position < getChildCount() ? children.get(position) : null;
    }
    @Override
    public void draw(@NonNull Canvas canvas) {
        for (EditorElement child :children) {
            // Each child is drawn on a saved canvas that is shifted by the padding. The restore
            // afterwards stops the shift from adding up across children.
            canvas.save();
            canvas.translate(paddingLeft,paddingTop);
            child.draw(canvas);
            canvas.restore();
        }

    }
    @Override
    public boolean handleTouch(View view, RichTextEditor2.DrawableSpanWithOffset span, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Adding the view's scroll offsets turns the event's on-screen point into content
        // coordinates, which is the space the bounds are compared in.
        x += view.getScrollX();
        y += view.getScrollY();
        // Topmost child first
        for (int i = getChildCount() - 1; i>= 0;i--) {
            EditorElement child = getChild(i);
            // The first child whose bounds contain the point gets the event, and its result is
            // returned even when it is false.
            if (child.getBounds().contains(x,y)) {
                return child.handleTouch(view,span,event);
            }
        }
        return super.handleTouch(view,span,event);
    }
}
