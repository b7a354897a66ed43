/*
 * Converts between the stored token model and the auth token types. Expiry is kept as epoch
 * milliseconds in the stored form and as a Calendar in the other.
 */
@file:JvmName("TokenMapperKt")

package app.auth.convert

import auth.token.model.Token as StoredToken
import com.galrelor.android.util.auth.AuthToken
import com.galrelor.domain.Token
import java.util.Calendar

fun StoredToken.toMbAuthToken(): Token {
    // A null expiresIn becomes 0 here.
    val token = Token(this.accessToken, this.tokenType, this.expiresIn ?: 0, this.refreshToken)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this.timeInMillis
    token.setExpiration(calendar)
    // Every token converted this way is marked as a user token.
    token.setState(Token.TokenState.User)
    return token
}

fun com.galrelor.android.util.auth.AuthToken.toStoredToken(): StoredToken {
    return StoredToken(this.accessToken, this.expiresIn, this.refreshToken, this.scope, this.tokenType, this.expiration.timeInMillis)
}
