/*
 * Returns a fixed Long version code through Interactor; the parameter is ignored.
 */
package com.weldaza.fma.domain.config

import com.weldaza.fma.domain.Interactor

class VersionCodeProvider : Interactor<Unit, Long> {
    override operator fun invoke(param: Unit?): Long = 430300L
}
