/*
 * Gson wrapper for the "Passes" list, which stays null when the key is missing.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class UserPassesResponse(@SerializedName("Passes") val passes: List<ProgramResponse>? = null)
