/*
 * Wraps one forceRefresh flag, which every caller must pass explicitly.
 */
package com.weldaza.fma.feature.profile.params

data class GetPassesParam(
    val forceRefresh: Boolean
)
