/*
 * Enum with one constant, SALE_DATE, for the sale sort choice.
 */
package com.weldaza.fma.domain

enum class SaleSortField {
    SALE_DATE
}
