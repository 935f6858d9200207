/*
 * Static wrappers over the app's default SharedPreferences. Each read falls back to an empty
 * string, false or 0 when the key is absent. Each write uses commit, which stores synchronously on
 * the calling thread.
 */
package com.dratetix.tiwtiw.animation;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
	public static String getUserName(Context context) {
		// Reads key USER_NAME, so a name never saved comes back as an empty string.
		return getString(context, "USER_NAME");
	}
	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void putInt(Context context, String key, int value) {
		  PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	public static void putString(Context context, String key, String value) {
		  PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
	public static void putBoolean(Context context, String key, boolean value) {
		  PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
	public static boolean isSoundOn(Context context) {
		// An unset SON key reads as false, so sound counts as off until something stores true.
		return getBoolean(context, "SON");
	}
	public static boolean getBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}
	public static int getInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
