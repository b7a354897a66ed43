/*
 * Gives TokenValidator a second name in this package, so both names refer to one type.
 */
package com.weldaza.fma.core.data.remote

import com.weldaza.fma.data.remote.service.TokenValidator

typealias AppointmentService = TokenValidator
