/*
 * Pairs each review type with a fixed integer id and turns an id back into its constant.
 */
package com.weldaza.fma.domain

enum class ReviewTypeEntity(val reviewTypeId: Int) {
    CLASS(1),
    APPOINTMENT(2),
    LOCATION(3),
    STAFF(4),
    WORKSHOP(5),
    ENROLLMENT(6);

    companion object {
        /**
         * Unknown ids, such as 0 or 7, fall back to CLASS rather than failing.
         */
        fun fromId(id: Int): ReviewTypeEntity {
            return when (id) {
                CLASS.reviewTypeId -> CLASS
                APPOINTMENT.reviewTypeId -> APPOINTMENT
                LOCATION.reviewTypeId -> LOCATION
                STAFF.reviewTypeId -> STAFF
                WORKSHOP.reviewTypeId -> WORKSHOP
                ENROLLMENT.reviewTypeId -> ENROLLMENT
                else -> CLASS
            }
        }
    }
}
