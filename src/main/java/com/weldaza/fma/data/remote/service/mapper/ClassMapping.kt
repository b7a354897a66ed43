package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.ProgramResponse
import com.weldaza.fma.data.domain.PassInfo
import com.galrelor.domain.ProgramType
import e.d.c.a.u.a.a

fun ProgramResponse.toDomain(isActive: Boolean) = PassInfo(
    id = id ?: 0L,
    productId = productId ?: 0L,
    name = name ?: "",
    isActive = isActive,
    expirationDate = a.a(expireDate),
    activationDate = a.a(this.activatedDate),
    paymentDate = a.a(this.paymentDate),
    isUnlimited = isUnlimited ?: false,
    remaining = remaining ?: 0,
    totalCount = totalCount ?: 0,
    programId = programId ?: 0,
    programType = ProgramType.fromString(programType),
    siteName = siteName ?: "",
    siteId = siteId ?: 0L,
    subscriberId = clientId ?: 0L
)
