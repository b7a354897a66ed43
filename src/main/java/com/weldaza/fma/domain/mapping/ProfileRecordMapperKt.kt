/*
 * Converts a remote gender option to the domain type, taking siteId from the caller and replacing
 * a null name with "".
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.data.remote.service.GenderOption

fun GenderOption.toDomain(
    siteId: Int
) = com.weldaza.fma.domain.GenderOption(
    id = id,
    siteId = siteId,
    name = name ?: "",
    isActive = isActive,
    isSystem = isSystem
)
