/*
 * Holds one gender option as Gson deserializes it, mapping capitalized JSON keys onto properties;
 * only the name may be null.
 */
package com.weldaza.fma.data.remote.service

import com.google.gson.annotations.SerializedName

data class GenderOption(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("IsSystem")
    val isSystem: Boolean
)
