package com.weldaza.fma.domain

import kotlinx.coroutines.flow.Flow

/**
 * A use case that takes an optional parameter and returns a [Flow] of results.
 */
interface FlowInteractor<in Param, out Result> {

    operator fun invoke(param: Param? = null): Flow<Result>
}
