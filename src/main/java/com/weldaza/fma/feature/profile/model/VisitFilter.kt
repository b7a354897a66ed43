/*
 * Three options for which visits to list: all, previous or upcoming.
 */
package com.weldaza.fma.feature.profile.model

enum class VisitFilter {
    ALL, PREVIOUS, UPCOMING
}
