/*
 * Converts tokens to and from JSON strings by going through CachedToken in both directions.
 */
package com.weldaza.fma.data.serialization

import com.weldaza.fma.core.auth.token.local.cache.CachedToken
import com.weldaza.fma.data.mapper.toCache
import com.weldaza.fma.data.mapper2.toDomain
import auth.token.model.Token as AuthToken
import auth.token.storage.TokenConverter
import com.google.gson.Gson

class GsonTokenConverter(private val gson: Gson) : TokenConverter<String> {
    /**
     * The token is mapped to CachedToken first, so only the fields that CachedToken holds are
     * written.
     */
    override fun toToken(token: AuthToken): String = gson.toJson(token.toCache())
    /**
     * Gson returns null for empty input, so a blank stored string throws an IllegalStateException.
     */
    override fun fromToken(input: String): AuthToken = gson.fromJson(input, CachedToken::class.java)?.toDomain()
            ?: error("SharedPreference token storage malformed")
}
