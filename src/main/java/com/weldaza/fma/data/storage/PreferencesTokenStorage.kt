/*
 * Keeps one token as a converted string under a single preferences key. Reading returns null when
 * the key is absent, and saving null deletes the entry.
 */
package com.weldaza.fma.data.storage

import android.content.SharedPreferences
import auth.token.model.Token as AuthToken
import auth.token.storage.TokenConverter
import auth.token.storage.TokenStorage

class PreferencesTokenStorage(
    private val preferences: SharedPreferences,
    private val tokenConverter: TokenConverter<String>,
    private val key: String
) : TokenStorage {
    /**
     * A present but empty value reaches the converter as "", which makes the converter throw.
     */
    override val token: AuthToken?
        get() = if (preferences.contains(key)) {
            tokenConverter.fromToken(preferences.getString(key, "").orEmpty())
        } else {
            null
        }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later.
     */
    override fun saveToken(token: AuthToken?) {
        if (token == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, tokenConverter.toToken(token)).apply()
        }
    }
}
