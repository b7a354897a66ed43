/*
 * Wraps a forceRefresh flag that has no default, so callers must supply it.
 */
package com.weldaza.fma.feature.profile.params

data class GetUserSitesParam(val forceRefresh: Boolean)
