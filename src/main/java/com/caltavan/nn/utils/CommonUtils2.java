package com.caltavan.nn.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Number formatting, files, text checks and the saved-password cipher.
 */
public class CommonUtils2 {
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);
    private static final BigDecimal HUNDRED_MILLION = new BigDecimal(100000000);

    /**
     * Below 10000 the number as it is ("12.50" gives "12.5"); from 10000 in units of 万 with one
     * decimal cut off ("123456" gives "12.3万"); from 100000000 in units of 亿. Empty gives "0", a
     * text that is no number comes back unchanged.
     */
    public static String formatCompactNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return number;
        }
        BigDecimal abs = value.abs();
        if (abs.compareTo(TEN_THOUSAND) < 0) {
            return value.stripTrailingZeros().toPlainString();
        }
        if (abs.compareTo(HUNDRED_MILLION) < 0) {
            return inUnits(value, TEN_THOUSAND) + "万";
        }
        return inUnits(value, HUNDRED_MILLION) + "亿";
    }

    private static String inUnits(BigDecimal value, BigDecimal unit) {
        return value.divide(unit, 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * Puts separator between each group of digits of the integer part, counted from the right:
     * ("1234567.5", ",", 3) gives "1,234,567.5". Empty gives "0".
     */
    public static String insertSeparator(String number, String separator, int group) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        String text = number.trim();
        String sign = "";
        if (text.startsWith("-") || text.startsWith("+")) {
            sign = text.substring(0, 1);
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String integer = dot >= 0 ? text.substring(0, dot) : text;
        String fraction = dot >= 0 ? text.substring(dot) : "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            if (i > 0 && (integer.length() - i) % group == 0) {
                builder.append(separator);
            }
            builder.append(integer.charAt(i));
        }
        return sign + builder + fraction;
    }

    /** The exact sum of two decimal texts, without trailing zeros; an empty text counts as 0. */
    public static String addDecimalStrings(String a, String b) {
        BigDecimal x = TextUtils.isEmpty(a) ? BigDecimal.ZERO : new BigDecimal(a.trim());
        BigDecimal y = TextUtils.isEmpty(b) ? BigDecimal.ZERO : new BigDecimal(b.trim());
        return x.add(y).stripTrailingZeros().toPlainString();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** True when the text holds HTML markup. */
    public static boolean needsConversion(String text) {
        return text != null && text.matches("(?s).*<[a-zA-Z/!][^>]*>.*");
    }

    /** The plain text of an HTML fragment. */
    public static String convert(String html) {
        return NiuHtmlUtils.htmlToPlainText(html);
    }

    /** Total size in bytes of the files under file; 0 for a missing one. */
    public static long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    /** Deletes the files and folders under path; the folder itself stays. */
    public static void deleteDirectory(String path) {
        File[] children = path == null ? null : new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirectory(child.getPath());
            }
            child.delete();
        }
    }

    /**
     * AES/CBC with a random IV and a key drawn from key by PBKDF2 with a random salt; the result is
     * salt, IV and ciphertext in Base64. Null when it fails.
     */
    public static String encryptAes(String text, String key) {
        try {
            byte[] saltIv = new byte[32];
            new SecureRandom().nextBytes(saltIv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key, saltIv), new IvParameterSpec(saltIv, 16, 16));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] stored = Arrays.copyOf(saltIv, 32 + encrypted.length);
            System.arraycopy(encrypted, 0, stored, 32, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "encryptAes");
            return null;
        }
    }

    /** Reverses encryptAes with the same key, salt and IV taken from its front. Null when it fails. */
    public static String decryptAes(String encrypted, String key) {
        try {
            byte[] stored = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key, stored), new IvParameterSpec(stored, 16, 16));
            return new String(cipher.doFinal(stored, 32, stored.length - 32), "UTF-8");
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "decryptAes");
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(String.valueOf(key).toCharArray(), Arrays.copyOf(salt, 16), 10000, 128);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(derived, "AES");
    }
}
