/*
 * Builds an image element for the editor as a stack of two children: a gravity layout that draws
 * the image with three corner buttons (delete, position, describe), and a text drawable holding
 * the description. The constructor creates and places the buttons, then wires each to show a short
 * toast. When the editor forwards a touch to this element, handleTouch moves the touch point and
 * each button's bounds into the text view's scrolled coordinates and tests which button was hit.
 * The buttons live in package-private fields so handleTouch can read their bounds.
 */
package com.caltavan.nn.wdget.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.editor.element.EditorElement;
import com.caltavan.nn.wdget.editor.element.GravityLayout;
import com.caltavan.nn.wdget.editor.element.StackLayout;
import com.caltavan.nn.wdget.editor.element.TextDrawable;

public class ImageEditView extends StackLayout {

    /**
     * System display density, used only to pad the description drawable by 8 dp; the button
     * builders read the context's density instead.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private GravityLayout overlayContainer;

    private TextDrawable describePopup;

    public ImageEditView(Context context, Drawable drawable, String description) {
        super(context);

        describePopup = new TextDrawable(context, description);
        describePopup.setPadding((int) (8 * density));

        overlayContainer = new GravityLayout(context);
        overlayContainer.setDrawable(drawable);

        deleteButton = createDeleteButton();
        overlayContainer.addChild(deleteButton);

        // The position button must exist before the describe button is placed, because its width
        // feeds that button's right margin.
        positionButton = createPositionButton();
        overlayContainer.addChild(positionButton);

        describeButton = createDescribeButton();
        // Example: at density 2 the margin is 20 px, so with a 48 px wide position button the
        // right margin becomes 20 * 2 + 48 = 88 px, leaving a 20 px gap between the two buttons.
        EditorElement.LayoutParams params = describeButton.getLayoutParams();
        // place the describe button to the left of the position button
        params.rightMargin = params.rightMargin * 2 + positionButton.getWidth();
        describeButton.setLayoutParams(params);
        overlayContainer.addChild(describeButton);

        addChild(overlayContainer);
        addChild(describePopup);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "del", Toast.LENGTH_SHORT).show();
            }
        });
        positionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "position", Toast.LENGTH_SHORT).show();
            }
        });

        // Returns false, so the long click is reported as not consumed.
        describeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(), "describle", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Hit-tests the three buttons against a touch forwarded from the text view, showing a toast
     * for each button hit; it always returns false, so the caller keeps offering the touch to
     * other spans.
     */
    @Override
    public boolean handleTouch(View textView, RichTextEditor2.DrawableSpanWithOffset drawableSpan, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Adds the text view's scroll so the point is in content coordinates rather than view
        // coordinates.
        x = (int) (x + textView.getScrollX());
        y = (int) (y + textView.getScrollY());

        getBounds();

        // The cast needs the text view's layout params to be margin params; their top margin is
        // added to every vertical offset below.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

        // Button bounds are relative to this element; shifting a copy by the span's draw x and its
        // y offset puts it in the same space as the touch point without changing the button.
        Rect delRect = new Rect(deleteButton.getBounds());
        delRect.offset(drawableSpan.getDrawX(), drawableSpan.getOffsetY() + params.topMargin);
        if (delRect.contains(x, y)) {
            Toast.makeText(getContext(), "del", Toast.LENGTH_SHORT).show();
        }

        Rect posRect = new Rect(positionButton.getBounds());
        posRect.offset(drawableSpan.getDrawX(), drawableSpan.getOffsetY() + params.topMargin);
        if (posRect.contains(x, y)) {
            Toast.makeText(getContext(), "position", Toast.LENGTH_SHORT).show();
        }

        Rect desRect = new Rect(describeButton.getBounds());
        desRect.offset(drawableSpan.getDrawX(), drawableSpan.getOffsetY() + params.topMargin);
        if (desRect.contains(x, y)) {
            Toast.makeText(getContext(), "describle", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Places the delete icon in the top-right corner, 10 dp in from the top and right edges.
     */
    private EditorElement createDeleteButton() {
        float density = getResources().getDisplayMetrics().density;

        EditorElement deleteButton = EditorElement.createFromResource(getContext(), R.drawable.ic_post_pic_del);
        EditorElement.LayoutParams lp_delButton = deleteButton.getLayoutParams();
        lp_delButton.gravity = Gravity.RIGHT | Gravity.TOP;
        lp_delButton.topMargin = (int) (density * 10);
        lp_delButton.rightMargin = (int) (density * 10);
        deleteButton.setLayoutParams(lp_delButton);
        return deleteButton;
    }

    EditorElement deleteButton;

    /**
     * Places the position icon in the bottom-right corner with 10 dp margins.
     */
    private EditorElement createPositionButton() {
        float density = getResources().getDisplayMetrics().density;

        EditorElement button = EditorElement.createFromResource(getContext(), R.drawable.ic_post_pic_position);
        EditorElement.LayoutParams lp_pos = button.getLayoutParams();
        lp_pos.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp_pos.bottomMargin = (int) (density * 10);
        lp_pos.rightMargin = (int) (density * 10);
        button.setLayoutParams(lp_pos);
        return button;
    }

    EditorElement positionButton;

    /**
     * Starts in the same bottom-right slot as the position button; the constructor then widens its
     * right margin so it sits beside it.
     */
    private EditorElement createDescribeButton() {
        float density = getResources().getDisplayMetrics().density;

        EditorElement button = EditorElement.createFromResource(getContext(), R.drawable.ic_post_pic_describle);
        EditorElement.LayoutParams lp_text = button.getLayoutParams();
        lp_text.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp_text.bottomMargin = (int) (density * 10);
        lp_text.rightMargin = (int) (density * 10);
        button.setLayoutParams(lp_text);

        return button;
    }

    EditorElement describeButton;

}
