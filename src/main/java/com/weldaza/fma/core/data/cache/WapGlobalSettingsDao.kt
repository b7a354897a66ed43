package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WapGlobalSettingsDao : BaseDao<CachedWapGlobalSettings>() {

    @Query("SELECT * FROM wap_global_settings where id = :siteId")
    abstract fun getGlobalSettings(siteId: Int): Flow<CachedWapGlobalSettings?>
}
