package com.caltavan.nn.utils;

public class BitFlags {


    /**
     * 检查 flag 是否包含 flagsToCheck 中的所有标志位
     * @param flag 待检查的值
     * @param flagsToCheck 标志位，如 1 2 4 8
     * @return
     */
    public static boolean hasAllFlags(int flag, int... flagsToCheck) {
        // Every bit of each mask must be set. With no masks the result is true. For example, flag
        // 5 passes masks 1 and 4 but fails 2.
        for (int i = 0; i < flagsToCheck.length; i++) {
            int f = flagsToCheck[i];
            if ((flag & f) != f) return false;
        }
        return true;
    }
    // 按位序号检查：bitsToCheck 中每个序号 n 对应的 2^n 位都须为 1
    public static boolean hasBitsSet(int bits, int... bitsToCheck) {
        for (int i = 0; i < bitsToCheck.length; i++) {
            int f = (int) Math.pow(2, bitsToCheck[i]);
            if ((bits & f) != f) return false;
        }
        return true;
    }
    public static class FlagConstants {
        public static final int ONE = 1;
        public static final int TWO = 2;
    }
}
