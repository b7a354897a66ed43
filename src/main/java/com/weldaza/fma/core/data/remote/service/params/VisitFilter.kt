/*
 * Visit filter choices; UserVisitsRequest sends the chosen constant's name as text.
 */
package com.weldaza.fma.core.data.remote.service.params

enum class VisitFilter {
    NONE, IS_SIGNED_IN
}
