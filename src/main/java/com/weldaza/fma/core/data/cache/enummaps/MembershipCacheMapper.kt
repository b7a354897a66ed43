/*
 * Flattens a PassEntity into a MembershipCache row, copying ids, counts, flags and site and client
 * data unchanged. The program type is stored by its name, so renaming a value changes what is
 * cached.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.MembershipCache
import com.weldaza.fma.domain.PassEntity
import org.apache.commons.lang3.time.DateFormatUtils

fun PassEntity.toCache() = MembershipCache(
    id = this.id,
    productId = this.productId,
    name = this.name,
    totalCount = this.totalCount,
    remaining = this.remaining,
    isActive = this.isActive,
    expireDate = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(this.expireDate),
    activatedDate = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(this.activatedDate),
    paymentDate = DateFormatUtils.ISO_8601_EXTENDED_DATE_FORMAT.format(this.paymentDate),
    isUnlimited = this.isUnlimited,
    programId = this.programId,
    programType = this.programType.name,
    siteName = this.siteName,
    siteId = this.siteId,
    clientId = this.clientId
)
