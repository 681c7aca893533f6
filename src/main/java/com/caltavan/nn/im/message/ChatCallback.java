package com.caltavan.nn.im.message;

import android.content.Context;

/**
 * Each getter supplies one piece of text. onClick receives the context to act in.
 */
public interface ChatCallback {
    int getType();

    String getTitle();

    String getSubtitle();

    String getHint();

    String getActionText();

    void onClick(Context context);
}
