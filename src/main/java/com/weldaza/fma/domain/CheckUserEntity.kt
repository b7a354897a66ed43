/*
 * Bundles a source id, an active flag, a version state and the global settings.
 */
package com.weldaza.fma.domain

data class CheckUserEntity(
    val sourceId: Int,
    val active: Boolean,
    val version: VersionState,
    val settings: GlobalSettingsEntity
)
