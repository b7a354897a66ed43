/*
 * Copies a gender option field for field into its cache row, keeping its site id and its active
 * and system flags.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedGenderOption
import com.weldaza.fma.domain.GenderOption

fun GenderOption.toCache() = CachedGenderOption(
    id = this.id,
    siteId = this.siteId,
    name = this.name,
    isActive = this.isActive,
    isSystem = this.isSystem
)
