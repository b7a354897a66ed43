/*
 * Gives PaymentMethodSource a second name in this package, so both names refer to one type.
 */
package com.weldaza.fma.core.data.remote

import com.weldaza.fma.data.remote.service.PaymentMethodSource

typealias PaymentMethodService = PaymentMethodSource
