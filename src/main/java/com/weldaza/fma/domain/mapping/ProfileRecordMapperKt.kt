package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.service.GenderOption

fun GenderOption.toDomain(
    siteId: Int
) = com.weldaza.fma.core.domain.GenderOption(
    id = id,
    siteId = siteId,
    name = name,
    isActive = isActive,
    isSystem = isSystem
)
