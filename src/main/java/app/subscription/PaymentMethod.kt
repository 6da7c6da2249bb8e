/*
 * Bundles payment flags with an optional GMO payment type and card info.
 */
package app.subscription

import com.lanretix.android.raltenia.feature.mypage.data.model.user.CardInfo

data class PaymentMethod(
    val isGmo: Boolean,
    val isAmazonIap: Boolean,
    val gmoPaymentMethod: PaymentType?,
    val cardInfo: CardInfo?)
