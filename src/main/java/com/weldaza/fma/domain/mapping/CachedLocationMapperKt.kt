/*
 * Maps a cached gender option to the domain GenderOption, copying all five fields unchanged.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedGenderOption
import com.weldaza.fma.domain.GenderOption

fun CachedGenderOption.toDomain() = GenderOption(
    id,
    siteId,
    name,
    isActive,
    isSystem
)
