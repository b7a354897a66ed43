/*
 * Enum naming four pass fields: ID, expiration date, payment date, status.
 */
package com.weldaza.fma.domain

enum class PassField {
    ID, EXPIRATION_DATE, PAYMENT_DATE, STATUS
}
