/*
 * Reads an owner's locations and global settings as flows. When source is null, the implementation
 * decides between the cache and the network.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.LocationEntity
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    fun getLocationList(ownerId: Int, source: Source? = null): Flow<List<LocationEntity>>
    fun getGlobalSettings(ownerId: Int, source: Source? = null): Flow<GlobalSettingsEntity>
}
