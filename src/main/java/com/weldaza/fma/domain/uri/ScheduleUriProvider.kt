/*
 * Domain-side contract for producing a schedule Uri from an optional object id.
 */
package com.weldaza.fma.domain.uri

import android.net.Uri

interface ScheduleUriProvider {
    fun buildScheduleUri(objectId: Long?): Uri
}
