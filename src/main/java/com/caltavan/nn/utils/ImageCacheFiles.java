/*
 * Looks up a URL's file in Glide's photo cache directory, naming it by the hex SHA-256 digest of a
 * StringSignature built from the URL, plus a ".0" suffix, with the context from
 * Niuren.getInstance().
 */
package com.caltavan.nn.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.caltavan.nn.Niuren;

import java.io.File;
import java.security.MessageDigest;

public class ImageCacheFiles {
    public static File getCacheFile(String url){
        File file = null;
        try {
            File cacheDir = Glide.getPhotoCacheDir(Niuren.getInstance());
            StringSignature urlKey = new StringSignature(url);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            urlKey.updateDiskCacheKey(messageDigest);
            String safeKey = Util.sha256BytesToHex(messageDigest.digest());
            file = new File(cacheDir,safeKey + ".0");
            // Returns the file only when it already exists; a miss or any exception yields null.
            if (file.exists()){
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
