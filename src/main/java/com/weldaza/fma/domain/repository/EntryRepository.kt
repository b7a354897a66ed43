package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.PassInfo
import com.weldaza.fma.f.c.params.PassesSearchParam
import kotlinx.coroutines.flow.Flow

interface EntryRepository {
    fun observeEntries(params: PassesSearchParam, source: Source): Flow<List<PassInfo>>
}
