package com.caltavan.nn.im.message;

import android.content.Context;

/**
 * An item of the group lists (a group or a member): id, name, face and subtitle. onClick receives the context to act in.
 */
public interface ChatCallback {
    int getType();

    String getIdentifier();

    String getName();

    String getFaceUrl();

    String getSubtitle();

    void onClick(Context context);
}
