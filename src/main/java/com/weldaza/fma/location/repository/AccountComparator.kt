package com.weldaza.fma.location.repository

import com.weldaza.fma.domain.PaymentMethod2

/** Puts the account balance ahead of the cards and gift cards. */
class AccountComparator : Comparator<PaymentMethod2> {
    override fun compare(a: PaymentMethod2, b: PaymentMethod2): Int =
        compareValues(b is PaymentMethod2.Account, a is PaymentMethod2.Account)
}
