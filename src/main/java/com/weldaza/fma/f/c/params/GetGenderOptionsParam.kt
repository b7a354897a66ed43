package com.weldaza.fma.f.c.params

data class GetGenderOptionsParam(
    val includeInactive: Boolean = false,
    val includeSystem: Boolean = true,
    val forceRefresh: Boolean = false,
)
