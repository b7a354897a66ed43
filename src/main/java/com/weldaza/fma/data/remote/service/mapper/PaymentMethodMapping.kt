package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.data.domain.PaymentMethodEntity
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

fun PaymentMethod.isSubscriberCard() =
    type == "CreditCard" && getValueFromSecurePaymentTemplate("SourceType") == "Subscriber"

fun PaymentMethod.toDomain(): PaymentMethodEntity = when (type) {
    "CreditCard" -> {
        if(isSubscriberCard()) {
            PaymentMethodEntity.SubscriberCreditCard(
                uniqueIdentifier,
                getCardType(true),
                this.cardLastFour,
                this.expirationDate,
                this.subscriberId,
                this.subscriberName
            )
        } else {
            PaymentMethodEntity.ConnectCreditCard(
                uniqueIdentifier = uniqueIdentifier,
                billingInfoItemId = billingInfoItemId,
                cardType = getCardType(true),
                lastFour = cardLastFour,
                expirationDate = expirationDate,
                subscriberId = subscriberId
            )
        }
    }
    "GiftCard" -> PaymentMethodEntity.GiftCard(uniqueIdentifier = uniqueIdentifier, balance = balance ?: BigDecimal.ZERO, externalId = externalId ?: "", subscriberId = subscriberId)
    "Account" -> PaymentMethodEntity.Account(
        id = "account",
        balance = this.balance ?: BigDecimal.ZERO,
        subscriberId = subscriberId,
        subscriberName = subscriberName
    )
    else -> PaymentMethodEntity.Unknown
}
