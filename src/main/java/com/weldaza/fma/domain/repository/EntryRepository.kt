/*
 * Streams pass entities for the given params.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.PassEntity
import com.weldaza.fma.f.c.params.FindPassesParam
import kotlinx.coroutines.flow.Flow

interface EntryRepository {
    /**
     * The Source argument is required here.
     */
    fun observeEntries(params: FindPassesParam, source: Source): Flow<List<PassEntity>>
}
