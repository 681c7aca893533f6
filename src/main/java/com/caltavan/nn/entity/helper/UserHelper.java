/*
 * Works on User objects in five ways: it reads and updates the writer guide steps, copies stat
 * counters, turns a money amount into gold using tiered rate ranges, adjusts the session user's
 * gold balances and parses date strings. The writer guide steps are kept as a JSON integer array
 * string. Each step method parses writerStep with Gson, reads or replaces one index, and writes
 * the JSON back, so the string must hold at least three entries for the index 0 to 2 accessors.
 * Gold changes act on UserSession's current user and are saved through the user DAO after each
 * change.
 */
package com.caltavan.nn.entity.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.GoldRange;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.UserApplyGold;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserHelper extends KeyUtils {
    /**
     * Step codes for writerStep entries; ONE and TWO are the values the step checks compare
     * against.
     */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;


    /**
     * A password counts as set only when the flag is 1, the value isPasswordSet tests. Only the
     * in-memory User changes here.
     */
    public static void markPasswordSet(User user){
        user.setIsSetPassword(1);
    }

    public static boolean isPasswordSet(User user){
        return user.getIsSetPassword() == 1;
    }


    /**
     * True when every step entry equals 1, and an empty array also gives true. writerStep must
     * parse to a list for size() to be called.
     */
    public static boolean isWriterStepComplete(User user) {
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());

        for (int i = 0; i < arrayList.size(); i ++){
            if (arrayList.get(i) != 1){
                return false;
            }
        }
        return true;
    }


    /**
     * 赋值动态数字
     */
    public static void copyUserStats(User userTarget,User source){
        // Copies only the attention, favorite, post and gold counts; every other field of the
        // target stays as it was.
        userTarget.setAttentionNum(source.getAttentionNum());
        userTarget.setFavoriteNum(source.getFavoriteNum());
        userTarget.setPostNum(source.getPostNum());
        userTarget.setGold(source.getGold());
    }

    /**
     * 向导码1
     */
    public static void markWriterStepFirst(User user) {
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        // Forces index 0 to ONE. The list must already have an entry there, since set() does not
        // grow it, and nothing here saves the user.
        arrayList.set(0, ONE);
        String json = new GsonBuilder().create().toJson(arrayList);
        user.setWriterStep(json);
    }

    /**
     * 向导码2
     */
    public static void setWriterStepSecond(User user,int step) {
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        // Stores the caller's step value at index 1 as given; isWriterStepSecondOne and
        // isWriterStepSecondTwo test it against ONE and TWO.
        arrayList.set(1, step);
        String json = new GsonBuilder().create().toJson(arrayList);
        user.setWriterStep(json);
    }

    /**
     * 向导码3
     */
    public static void setWriterStepThird(User user,int step) {
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        // Same pattern for index 2, which the isWriterStepThird checks read back.
        arrayList.set(2, step);
        String json = new GsonBuilder().create().toJson(arrayList);
        user.setWriterStep(json);
    }

    /**
     * 向导码1是否设置
     */
    public static boolean isWriterStepFirstDone(User user){
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        return arrayList.get(0) == ONE;

    }

    /**
     * 向导码2是否设置
     */
    public static boolean isWriterStepSecondOne(User user){
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        return arrayList.get(1) == ONE;
    }


    /**
     * Checks index 1 for TWO. An entry holds one value, so at most one of the One and Two checks
     * is true.
     */
    public static boolean isWriterStepSecondTwo(User user){
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        return arrayList.get(1) == TWO;
    }

    /**
     * 向导码3是否设置
     */
    public static boolean isWriterStepThirdOne(User user){
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        return arrayList.get(2) == ONE;
    }

    public static boolean isWriterStepThirdTwo(User user){
        String string = user.getWriterStep();
        Gson gson = new GsonBuilder().create();
        List<Integer> arrayList = gson.fromJson(string, new TypeToken<List<Integer>>(){}.getType());
        return arrayList.get(2) == TWO;
    }

    /**
     * 计算牛豆
     */
    public static String calculateGoldAmount(UserApplyGold userApplyGold, String amount) {
        // Returned when any parse fails or data is missing, since the catch falls through to it.
        String defaultResult = "0";
        try {
            List<GoldRange> goldRanges = userApplyGold.getData();
            String each_gold_price = userApplyGold.getEach_gold_price();
            float rate = 0;
            BigDecimal balance = new BigDecimal(amount);
            // Picks the largest rate among ranges whose less threshold is at or below the amount,
            // so range order does not matter. Example: amount 100 with ranges (less 50, rate 1.2)
            // and (less 200, rate 1.5) gives rate 1.2.
            for (GoldRange range : goldRanges) {
                if (balance.compareTo(new BigDecimal(range.getLess())) >= 0) {
                    float currentRate = Float.valueOf(range.getRate());
                    if (currentRate > rate) {
                        rate = currentRate;
                    }
                }
            }
            // Float.toString passes the rate as short decimal text, so BigDecimal does not pick up
            // binary float digits. Continuing with price 10: 100 × 1.2 × 10 = 1200. With no
            // matching range the rate stays 0 and the result is 0.
            BigDecimal result = balance.multiply(new BigDecimal(Float.toString(rate))).multiply(new BigDecimal(each_gold_price));
            // Rounds half up to a whole number, so 12.5 becomes 13.
            return result.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
        }
        return defaultResult;
    }

    /**
     * 找名次
     */
    public static String findRankByAmount(UserApplyGold userApplyGold, String amount) {
        // Stays null when no range matches, when no matching rate is above 0, or on any exception.
        // With equal rates the earlier range's rank is kept, because only a strictly higher rate
        // replaces it.
        String rank = null;
        try {
            BigDecimal balance = new BigDecimal(amount);
            float rate = 0;
            for (GoldRange range : userApplyGold.getData()) {
                if (balance.compareTo(new BigDecimal(range.getLess())) >= 0) {
                    float currentRate = Float.valueOf(range.getRate());
                    if (currentRate > rate) {
                        rank = range.getRank();
                        rate = currentRate;
                    }
                }
            }
        } catch (Exception e) {
        }
        return rank;
    }

    /**
     * Returns the range with the smallest less threshold and keeps the first one on ties. An empty
     * list gives null, and number parse errors are not caught here.
     */
    public static GoldRange getTopGoldRange(UserApplyGold userApplyGold) {
        GoldRange result = null;
        for (GoldRange range : userApplyGold.getData()) {
            if (result == null
                    || new BigDecimal(range.getLess()).compareTo(new BigDecimal(result.getLess())) < 0) {
                result = range;
            }
        }
        return result;
    }

    /**
     * Subtracts value from the current user's gold, floors the result at 0 and saves it. Without a
     * session user it does nothing. Example: gold 30 minus 50 stores 0.
     */
    public static void deductGold(String value) {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            BigInteger gold = new BigInteger(user.getGold());
            // 减去，但是不能小于0
            gold = gold.subtract(new BigInteger(value));
            if (gold.compareTo(BigInteger.valueOf(0)) < 0) {
                gold = BigInteger.valueOf(0);
            }
            user.setGold(gold.toString());
            DatabaseHelper.getUserDao().saveUser(user);
        }
    }

    /**
     * Same steps as deductGold, applied to the separate exchangeGold balance.
     */
    public static void deductExchangeGold(String value) {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            BigInteger gold = new BigInteger(user.getExchangeGold());
            // 减去，但是不能小于0
            gold = gold.subtract(new BigInteger(value));
            if (gold.compareTo(BigInteger.valueOf(0)) < 0) {
                gold = BigInteger.valueOf(0);
            }
            user.setExchangeGold(gold.toString());
            DatabaseHelper.getUserDao().saveUser(user);
        }
    }


    /**
     * Requires a current session user. The value is added as is, so a negative value lowers the
     * balance with no floor at 0.
     */
    public static void addGold(String value) {
        User user = UserSession.getCurrentUser();
        BigInteger gold = new BigInteger(user.getGold());
        gold = gold.add(new BigInteger(value));
        user.setGold(gold.toString());
        DatabaseHelper.getUserDao().saveUser(user);
    }

    /**
     * Expects text in yyyy-MM-dd HH:mm:ss form and returns null when parsing fails.
     */
    public static Date parseDateTime(String dateString) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns yyyy-MM-dd text. Parse reads only the leading date, so any trailing time is dropped.
     * Empty, null or unparseable input gives an empty string.
     */
    public static String formatDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(sdf.parse(dateString));
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Null-safe. Any nonzero count, including a negative one, counts as an active countdown.
     */
    public static boolean hasCountDown(User user) {
        return user != null && user.getCountDownSeconds() != 0;
    }
}
