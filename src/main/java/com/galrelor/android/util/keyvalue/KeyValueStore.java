/*
 * String key-value storage contract used as ValueStash's pluggable backend.
 */
package com.galrelor.android.util.keyvalue;

public interface KeyValueStore
{
    void put(String key, String value);

    String get(String key);

    void remove(String key);
}
