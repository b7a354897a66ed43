/*
 * Wraps the nullable list of gender options that Gson reads from the GenderOptions key.
 */
package com.weldaza.fma.data.remote.service

import com.google.gson.annotations.SerializedName

data class GenderOptionsResponse(
    @SerializedName("GenderOptions")
    val genderOptions: List<GenderOption>?
)
