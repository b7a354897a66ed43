/*
 * Gson shape of a paged reply, a total count and items under "Visits", which fall back to zero and
 * empty when the keys are missing.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class ApiResult<T>(@SerializedName("TotalResultCount") val totalResultCount: Int = 0,
                        @SerializedName("Visits") val visits: List<T> = emptyList())
