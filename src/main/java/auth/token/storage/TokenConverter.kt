package auth.token.storage

import auth.token.model.Token

interface TokenConverter<T> {

    fun toToken(value: T): Token

    fun fromToken(token: Token): T

}
