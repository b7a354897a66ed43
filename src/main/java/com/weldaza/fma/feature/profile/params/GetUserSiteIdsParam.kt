/*
 * Wraps a mutable forceRefresh flag, false by default, which callers may change.
 */
package com.weldaza.fma.feature.profile.params

data class GetUserSiteIdsParam(var forceRefresh: Boolean = false)
