/*
 * Static facade over one SharedPreferences file held in a static field; any get or set before init
 * throws NullPointerException because sPrefs is still null. Writes use apply, which updates memory
 * at once and saves to disk in the background, so a read right after a set sees the new value.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app. init must run first (CrashApplication.onCreate);
 * every other call reads or writes that file.
 */
public class SharedPreferencesMgr {

    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        // Calling init again switches every later call to the newly named file.
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }
}
