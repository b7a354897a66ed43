package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.MembershipCache
import com.weldaza.fma.domain.PassEntity
import com.galrelor.domain.ProgramType
import shared.common.core.util.time.DateFormatUtils

fun MembershipCache.toDomain(): PassEntity {
    return PassEntity(
        id,
        productId,
        name,
        isUnlimited,
        DateFormatUtils.ISO_DATE_FORMAT.parse(expirationDate),
        DateFormatUtils.ISO_DATE_FORMAT.parse(activatedDate),
        DateFormatUtils.ISO_DATE_FORMAT.parse(paymentDate),
        isValid,
        remainingCount,
        totalCount,
        programId,
        ProgramType.fromString(programType),
        siteName,
        siteId,
        clientId
    )
}
