/*
 * Domain form of a location, with its studio and business ids.
 */
package com.weldaza.fma.domain

data class LocationEntity(
    val id: Long,
    val name: String,
    val country: String,
    val city: String,
    val state: String,
    val studioId: Long,
    val businessId: Long,
    val isDistanceSet: Boolean
)
