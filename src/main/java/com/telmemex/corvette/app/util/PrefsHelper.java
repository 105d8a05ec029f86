/*
 * Stores and reads strings in the app's default shared preferences. The preferences object is
 * fetched from the application instance on first use and reused after that.
 */
package com.telmemex.corvette.app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telmemex.corvette.app.CorvetteApp;

public class PrefsHelper {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(CorvetteApp.getInstance());
        }
        return prefs;
    }

    /**
     * 存入 String
     */
    public static void putString(String name, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(name, value);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getString already sees the new value.
        editor.apply();
        editor.clear();
    }

    /**
     * 获取 String
     *
     * @param initValue defaultValue
     * @return String
     */
    public static String getString(String name, String initValue) {
        // Returns initValue when the key has never been stored.
        return getPrefs().getString(name, initValue);
    }
}
