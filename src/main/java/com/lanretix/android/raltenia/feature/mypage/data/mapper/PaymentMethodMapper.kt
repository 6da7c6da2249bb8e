package com.lanretix.android.raltenia.feature.mypage.data.mapper

import app.subscription.PaymentMethod
import app.subscription.PaymentType
import com.lanretix.android.raltenia.feature.mypage.data.model.user.PaymentMethodData

fun PaymentMethodData.toPaymentMethodState(): PaymentMethod {
    // Types outside 3..6 and other than 8 leave both flags false; every type still goes through
    // PaymentType.fromPaymentTypeCode.
    return PaymentMethod(
        isGmo = paymentType in 3..6,
        isAmazonIap = paymentType == 8,
        gmoPaymentMethod = PaymentType.fromPaymentTypeCode(paymentType),
        cardInfo = this.cardInfo
    )
}
