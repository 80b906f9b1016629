/*
 * Most helpers turn null, missing or unreadable input into a fixed default (an empty string, 0,
 * null or an empty array) rather than throwing, so callers can use the results directly. The
 * screen-size helpers are the exception and need a non-null activity.
 */
package com.synodex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

// text, JSON and app-environment helpers shared by the SDK
public class AdErrorTranslator {

    // a readable, non-null, one-line form of an ad network's error message or a stored text
    public static String translate(String message) {
        if (message == null) {
            return "";
        }
        // Runs of whitespace, newlines and tabs included, become one space and the ends are
        // trimmed: "load\n\t failed " gives "load failed".
        return message.replaceAll("\\s+", " ").trim();
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // 0 when null or not a number
    public static int parseInt(String s) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42; null, "4x" or a value beyond int
            // range such as "3000000000" all give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // null when json or key is null, or the key is absent / JSON null
    public static Object getJsonValue(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object value = json.opt(key);
        // An explicit JSON null comes back as null too, so callers see one form of absence.
        return value == JSONObject.NULL ? null : value;
    }

    // 0 when absent or not a number
    public static int getJsonInt(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        // optInt converts numeric strings as well, so "12" gives 12.
        return json.optInt(key, 0);
    }

    public static String getJsonString(JSONObject json, String key) {
        Object value = getJsonValue(json, key);
        // Any non-null value is turned into text, so a number 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        Object value = getJsonValue(json, key);
        // A value of any other type gives null rather than an exception.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static int[] copyArray(int[] array) {
        return array == null ? null : array.clone();
    }

    public static int[] listToArray(List<Integer> list) {
        if (list == null) {
            // A null list gives an empty array, not null; the list must hold no null elements,
            // since unboxing one throws.
            return new int[0];
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    // the app's manifest <meta-data> as text (aapt stores "1" as an int), null when absent
    public static String getMetaData(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object v = metaData.get(name);
            // String.valueOf turns a stored int into text, so 1 comes back as "1"; an unknown
            // package or any other failure gives null.
            return v == null ? null : String.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }

    // android.os.SystemProperties.get(name), "" when absent or unreadable
    public static String getSystemProperty(String name) {
        try {
            // Reflection is used because SystemProperties is hidden from the public SDK; any
            // lookup or call failure gives an empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, name);
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    // a whole assets file as text, null when it can't be read
    public static String readAssetText(Activity activity, String name, String charset) {
        InputStream in = null;
        try {
            in = activity.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is collected in memory in 4 KB reads; an unknown charset name also
            // ends in null, and the stream is closed on every path.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // screen width in pixels
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dpToPx(Activity activity, int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.0 + 0.5, so 15; 3 dp gives
        // 4.5 + 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }

    public static String getAppName(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            // Any failure reading the label gives an empty string.
            return String.valueOf(pm.getApplicationLabel(activity.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }
}
