/*
 * Room DAO for cached locations. getLocations emits every row and re-emits on change.
 * saveLocations converts each LocationEntity and upserts the batch, and clear is another name for
 * deleteAllLocations.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.LocationEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WapLocationDao : BaseDao<CachedWapLocation>() {

    @Query("SELECT * FROM wap_location")
    abstract fun getLocations(): Flow<List<CachedWapLocation>>

    @Query("DELETE FROM wap_location")
    abstract suspend fun deleteAllLocations()

    suspend fun clear() = deleteAllLocations()

    suspend fun saveLocations(locations: List<LocationEntity>) = upsert(locations.map { it.toCache() })
}
