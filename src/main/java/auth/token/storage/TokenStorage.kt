package auth.token.storage

import auth.token.model.Token

interface TokenStorage {

    fun getToken(): Token?

    fun saveToken(token: Token?)

}
