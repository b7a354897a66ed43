/*
 * Enum with two constants, TYPE and STUDIO_NAME, for card sort choices.
 */
package com.weldaza.fma.domain

enum class CardSortField {
    TYPE, STUDIO_NAME
}
