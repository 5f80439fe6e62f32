/*
 * Reads and writes string settings in the application's default shared preferences, which are
 * fetched anew on each call.
 */
package com.elreria.azuresphere.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elreria.azuresphere.AzureSphereApplication;

/**
 * The app's settings, in the default shared preferences that the preference rows write.
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AzureSphereApplication.getContext());
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes synchronously, so a read right after sees the value.
        getPreferences().edit().putString(key, value).commit();
    }
}
