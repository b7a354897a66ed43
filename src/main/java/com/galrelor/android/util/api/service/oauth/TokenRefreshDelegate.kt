/*
 * Alias exposing the token provider type under this package's name.
 */
package com.galrelor.android.util.api.service.oauth

import com.galrelor.android.util.auth.TokenProvider

typealias TokenRefreshDelegate = TokenProvider
