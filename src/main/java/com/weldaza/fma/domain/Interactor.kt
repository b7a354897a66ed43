package com.weldaza.fma.domain

/**
 * A use case that takes an optional parameter and returns a result.
 */
interface Interactor<in Param, out Result> {

    operator fun invoke(param: Param? = null): Result
}
