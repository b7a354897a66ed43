/*
 * Room DAO for per-site global settings. getGlobalSettings emits the row whose id equals the site
 * id, or null when there is none. saveGlobalSettings converts the domain settings and upserts
 * them.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.GlobalSettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WapGlobalSettingsDao : BaseDao<CachedWapGlobalSettings>() {

    @Query("SELECT * FROM wap_global_settings where id = :siteId")
    abstract fun getGlobalSettings(siteId: Int): Flow<CachedWapGlobalSettings?>

    suspend fun saveGlobalSettings(settings: GlobalSettingsEntity) = upsert(settings.toCache())
}
