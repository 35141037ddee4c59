/*
 * Wraps one private SharedPreferences file, app_prefs, with typed getters and setters; each put
 * opens its own editor and saves with apply().
 */
package com.brilator.common.runtime;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over SharedPreferences. Values persist across restarts.
 */
public class KvStore {
    SharedPreferences sp;

    public KvStore(Context context) {
        // Every KvStore on the same app shares this file, so keys written through one are seen by
        // all.
        sp = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        sp.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        // Reading a key stored with another type throws ClassCastException.
        return sp.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
