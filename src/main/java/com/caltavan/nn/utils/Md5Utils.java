/*
 * Computes MD5 digests as 32 lowercase hex characters, returning null instead of throwing when
 * anything fails.
 */
package com.caltavan.nn.utils;

import java.security.MessageDigest;

public class Md5Utils {


    /**
     * Used building output as Hex
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    public static  String md5String(String src){
        String result = null;
        try {
            // getBytes uses the platform default charset; a null src is caught below and gives
            // null.
            result =  md5Hex(src.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns a 32 character string representing the MD5 of the bytes
     */
    public static  String md5Hex(byte[] in) {
        MessageDigest digest;
        String md5Str = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in);
            byte[] digestBytes = digest.digest();

            char[] chars = new char[32];
            int j = 0;
            for (byte b : digestBytes){
                // Each byte yields two characters, high nibble first; the & 0xf matters because b
                // is sign-extended, so for byte 0xA5 the shift's low four bits, 0xA, select 'a',
                // then 0x5 selects '5'.
                chars[j++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[j++] = HEX_DIGITS[b & 0xf];
            }
            md5Str = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }


    public static void main(String[] args) {
        System.out.println(md5String("c"));
    }

}
