/*
 * Gson shape of one pass entry, used as the element type of UserPassesResponse.passes. Every field
 * is nullable, so a missing key reads as null rather than failing the parse. The expire, activated
 * and payment dates arrive as raw strings, not Date, so they still have to be parsed wherever the
 * response is mapped.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The ids differ in width: programId is an Int, while productId, siteId and clientId are Long.
 */
data class ProgramResponse(@SerializedName("Id") val id: Long? = null,
                           @SerializedName("ProductId") val productId: Long? = null,
                           @SerializedName("Name") val name: String? = null,
                           @SerializedName("ExpireDate") val expireDate: String? = null,
                           @SerializedName("ActivatedDate") val activatedDate: String? = null,
                           @SerializedName("PaymentDate") val paymentDate: String? = null,
                           @SerializedName("IsUnlimited") val isUnlimited: Boolean? = null,
                           @SerializedName("Remaining") val remaining: Int? = null,
                           @SerializedName("TotalCount") val totalCount: Int? = null,
                           @SerializedName("ProgramId") val programId: Int? = null,
                           @SerializedName("ProgramType") val programType: String? = null,
                           @SerializedName("SiteName") val siteName: String? = null,
                           @SerializedName("SiteId") val siteId: Long? = null,
                           @SerializedName("ClientId") val clientId: Long? = null)
