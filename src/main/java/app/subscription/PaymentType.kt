/*
 * Lists GMO payment types by numeric code and display string. Both lookups map null or unmatched
 * input to NOT_GMO.
 */
package app.subscription

enum class PaymentType(val paymentTypeCode: Int, val value: String) {
    CREDIT_CARD(3, "Credit Card"),
    DOCOMO(4, "Docomo Pay"),
    SOFTBANK(5, "SoftBank Pay"),
    NOT_GMO(-1, "");

    companion object {
        @JvmStatic
        fun getType(integer: Int?): PaymentType = fromPaymentTypeCode(integer)
        @JvmStatic
        fun getType(s: String?): PaymentType = fromValue(s)
        /**
         * For example, code 4 gives DOCOMO, while null, -1 or 7 give NOT_GMO.
         */
        fun fromPaymentTypeCode(code: Int?) = when(code) {
            DOCOMO.paymentTypeCode -> DOCOMO
            SOFTBANK.paymentTypeCode -> SOFTBANK
            CREDIT_CARD.paymentTypeCode -> CREDIT_CARD
            else -> NOT_GMO
        }
        /**
         * Matching is exact and case-sensitive, so "docomo pay" gives NOT_GMO.
         */
        fun fromValue(value: String?) = when(value) {
            DOCOMO.value -> DOCOMO
            SOFTBANK.value -> SOFTBANK
            CREDIT_CARD.value -> CREDIT_CARD
            else -> NOT_GMO
        }
    }
}
