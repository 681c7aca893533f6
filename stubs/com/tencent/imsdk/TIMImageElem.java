// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): image element; the image stays in the local file it was sent from (with app.data, in the copy IMHost keeps there).
package com.tencent.imsdk;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original only; other levels also offer the smaller copies. */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** The sizes the receiver can fetch; in memory they all read the one local file. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> images = new ArrayList<>();
        if (path.isEmpty() || !new File(path).exists()) {
            return images;
        }
        images.add(new TIMImage(TIMImageType.Original, path));
        if (level != 0) {
            images.add(new TIMImage(TIMImageType.Thumb, path));
            images.add(new TIMImage(TIMImageType.Large, path));
        }
        return images;
    }
}
