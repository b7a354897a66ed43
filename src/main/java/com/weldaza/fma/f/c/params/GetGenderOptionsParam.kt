/*
 * Holds gender-option fetch flags. By default it includes system entries, excludes inactive ones
 * and skips forced refresh.
 */
package com.weldaza.fma.f.c.params

data class GetGenderOptionsParam(
    val isIncludeInactive: Boolean = false,
    val isIncludeSystem: Boolean = true,
    val isForceRefresh: Boolean = false,
)
