/*
 * Gson shape of a location reply, with every field nullable. Its id, duration and site id match
 * the first three fields of AppointmentType, which holds them as non-null Ints.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class LocationResponse(@SerializedName("Id") val id: Int? = null,
                            @SerializedName("Duration") val duration: Int? = null,
                            @SerializedName("SiteId") val siteId: Int? = null,
                            @SerializedName("Name") val name: String? = null,
                            @SerializedName("Description") val description: String? = null)
