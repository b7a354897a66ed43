/*
 * Maps CLASS, APPOINTMENT and ENROLLMENT to the review type of the same name; any other program
 * type throws UnsupportedOperationException, so callers must pass only these three.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.ReviewTypeEntity as ReviewType
import com.galrelor.domain.ProgramType

fun ProgramType.toReviewType(): ReviewType {
    return when (this) {
        ProgramType.CLASS -> ReviewType.CLASS
        ProgramType.APPOINTMENT -> ReviewType.APPOINTMENT
        ProgramType.ENROLLMENT -> ReviewType.ENROLLMENT
        else -> throw UnsupportedOperationException("Unsupported program Type")
    }
}
