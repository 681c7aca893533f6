package com.caltavan.nn.ui.clubauth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.caltavan.nn.utils.PhotoHelper;

/**
 * The file path behind a picked or photographed image: a file uri gives its own path, a content
 * uri is looked up through PhotoHelper.
 */
public class DocumentPathResolver {

    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return context instanceof Activity ? PhotoHelper.getPathFromUri((Activity) context, uri) : null;
    }
}
