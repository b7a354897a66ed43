/*
 * RefreshTokenStrategy is only an alias of TokenRefreshStrategy, usable wherever that type is
 * expected.
 */
package auth.token.storage

typealias RefreshTokenStrategy = TokenRefreshStrategy
