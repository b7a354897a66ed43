/*
 * Converts between Token and a storage type T: toToken turns a Token into T, and fromToken
 * rebuilds a Token from T.
 */
package auth.token.storage

import auth.token.model.Token

interface TokenConverter<T> {

    fun toToken(token: Token): T

    fun fromToken(value: T): Token

}
