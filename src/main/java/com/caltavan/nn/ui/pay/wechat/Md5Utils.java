/*
 * Turns a byte array into the lowercase hexadecimal form of its MD5 digest, 32 characters for the
 * 16-byte digest, through one static helper in a class that cannot be instantiated; it returns
 * null rather than throwing when the digest fails.
 */
package com.caltavan.nn.ui.pay.wechat;

import java.security.MessageDigest;

public class Md5Utils {
    private Md5Utils() {}

    /**
     * 计算byte[]数组的MD5，并转换成十六进制字符串表示形式
     * 
     * @param tmp byte[]数组
     * @return 十六进制字符串表示形式，出错时为null
     */
    public static final String md5Hex(byte[] tmp) {
        char[] str = null;
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(tmp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to an int with sign extension, so the mask is needed after
                // the unsigned shift: for byte 0xAB, the high nibble gives 0xA, which is 'a', and
                // the low nibble gives 0xB, which is 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
        } catch (Exception e) {
        }
        // Any exception from getInstance, update or digest is swallowed before str is assigned, so
        // a failure shows up only as a null result.
        return str == null ? null : new String(str);
    }
}
