package com.weldaza.fma.domain

/**
 * A use case that takes an optional parameter and suspends until its result is ready.
 */
interface CoroutineInteractor<in Param, out Result> {

    suspend operator fun invoke(param: Param? = null): Result
}
