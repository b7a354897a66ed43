/*
 * Streams date records for a sale line request.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.f.c.params.SaleLineRequest
import kotlinx.coroutines.flow.Flow

interface ItemRepository {
    /**
     * The Source argument may be null.
     */
    fun observeItems(query: SaleLineRequest, dataSource: Source?): Flow<List<DateRecord>>
}
