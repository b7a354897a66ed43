/*
 * Represents a token operation as either Success holding a Token or Error holding a Throwable.
 */
package auth.token.result

import auth.token.model.Token

sealed class TokenResult {

	/**
	 * Constructors are internal, so code outside the module builds results through the companion
	 * factories; the of overloads choose by argument type.
	 */
	class Success internal constructor(val value: Token) : TokenResult()

	class Error internal constructor(val error: Throwable) : TokenResult()

	companion object {

		fun success(value: Token): TokenResult {
			return Success(
				value = value
			)
		}

		fun error(error: Throwable): TokenResult {
			return Error(
				error = error
			)
		}

		fun of(value: Token): TokenResult = success(value)

		fun of(error: Throwable): TokenResult = error(error)
	}
}
