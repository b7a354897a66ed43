package com.weldaza.fma.domain.repository

import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.f.c.params.SaleLineRequest
import kotlinx.coroutines.flow.Flow

interface ItemRepository {
    fun observeItems(params: SaleLineRequest, source: Source): Flow<List<DateRecord>>
}
