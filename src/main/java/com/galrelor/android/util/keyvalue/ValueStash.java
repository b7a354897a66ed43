/*
 * Hands values over by random UUID; setBackend must run before stash or take, since backend starts
 * null.
 */
package com.galrelor.android.util.keyvalue;

import java.util.UUID;

public class ValueStash
{
    private static KeyValueStore backend;

    public static void setBackend(KeyValueStore backend)
    {
        ValueStash.backend = backend;
    }

    public static String stash(final String value)
    {
        final String uuid = UUID.randomUUID().toString();
        backend.put(uuid, value);
        return uuid;
    }

    public static String take(final String id)
    {
        String value = backend.get(id);
        // Removal makes every id single-use; a second take gets whatever the backend returns for a
        // missing key, null with SharedPreferencesStore.
        backend.remove(id);
        return value;
    }
}
