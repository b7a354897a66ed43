/*
 * Alias giving the token storage type a name in this package.
 */
package com.galrelor.android.auth.okhttp.domain.interactor.param

typealias AccessTokenStorage = auth.token.storage.TokenStorage
