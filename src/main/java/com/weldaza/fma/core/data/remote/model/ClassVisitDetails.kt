/*
 * Gson shape of a class visit as the server sends it. Every field is nullable, so a missing key
 * reads as null. It has the same fields as ClientRecord, where none may be null and the waitlist
 * is a BookingStatus instead of Waitlisting.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class ClassVisitDetails(@SerializedName("Id") val id: Long? = null,
                             @SerializedName("LocationId") val locationId: Long? = null,
                             @SerializedName("IsAvailable") val isAvailable: Boolean? = null,
                             @SerializedName("IsCancelled") val isCancelled: Boolean? = null,
                             @SerializedName("Waitlist") val waitlist: Waitlisting? = null,
                             @SerializedName("RosterCount") val rosterCount: Int? = null,
                             @SerializedName("AverageRating") val averageRating: Float? = null)
