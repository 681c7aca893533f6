package com.caltavan.nn.im.bean;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span in chat text that travels as a custom IM element: Gson writes its id, type and
 * content as the element's JSON (type 6 user, 7 club, 8 post; see CustomElemFactory). The
 * subclasses open the item; this base span does nothing when clicked.
 */
public class CustomElemSpan<T> extends ClickableSpan {
    protected int id;
    protected int type;
    protected String content;

    public CustomElemSpan() {
    }

    public CustomElemSpan(int id, int type, String content) {
        setData(id, type, content);
    }

    /** Sets id, type and content from the item; the subclasses say how. */
    public void setData(T data) {
    }

    public void setData(int id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void onClick(View widget) {
    }
}
