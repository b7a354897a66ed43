package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WapLocationDao : BaseDao<CachedWapLocation>() {

    @Query("SELECT * FROM wap_location")
    abstract fun getLocations(): Flow<List<CachedWapLocation>>

    @Query("DELETE FROM wap_location")
    abstract suspend fun deleteAllLocations()

    suspend fun clear() = deleteAllLocations()
}
