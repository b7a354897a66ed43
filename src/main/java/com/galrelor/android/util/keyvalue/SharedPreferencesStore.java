/*
 * Backs KeyValueStore with one private SharedPreferences file named "Data Management".
 */
package com.galrelor.android.util.keyvalue;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStore implements KeyValueStore
{
    private final SharedPreferences store;

    public SharedPreferencesStore(Context context)
    {
        store = context.getSharedPreferences("Data Management", Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value)
    {
        // apply() updates memory at once and writes to disk asynchronously, so a following get
        // already sees the value.
        store.edit().putString(key, value).apply();
    }

    @Override
    public String get(String key)
    {
        // A missing key yields null rather than an exception.
        return store.getString(key, null);
    }

    @Override
    public void remove(String key) {
        store.edit().remove(key).apply();
    }
}
