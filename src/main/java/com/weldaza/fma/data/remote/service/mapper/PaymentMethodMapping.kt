/*
 * Converts a sales PaymentMethod into the app's payment entity by switching on its type string,
 * and splits credit cards by their template source type. Any type other than CreditCard, GiftCard
 * or Account becomes Unknown.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.PaymentMethod2 as PaymentMethodEntity
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * Returns true only for credit cards whose secure payment template gives Subscriber as SourceType;
 * for any other type the && stops before the template is read.
 */
fun PaymentMethod.isSubscriberCard() =
    type == "CreditCard" && getValueFromSecurePaymentTemplate("SourceType") == "Subscriber"

/**
 * Gift cards and accounts turn a null balance into zero. Every account gets the fixed identifier
 * account, so two accounts would share one identifier.
 */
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
            // Non-subscriber cards keep billingInfoItemId, which the subscriber variant does not
            // carry, and they use subscriberId as the studio id.
            PaymentMethodEntity.ConnectCreditCard(
                uniqueIdentifier = uniqueIdentifier,
                billingInfoId = billingInfoItemId,
                type = getCardType(true),
                lastFour = cardLastFour,
                expirationDate = expirationDate,
                studioId = subscriberId
            )
        }
    }
    "GiftCard" -> PaymentMethodEntity.GiftCard(uniqueIdentifier = uniqueIdentifier, balance = balance ?: BigDecimal.ZERO, giftCardId = externalId ?: "", studioId = subscriberId)
    "Account" -> PaymentMethodEntity.Account(
        uniqueIdentifier = "account",
        balance = this.balance ?: BigDecimal.ZERO,
        studioId = subscriberId,
        studioName = subscriberName
    )
    else -> PaymentMethodEntity.Unknown
}
