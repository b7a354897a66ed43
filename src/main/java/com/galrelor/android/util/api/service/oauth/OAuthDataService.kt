/*
 * Alias exposing the token manager type under this package's name.
 */
package com.galrelor.android.util.api.service.oauth

import com.galrelor.android.util.auth.TokenManager

typealias OAuthDataService = TokenManager
