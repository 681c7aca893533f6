// Stand-in for Umeng Share (com.umeng.socialize): an image to share (a URL, a drawable resource or a file).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final String url;
    private final int resourceId;
    private final File file;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resourceId = 0;
        this.file = null;
    }

    public UMImage(Context context, int resourceId) {
        this.url = null;
        this.resourceId = resourceId;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.url = null;
        this.resourceId = 0;
        this.file = file;
    }
}
