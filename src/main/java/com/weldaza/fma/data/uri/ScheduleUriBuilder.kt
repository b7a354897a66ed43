/*
 * Builds the deep link to the profile schedule screen, implementing the domain provider interface.
 */
package com.weldaza.fma.data.uri

import android.net.Uri
import com.weldaza.fma.domain.uri.ScheduleUriProvider

class ScheduleUriBuilder : ScheduleUriProvider {
    override fun buildScheduleUri(objectId: Long?): Uri {
        val builder = Uri.parse("bma28177://app.example/profile/schedule").buildUpon()
        // A null objectId adds no query; 42 gives ...profile/schedule?objectId=42.
        objectId?.let {
            builder.appendQueryParameter("objectId", it.toString())
        }
        return builder.build()
    }
}
