/*
 * Streams lists of gender options for the given params.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.GenderOption
import com.weldaza.fma.f.c.params.FindGenderOptionsParam
import kotlinx.coroutines.flow.Flow

interface EntityListRepository {
    /**
     * The Source argument may be null.
     */
    fun observeList(params: FindGenderOptionsParam, forceRefreshSource: Source?): Flow<List<GenderOption>>
}
