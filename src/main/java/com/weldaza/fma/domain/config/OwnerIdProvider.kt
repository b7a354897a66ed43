/*
 * Returns ApplicationConstants.OWNER_ID converted to Int through the Interactor interface,
 * ignoring the parameter.
 */
package com.weldaza.fma.domain.config

import com.weldaza.fma.config.ApplicationConstants
import com.weldaza.fma.domain.Interactor

class OwnerIdProvider : Interactor<Unit, Int> {
    override operator fun invoke(param: Unit?): Int = ApplicationConstants.OWNER_ID.toInt()
}
