// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): one size of a sent image, read from the sender's local file (with app.data, from the copy IMHost keeps there).
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class TIMImage {
    private final TIMImageType type;
    private final String path;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String path) {
        this.type = type;
        this.path = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        this.width = Math.max(options.outWidth, 0);
        this.height = Math.max(options.outHeight, 0);
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return type.name() + "_" + path.hashCode();
    }

    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public long getSize() {
        return new File(path).length();
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Copies the image to savePath. */
    public void getImage(String savePath, TIMCallBack callback) {
        IMHost.copyFile(path, savePath, callback);
    }
}
