/*
 * Maps a cached membership row to a PassEntity. It parses the expire, activated and payment dates
 * with commons-lang3's ISO date format and the program type with ProgramType.fromString.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.MembershipCache
import com.weldaza.fma.domain.PassEntity
import com.galrelor.domain.ProgramType
import org.apache.commons.lang3.time.DateFormatUtils

fun MembershipCache.toDomain(): PassEntity {
    // Each date must be in yyyy-MM-dd form; otherwise FastDateFormat.parse throws ParseException
    // and the whole mapping fails.
    return PassEntity(
        id,
        productId,
        name,
        isActive,
        DateFormatUtils.ISO_DATE_FORMAT.parse(expireDate),
        DateFormatUtils.ISO_DATE_FORMAT.parse(activatedDate),
        DateFormatUtils.ISO_DATE_FORMAT.parse(paymentDate),
        isUnlimited,
        remaining,
        totalCount,
        programId,
        ProgramType.fromString(programType),
        siteName,
        siteId,
        clientId
    )
}
