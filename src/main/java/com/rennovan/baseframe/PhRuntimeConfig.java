/*
 * A singleton that reads and writes typed values in the app's default SharedPreferences. It
 * fetches them through the given Context on every call.
 */
package com.rennovan.baseframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class PhRuntimeConfig {

    /**
     * The one shared instance. The window classes read and save their sizes through it.
     */
    public static PhRuntimeConfig INSTANCE = new PhRuntimeConfig();

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public void setBooleanPreference(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a get right after this already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public int getIntPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public void setIntPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public float getFloatPreference(Context context, String key, float defValue) {
        // SharedPreferences throws ClassCastException if the key already holds a value of another
        // type, such as an int.
        return getPreferences(context).getFloat(key, defValue);
    }

    public void setFloatPreference(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public String getStringPreference(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public void setStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
