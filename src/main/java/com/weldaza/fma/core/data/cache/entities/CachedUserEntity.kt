package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class CachedUserEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "email") val email: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    @ColumnInfo(name = "address") val address: String?,
    @ColumnInfo(name = "city") val city: String?,
    @ColumnInfo(name = "phone") val phone: String?,
    @ColumnInfo(name = "postal_code") val postalCode: String?,
    @ColumnInfo(name = "birth_date") val birthDate: String?,
    @ColumnInfo(name = "country") val country: String?,
    @ColumnInfo(name = "gender") val gender: String?,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "photo_url") val photoUrl: String?,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "user_id") val userId: Int? = null,
    @ColumnInfo(name = "username") val username: String? = null,
    @ColumnInfo(name = "state") val state: String? = null,
    @ColumnInfo(name = "work_phone") val workPhone: String? = null,
    @ColumnInfo(name = "mobile_phone") val mobilePhone: String? = null,
) : BaseCacheModel()
