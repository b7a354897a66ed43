/*
 * Collects the filters and paging of a user visits query and turns them into a string-keyed
 * parameter map. Null include flags and null dates are left out of the map, and userId never goes
 * into it.
 */
package com.weldaza.fma.core.data.remote.service.params

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserVisitsRequest(
    val userId: Long,
    val includeWaitlist: Boolean?,
    val includeEnrollments: Boolean?,
    val includeAppointments: Boolean?,
    val includeClasses: Boolean?,
    val siteIds: IntArray,
    val previousVisits: Date?,
    val upcomingVisits: Date?,
    val pageNumber: Int,
    val pageSize: Int,
    val returnActualClassDescriptions: Boolean,
    val visitFilter: VisitFilter
) {
    /**
     * Worked case: with includeWaitlist and previousVisits null, neither key appears in the map;
     * visitFilter IS_SIGNED_IN becomes the text "IS_SIGNED_IN". Dates are printed in the device's
     * default time zone, with no zone suffix.
     */
    fun toMap(): Map<String, Any> {
        // A formatter is created per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared; Locale.US keeps the digits ASCII.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // Pairs are built with nullable values first; mapNotNull then drops those whose value is
        // null before toMap.
        return listOf(
            "includeWaitlist" to includeWaitlist,
            "includeEnrollments" to includeEnrollments,
            "includeAppointments" to includeAppointments,
            "includeClasses" to includeClasses,
            "siteIds" to siteIds,
            "previousVisits" to previousVisits?.let { dateFormat.format(it) },
            "upcomingVisits" to upcomingVisits?.let { dateFormat.format(it) },
            "pageNumber" to pageNumber,
            "pageSize" to pageSize,
            "returnActualClassDescriptions" to returnActualClassDescriptions,
            "visitFilter" to visitFilter.name
        ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
    }
}
