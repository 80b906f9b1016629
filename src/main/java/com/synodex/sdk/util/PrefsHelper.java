/*
 * Static wrappers that open a named app-private SharedPreferences file on each call. The putters
 * write with apply, so the new value is readable at once while the disk write happens in the
 * background and a failed write is not reported.
 */
package com.synodex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

// small SharedPreferences access: absent strings read "", absent longs read 0
public class PrefsHelper {

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getString(key, "");
    }

    public static void putString2(Context context, String prefsName, String key, String value) {
        prefs(context, prefsName).edit().putString(key, value).apply();
    }

    public static long getLong2(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getLong(key, 0L);
    }

    public static void putLong2(Context context, String prefsName, String key, long value) {
        prefs(context, prefsName).edit().putLong(key, value).apply();
    }
}
