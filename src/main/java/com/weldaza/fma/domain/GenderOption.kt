/*
 * A gender choice for a site, with its active and system flags.
 */
package com.weldaza.fma.domain

data class GenderOption(
    val id: Int,
    val siteId: Int,
    val name: String,
    val isActive: Boolean,
    val isSystem: Boolean
)
