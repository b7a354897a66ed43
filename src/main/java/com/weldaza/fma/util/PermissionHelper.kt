/*
 * Checks whether the calendar and precise location permissions are granted, and lists the calendar
 * permissions to request. Only the write permission is checked for calendar access, while the
 * request list asks for both write and read.
 */
package com.weldaza.fma.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionHelper {
    companion object {
        fun isCalendarPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, calendarPermission) == PackageManager.PERMISSION_GRANTED
        }

        fun isLocationPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, fineLocationPermission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * A new array is built on every access, so a caller can change it without affecting anyone
         * else.
         */
        val calendarPermissions: Array<String>
            get() = arrayOf(
                calendarPermission,
                Manifest.permission.READ_CALENDAR
            )

        val calendarPermission
            get() = Manifest.permission.WRITE_CALENDAR

        val fineLocationPermission
            get() = Manifest.permission.ACCESS_FINE_LOCATION
    }
}
