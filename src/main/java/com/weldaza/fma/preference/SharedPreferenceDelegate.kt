/*
 * Backs a Kotlin property with a single SharedPreferences key. Reads call the stored getter with
 * the key and default, and writes open an editor, call the stored setter and apply it. The factory
 * picks the typed getter and setter pair for the caller, so only the preferences, key and default
 * need to be supplied.
 */
package com.weldaza.fma.preference

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class SharedPreferenceDelegate<T>(
    sharedPreferences: SharedPreferences,
    private val key: String,
    private val defaultValue: T,
    private val getter: SharedPreferences.(String, T) -> T,
    private val setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
) : ReadWriteProperty<Any, T> {
    private val preferences: SharedPreferences = sharedPreferences

    /**
     * Nothing is cached, so every read goes to the preferences and falls back to defaultValue when
     * the key is absent.
     */
    public override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return preferences.getter(key, defaultValue)
    }

    public override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // Each write opens its own editor, and apply returns nothing, so a failed disk write is
        // not reported to the caller.
        preferences.edit()
            .setter(key, value)
            .apply()
    }

    /**
     * Lets callers get a delegate without naming the accessor pair.
     */
    interface Factory {
        fun <T> create(sharedPreferences: SharedPreferences, key: String, defaultValue: T): ReadWriteProperty<Any, T>
    }

    internal object DefaultSharedPreferenceDelegateFactory : Factory {

        // Picks the SharedPreferences accessor pair from the runtime type of the default value.
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(sharedPreferences: SharedPreferences, key: String, defaultValue: T): ReadWriteProperty<Any, T> {
            // A default of 0 picks getInt and putInt, while 0L picks getLong and putLong. A Double
            // or null default matches no branch and throws.
            return when (defaultValue) {
                is Boolean -> SharedPreferenceDelegate(
                    sharedPreferences,
                    key,
                    defaultValue,
                    SharedPreferences::getBoolean,
                    SharedPreferences.Editor::putBoolean
                )
                is Int -> SharedPreferenceDelegate(
                    sharedPreferences,
                    key,
                    defaultValue,
                    SharedPreferences::getInt,
                    SharedPreferences.Editor::putInt
                )
                is Long -> SharedPreferenceDelegate(
                    sharedPreferences,
                    key,
                    defaultValue,
                    SharedPreferences::getLong,
                    SharedPreferences.Editor::putLong
                )
                is Float -> SharedPreferenceDelegate(
                    sharedPreferences,
                    key,
                    defaultValue,
                    SharedPreferences::getFloat,
                    SharedPreferences.Editor::putFloat
                )
                is String -> SharedPreferenceDelegate(
                    sharedPreferences,
                    key,
                    defaultValue,
                    SharedPreferences::getString,
                    SharedPreferences.Editor::putString
                )
                else -> throw IllegalArgumentException()
            } as ReadWriteProperty<Any, T>
        }
    }
}
