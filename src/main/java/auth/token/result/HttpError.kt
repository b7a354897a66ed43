/*
 * HttpError is only another name for TokenHttpException, and the two can be used interchangeably.
 */
package auth.token.result

typealias HttpError = TokenHttpException
