/*
 * Models a gender choice: three fixed options carry only a string resource, while Custom carries
 * free text as its value and no resource.
 */
package com.weldaza.fma.constants

import com.weldaza.foylife.R

sealed class GenderOptionConstants(val value: String? = null, val resource: Int? = null) {

    object None : GenderOptionConstants(resource = R.string.gender_unspecified)

    object Male : GenderOptionConstants(resource = R.string.gender_male)

    object Female : GenderOptionConstants(resource = R.string.gender_female)

    data class Custom(val customValue: String) : GenderOptionConstants(customValue)

    companion object {
        /**
         * Codes 1, 2 and 3 pick the fixed options and ignore value; any other code, such as 0,
         * yields Custom(value).
         */
        fun create(type: Int, value: String): GenderOptionConstants {
            return when (type) {
                1 -> None
                2 -> Male
                3 -> Female
                else -> Custom(value)
            }
        }
    }
}
