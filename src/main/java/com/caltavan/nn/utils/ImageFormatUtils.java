/*
 * Checks a file's type by comparing a few bytes at its start and its end against fixed values,
 * returning false on any read failure.
 */
package com.caltavan.nn.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图像格式化
 */
public class ImageFormatUtils {
    /**
     * 图像格式是否是GIF
     */
    public static boolean  isGif(File file){
        try {
            FileInputStream fis = new FileInputStream(file);
            // The first four bytes are read, then the last; all five must match. A missing or
            // unreadable file is printed and gives false.
            int[] bit = new int[5];
            bit[0] = fis.read();
            bit[1] = fis.read();
            bit[2] = fis.read();
            bit[3] = fis.read();
            // For a regular file available() gives the bytes left after the first four, so
            // skipping one fewer leaves exactly the final byte to read.
            fis.skip(fis.available() - 1);
            bit[4] = fis.read();// 最后一位
            fis.close();
            if (bit[0] == 71 && bit[1] == 73 && bit[2] == 70 && bit[3] == 56 && bit[4] == 59) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 图像格式是否是JPEG
     */
    public static boolean  isJpeg(File file){
        try {
            FileInputStream fis = new FileInputStream(file);
            int[] bit = new int[4];
            bit[0] = fis.read();// 第一位
            bit[1] = fis.read();// 第二位
            // Same approach with two bytes from each end: after reading two, skipping available()
            // minus 2 places the stream on the last two bytes.
            fis.skip(fis.available() - 2);
            bit[2] = fis.read();// 倒数第二位
            bit[3] = fis.read();// 最后一位
            fis.close();
            if (bit[0] == 255 && bit[1] == 216 && bit[2] == 255 && bit[3] == 217) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
