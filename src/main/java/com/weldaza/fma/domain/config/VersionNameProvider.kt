/*
 * Returns a fixed version name string through Interactor; the parameter is ignored.
 */
package com.weldaza.fma.domain.config

import com.weldaza.fma.domain.Interactor

class VersionNameProvider : Interactor<Unit, String> {
    override operator fun invoke(param: Unit?): String = "4.3.3"
}
