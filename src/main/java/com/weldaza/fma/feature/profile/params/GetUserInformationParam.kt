/*
 * Wraps a mutable forceRefresh flag, false by default, which callers may change.
 */
package com.weldaza.fma.feature.profile.params

data class GetUserInformationParam(var forceRefresh: Boolean = false)
