/*
 * Declares the Room database for the app's cached entities and exposes DAO accessors, plus alias
 * getters that only forward to them. getDatabase opens the file appdatabase.db with destructive
 * migration, so a schema change drops the cached tables instead of converting them.
 */
package com.weldaza.fma.core.data.cache

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.weldaza.fma.core.data.cache.entities.CachedGenderOption
import com.weldaza.fma.core.data.cache.entities.CachedPaymentMethod
import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.core.data.cache.entities.ContractCache
import com.weldaza.fma.core.data.cache.entities.MembershipCache
import com.weldaza.fma.core.data.cache.entities.PurchaseItemCache
import com.weldaza.fma.core.data.cache.enummaps.ProfileItem

/**
 * Raising the version without a migration makes getDatabase drop and recreate every table on
 * existing installs, losing the cached rows.
 */
@Database(
    entities = [
        CachedWapLocation::class,
        CachedUserEntity::class,
        CachedWapGlobalSettings::class,
        MembershipCache::class,
        PurchaseItemCache::class,
        CachedPaymentMethod::class,
        ContractCache::class,
        CachedGenderOption::class
    ],
    version = 9
)
/**
 * Registers ProfileItem.Converters so Room can read and write ProfileItem-typed columns.
 */
@TypeConverters(ProfileItem.Converters::class)

abstract class BmaDatabase : RoomDatabase() {
    abstract fun wapLocationDao(): WapLocationDao
    abstract fun userDao(): UserDao
    abstract fun userSiteDao(): UserSiteDao
    abstract fun wapGlobalSettingsDao(): WapGlobalSettingsDao
    abstract fun passesDao(): PassesDao
    abstract fun purchaseHistoryDao(): PurchaseHistoryDao
    abstract fun paymentMethodDao(): PaymentMethodDao
    abstract fun genderOptionsDao(): GenderOptionsDao

    /**
     * These getters add no logic; each returns whatever its abstract accessor returns, so tokenDao
     * and getWapLocationDao both yield the location DAO.
     */
    fun tokenDao(): WapLocationDao = wapLocationDao()
    fun getWapLocationDao(): WapLocationDao = wapLocationDao()
    fun globalSettingsDaoBase(): WapGlobalSettingsDao = wapGlobalSettingsDao()
    fun getUserSiteDao(): UserSiteDao = userSiteDao()
    fun getPassesDao(): PassesDao = passesDao()
    fun getPurchaseHistoryDao(): PurchaseHistoryDao = purchaseHistoryDao()
    fun getPaymentMethodDao(): PaymentMethodDao = paymentMethodDao()
    fun getGenderOptionsDao(): GenderOptionsDao = genderOptionsDao()

    companion object {
        // Builds a new database object on every call; nothing here caches an instance.
        fun getDatabase(application: Application): BmaDatabase =
            Room.databaseBuilder(application, BmaDatabase::class.java, "appdatabase.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
