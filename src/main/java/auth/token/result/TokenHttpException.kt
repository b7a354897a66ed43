/*
 * Carries an integer code, a content type and an error body as a Throwable, so it can be wrapped
 * in TokenResult.error.
 */
package auth.token.result

class TokenHttpException(
	val code: Int,
	val contentType: String,
	val errorBody: String
) : Throwable()
