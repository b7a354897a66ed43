/*
 * Holds the current token, which may be null; saveToken also accepts null.
 */
package auth.token.storage

import auth.token.model.Token

interface TokenStorage {

    val token: Token?

    fun saveToken(token: Token?)

}
