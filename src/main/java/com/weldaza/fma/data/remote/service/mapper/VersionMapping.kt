/*
 * Builds a CheckUserEntity from remote global settings, tagging it with the owner id the caller
 * passes in and translating the version state string into a VersionState.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import com.weldaza.fma.domain.CheckUserEntity
import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.VersionState

/**
 * Only deprecated and obsolete are recognized, and any other state string counts as active. When
 * settings are missing, the result gets a GlobalSettingsEntity built from the owner id alone.
 */
fun RemoteGlobalSettingsResponse.toDomain(ownerId: Int): CheckUserEntity {
    return CheckUserEntity(
        sourceId = ownerId,
        active = enabled,
        version = when (versionState) {
            "deprecated" -> VersionState.VERSION_DEPRECATED
            "obsolete" -> VersionState.VERSION_OBSOLETE
            else -> VersionState.VERSION_ACTIVE
        },
        settings = settings?.toDomain(ownerId) ?: GlobalSettingsEntity(
            ownerId = ownerId
        )
    )
}
