/*
 * Maps payment-method string codes to enum constants, and uses NONE as the fallback.
 */
package app.externalapps

enum class PaymentMethod(val value: String) {

    UQ("uq"),

    GMO_WEB("gmo_web"),

    IAP("iap"),

    IAB("iab"),

    AMAZON_IAP("amazon_iap"),

    NONE("");

    companion object {

        @JvmStatic
        fun getType(value: String?): PaymentMethod {
            // A null value, or any string that matches no listed code, gives NONE; the match is
            // exact, so "iab" gives IAB but "IAB" gives NONE.
            return when (value) {
                UQ.value -> UQ
                GMO_WEB.value -> GMO_WEB
                IAP.value -> IAP
                IAB.value -> IAB
                AMAZON_IAP.value -> AMAZON_IAP
                else -> NONE
            }
        }
    }
}
