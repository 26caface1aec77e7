/*
 * Every read and write goes through one private file named "comic". Keys such as "Update",
 * "MainData" and "isfirst" therefore share one namespace.
 */
package com.misano.comic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class ShareUitls {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("comic", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following get in the same process already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
