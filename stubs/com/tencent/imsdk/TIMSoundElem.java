// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): voice element; the recording stays in the sender's local file (with app.data, in the copy IMHost keeps there).
package com.tencent.imsdk;

import java.io.File;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getDataSize() {
        return new File(path).length();
    }

    public String getUuid() {
        return "sound_" + path.hashCode();
    }

    public void getSoundToFile(String savePath, TIMCallBack callback) {
        IMHost.copyFile(path, savePath, callback);
    }
}
