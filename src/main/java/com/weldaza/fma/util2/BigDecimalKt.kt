/*
 * Sign checks use compareTo, which ignores scale, so 0.00 counts as zero.
 */
package com.weldaza.fma.util2

import java.math.BigDecimal

val BigDecimal.isNegative: Boolean
    get() = compareTo(BigDecimal.ZERO) == -1

val BigDecimal.isZero: Boolean
    get() = compareTo(BigDecimal.ZERO) == 0
