/*
 * Contract for reporting whether something is currently available.
 */
package com.weldaza.fma.domain.repository

interface Availability {
    fun isAvailable(): Boolean
}
