/*
 * Three version states, going from active through deprecated to obsolete.
 */
package com.weldaza.fma.domain

enum class VersionState {
    VERSION_ACTIVE, VERSION_DEPRECATED, VERSION_OBSOLETE
}
