/*
 * Converts a program response into a pass entity. Each missing number becomes zero, missing text
 * becomes empty and a missing unlimited flag becomes false, while the caller supplies the active
 * flag.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.ProgramResponse
import com.weldaza.fma.domain.PassEntity as PassInfo
import com.galrelor.domain.ProgramType
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATE_FORMAT as a

/**
 * The three date strings get no defaults and go straight to a.parse, and the raw program type
 * string is left to ProgramType.fromString.
 */
fun ProgramResponse.toDomain(isActive: Boolean) = PassInfo(
    id = id ?: 0L,
    productId = productId ?: 0L,
    name = name ?: "",
    isActive = isActive,
    expireDate = a.parse(expireDate),
    activatedDate = a.parse(this.activatedDate),
    paymentDate = a.parse(this.paymentDate),
    isUnlimited = isUnlimited ?: false,
    remaining = remaining ?: 0,
    totalCount = totalCount ?: 0,
    programId = programId ?: 0,
    programType = ProgramType.fromString(programType),
    siteName = siteName ?: "",
    siteId = siteId ?: 0L,
    clientId = clientId ?: 0L
)
