/*
 * Wraps one private preferences file with a single editor that every put reuses; puts stay pending
 * and invisible to getString until commit() writes them all synchronously.
 */
package com.eltetia.drawonscreen.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings in the app's SharedPreferences. Values put are saved by commit().
 */
public class PreferenceStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("drawonscreen", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
