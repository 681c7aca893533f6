/*
 * Keeps app settings and login state in one private SharedPreferences file named "doniuren", using
 * static getters and setters that each read or write fixed keys. The file handle lives in a static
 * field that only getPrefs(Context) fills. So getPrefs must run before any other method, or that
 * method throws NullPointerException on the null field. The first getPrefs call also records the
 * device's ANDROID_ID and the channel taken from the app's meta-data. Writes go through apply(),
 * so a later read in the process sees them at once while the disk write happens in the background.
 */
package com.caltavan.nn.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.UserConfig;

public class AppPrefs {
	/**
	 * Read and written by every method here; null until the first getPrefs call.
	 */
	private static SharedPreferences prefs;

	public static SharedPreferences getPrefs(Context context) {
		// Only the first call opens the file and stores the device id and channel; later calls
		// return the cached handle and ignore the context passed in.
		if (prefs == null) {
			prefs = context.getSharedPreferences("doniuren", Context.MODE_PRIVATE);
			//保存当前手机的 设备号
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			setAndroidId(androidId);
			// Any failure here is swallowed, such as a failed package lookup or a null metaData
			// bundle, and the previously stored channel is kept.
			try {
				//保存当前的渠道
				ApplicationInfo ai = Niuren.getInstance().getPackageManager().getApplicationInfo(Niuren.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				String appChannel = ai.metaData.getString("BUGLY_APP_CHANNEL");
				setAppChannel(appChannel);
			} catch (Exception e) {
			}
		}
		return prefs;
	}

	public static String getAndroidId() {
		// Returns "" until getPrefs has stored an id.
		return prefs.getString("android_id", "");
	}

	public static String getAppChannel() {
		return prefs.getString("APP_CHANNEL", "");
	}

	public static void setAppChannel(String APP_CHANNEL) {
		prefs.edit().putString("APP_CHANNEL", APP_CHANNEL).apply();
	}

	public static void setAndroidId(String androidId) {
		prefs.edit().putString("android_id", androidId).apply();
	}

	public static String getString(String key) {
		return prefs.getString(key, "");
	}

	public static void putString(String key, @Nullable String val) {
		prefs.edit().putString(key, val).apply();
	}

	public static int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * Same result as getInt(key, 0).
	 */
	public static int getIntOrZero(String key) {
		return prefs.getInt(key, 0);
	}

	public static void putInt(String key, @Nullable int val) {
		prefs.edit().putInt(key, val).apply();
	}

	public static void putBoolean(String key, boolean val) {
		prefs.edit().putBoolean(key, val).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public static String getToken() {
		return prefs.getString("token", "");
	}

	public static void setToken(String token) {
		prefs.edit().putString("token", token).apply();
	}

	public static String getImUserSign() {
		return prefs.getString("im_user_sign", "");
	}

	public static void setImUserSign(String signId) {
		prefs.edit().putString("im_user_sign", signId).apply();
	}

	/**
	 * 0 is both the default when nothing was stored and the value logout writes back.
	 */
	public static int getUserId() {
		return prefs.getInt("user_id", 0);
	}

	/**
	 * Writes the IM sign, token and user id as three separate apply() calls; getImUserSign,
	 * getToken and getUserId read these keys back.
	 */
	public static void saveLogin(String imUserSign, String token, int userId) {
		setImUserSign(imUserSign);
		prefs.edit().putString("token", token).apply();
		prefs.edit().putInt("user_id", userId).apply();
	}

	/**
	 * enableNoRegistUse writes this same key, and isNoRegistNowUse and hasNoRegistNowUse both read
	 * it.
	 */
	public static void enableNoRegistNowUse() {
		prefs.edit().putBoolean("no_regist_now_use", true).apply();
	}

	public static boolean isNoRegistNowUse() {
		return prefs.getBoolean("no_regist_now_use", false);
	}

	/**
	 * Resets only the guest flag, token and user id to their defaults; the IM sign, account,
	 * password and user config stay stored.
	 */
	public static void logout() {
		prefs.edit().putBoolean("no_regist_now_use", false).apply();
		prefs.edit().putString("token", "").apply();
		prefs.edit().putInt("user_id", 0).apply();
	}

	public static void setPayChangeNickname(String free) {
		prefs.edit().putString("pay_change_nickname", free).apply();
	}

	/**
	 * Unlike the other string getters here, this defaults to "0" rather than "".
	 */
	public static String getPayChangeNickname() {
		return prefs.getString("pay_change_nickname", "0");
	}

	public static int getFreeChangeNicknameNum() {
		return prefs.getInt("free_change_nickname_num", 0);
	}

	public static void setFreeChangeNicknameNum(int free) {
		prefs.edit().putInt("free_change_nickname_num", free).apply();
	}

	public static void setUpdateVersion(boolean update_version) {
		prefs.edit().putBoolean("update_version", update_version).apply();
	}

	public static boolean isUpdateVersion() {
		return prefs.getBoolean("update_version", false);
	}

	public static void setFristReInterest(String frist_re_interest) {
		prefs.edit().putString("frist_re_interest", frist_re_interest).apply();
	}

	public static String getFristReInterest() {
		return prefs.getString("frist_re_interest", "");
	}

	public static void setFristReInterestSelected(String frist_re_interest) {
		prefs.edit().putString("frist_re_interest_selected", frist_re_interest).apply();
	}

	public static String getFristReInterestSelected() {
		return prefs.getString("frist_re_interest_selected", "");
	}

	public static boolean isFristLauncher() {
		return prefs.getBoolean("frist_launcher", false);
	}

	public static void setFristLauncher(boolean frist_launcher) {
		prefs.edit().putBoolean("frist_launcher", frist_launcher).apply();
	}

	public static void enableNoRegistUse() {
		prefs.edit().putBoolean("no_regist_now_use", true).apply();
	}

	public static void setKillProcess(boolean killProcess) {
		prefs.edit().putBoolean("killProcess", killProcess).apply();
	}

	public static boolean isKillProcess() {
		return prefs.getBoolean("killProcess", false);
	}

	public static boolean hasNoRegistNowUse() {
		return prefs.getBoolean("no_regist_now_use", false);
	}

	/**
	 * Serializes with a new Gson instance each call; a null config is stored as the text "null",
	 * and getUserConfig turns that back into null.
	 */
	public static void saveUserConfig(UserConfig userConfig) {
		String json = new GsonBuilder().create().toJson(userConfig);
		prefs.edit().putString("user_config", json).apply();
	}

	public static UserConfig getUserConfig() {
		String json = prefs.getString("user_config", "");
		// A missing key reads as "", so this returns null when no config was ever saved.
		if (!TextUtils.isEmpty(json)) {
			return new GsonBuilder().create().fromJson(json, UserConfig.class);
		} else {
			return null;
		}
	}

	/**
	 * Stored as plain text under "account"; logout leaves it in place.
	 */
	public static void setAccount(String account) {
		prefs.edit().putString("account", account).apply();
	}

	public static String getAccount() {
		return prefs.getString("account", "");
	}

	public static void setPassword(String password) {
		prefs.edit().putString("password", password).apply();
	}

	public static String getPassword() {
		return prefs.getString("password", "");
	}
}
