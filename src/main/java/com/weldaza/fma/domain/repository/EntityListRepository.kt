package com.weldaza.fma.domain.repository

import com.weldaza.fma.domain.GenderOption
import com.weldaza.fma.f.c.params.FindGenderOptionsParam
import kotlinx.coroutines.flow.Flow

interface EntityListRepository {
    fun observeList(params: FindGenderOptionsParam, source: Source): Flow<List<GenderOption>>
}
