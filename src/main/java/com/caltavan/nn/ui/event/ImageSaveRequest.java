/*
 * Carries a directory path, a file name and a Bitmap together, all fixed at construction and read
 * through getters; the three string constants are key names matching those fields.
 */
package com.caltavan.nn.ui.event;

import android.graphics.Bitmap;

public class ImageSaveRequest {

    public static final String DIR_PATH = "dirPath";
    public static final String FILE_NAME = "fileName";
    public static final String BITMAP = "bitmap";
    private String dirPath;
    private String fileName;
    private Bitmap bitmap;

    public ImageSaveRequest(String dirPath, String fileName, Bitmap bitmap) {
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

}
