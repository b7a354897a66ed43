/*
 * Immutable record of one pass, linking its usage counts and dates to a program, site and client.
 */
package com.weldaza.fma.domain

import com.galrelor.domain.ProgramType
import java.util.Date

/**
 * Equality and hashCode compare all fifteen constructor fields.
 */
data class PassEntity(
    val id: Long,
    val productId: Long,
    val name: String,
    val isActive: Boolean,
    val expireDate: Date,
    val activatedDate: Date,
    val paymentDate: Date,
    val isUnlimited: Boolean,
    val remaining: Int,
    val totalCount: Int,
    val programId: Int,
    val programType: ProgramType,
    val siteName: String,
    val siteId: Long,
    val clientId: Long
)
