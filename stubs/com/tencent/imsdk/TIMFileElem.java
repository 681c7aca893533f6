// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): file element; the file stays where the sender has it.
package com.tencent.imsdk;

import java.io.File;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        if (fileName.isEmpty()) {
            fileName = new File(this.path).getName();
        }
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return new File(path).length();
    }

    public String getUuid() {
        return "file_" + path.hashCode();
    }

    public void getToFile(String savePath, TIMCallBack callback) {
        IMHost.copyFile(path, savePath, callback);
    }
}
