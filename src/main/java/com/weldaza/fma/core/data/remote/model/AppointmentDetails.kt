/*
 * Gson shape of appointment details. When the JSON leaves out a key, the id falls back to zero and
 * the appointment id and program name stay null.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class AppointmentDetails(@SerializedName("Id") val id: Long = 0,
                              @SerializedName("AppointmentId") val appointmentId: Long? = null,
                              @SerializedName("ProgramName") val programName: String? = null)
