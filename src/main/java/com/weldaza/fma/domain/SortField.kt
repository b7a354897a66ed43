/*
 * Enum with two sort field constants, ID and NAME, for general sorting.
 */
package com.weldaza.fma.domain

enum class SortField {
    ID, NAME
}
