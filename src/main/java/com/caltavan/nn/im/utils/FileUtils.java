package com.caltavan.nn.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.caltavan.nn.Niuren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the chat screens: new capture files, picked content turned into a readable path, and
 * copies.
 */
public class FileUtils {

    public enum FileType {
        IMG, VOICE, FILE
    }

    /**
     * A new empty file in the app's cache folder for the type, or null when it cannot be made.
     */
    public static File createFile(FileType type) {
        File dir = new File(Niuren.getContext().getCacheDir(), type.name().toLowerCase());
        dir.mkdirs();
        String suffix = type == FileType.IMG ? ".jpg" : (type == FileType.VOICE ? ".aac" : "");
        File file = new File(dir, System.currentTimeMillis() + suffix);
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A file path for a picked uri: the path of a file uri, the media store's path of a content
     * uri, else a copy of the content in the cache folder. Null when none of these works.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = copyToCache(context, uri);
        return copy == null ? null : copy.getPath();
    }

    /**
     * Copies the content of uri into a new file of the cache folder; null on failure.
     */
    public static File copyToCache(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        String name = uri.getLastPathSegment();
        File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "file" : new File(name).getName()));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            return copy(in, file) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            return copy(new FileInputStream(from), new File(to));
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
