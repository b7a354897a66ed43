/*
 * Returns a fixed version tag string through Interactor; the parameter is ignored.
 */
package com.weldaza.fma.domain.config

import com.weldaza.fma.domain.Interactor

class VersionTagProvider : Interactor<Unit, String> {
    override operator fun invoke(param: Unit?): String = "v4.3.3"
}
