package mypage.usecase

import android.content.Context
import app.externalapps.PaymentMethod as SubscriptionType
import app.subscription.PaymentMethod
import app.subscription.PaymentType
import app.video.detail.SubscriptionState
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import mypage.remote.MyPageApi

/**
 * UseCase for getting payment method string for MyPage subscription section
 * This is specifically for showing actual GMO payment method in the subscription details
 * Business logic for payment method processing and formatting
 */
class GetGmoPaymentMethodStringUseCase(
    private val context: Context,
    private val myPageRepository: MyPageApi
) {
    /**
     * Gets the GMO payment method information from the API
     * This is used specifically in the MyPage subscription section
     * @return The PaymentMethod object, or a NOT_GMO default if not available
     */
    suspend fun getGmoPaymentMethod(): PaymentMethod {
        // A non-success response, or a success without data, falls back to a NOT_GMO method, which
        // formats to an empty string.
        val response = myPageRepository.getDefaultGmoPaymentMethod()
        return (response as? ApiSuccessResponse)?.data
            ?: PaymentMethod(false, false, PaymentType.NOT_GMO,null)
    }

    /**
     * Formats payment method information based on payment details
     * Business logic for determining which payment method to display
     * @param paymentMethod The payment method details
     * @return Formatted string for display
     */
    fun formatPaymentMethod(paymentMethod: PaymentMethod): String {

        // Only credit card, docomo and SoftBank produce text; NOT_GMO and any other type give an
        // empty string.
        return when (paymentMethod.gmoPaymentMethod) {
            PaymentType.CREDIT_CARD -> {
                // cardInfo may be null, in which case the brand and masked number are passed as
                // null format arguments.
                paymentMethod.cardInfo.let { cardInfo ->
                    context.getString(
                        R.string.subscription_payment_method_gmo_credit_card,
                        cardInfo?.brand,
                        cardInfo?.maskedCardNo
                    )
                }
            }
            PaymentType.DOCOMO -> context.getString(R.string.subscription_payment_method_gmo_docomo_pay)
            PaymentType.SOFTBANK -> context.getString(R.string.subscription_payment_method_gmo_softbank_pay)
            else -> ""
        }

    }

    suspend fun getPaymentMethodString(subscriptionStatus: SubscriptionState): String {
        // There is no else branch, so this when must cover every SubscriptionState and a new state
        // fails to compile until it is handled here.
        val paymentMethod: PaymentMethod = when (subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> PaymentMethod(false, false, PaymentType.NOT_GMO,null)
            is SubscriptionState.NoSubscription -> PaymentMethod(false, false, PaymentType.NOT_GMO,null)
            is SubscriptionState.SubscriberInFreeTrial -> {
                // Only an uncancelled GMO_WEB subscription triggers the network call; cancelled or
                // other subscription types skip it and show no payment method.
                if (subscriptionStatus.subscriptionType == SubscriptionType.GMO_WEB && !subscriptionStatus.isCancelled) {
                     getGmoPaymentMethod()
                } else {
                    PaymentMethod(false, false, PaymentType.NOT_GMO,null)
                }
            }
            is SubscriptionState.SubscriberInBillingCycle -> {
                if (subscriptionStatus.subscriptionType == SubscriptionType.GMO_WEB && !subscriptionStatus.isCancelled) {
                     getGmoPaymentMethod()
                } else {
                    PaymentMethod(false, false, PaymentType.NOT_GMO,null)

                }
            }
        }

        return formatPaymentMethod(paymentMethod)
    }
}
