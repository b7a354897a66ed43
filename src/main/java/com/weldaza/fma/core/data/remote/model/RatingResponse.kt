/*
 * Gson shape of a rating entry, with every field nullable. It has the same field names as
 * RatingDomain, where none may be null, so nulls have to be replaced or rejected when mapping.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class RatingResponse(@SerializedName("Id") val id: Long? = null,
                          @SerializedName("Title") val title: String? = null,
                          @SerializedName("Body") val body: String? = null,
                          @SerializedName("Author") val author: String? = null,
                          @SerializedName("Source") val source: String? = null,
                          @SerializedName("IsPublished") val isPublished: Boolean? = null)
