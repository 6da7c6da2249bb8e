package subscription

import app.externalapps.PaymentMethod
import org.json.JSONObject

/**
 * One of the user's subscriptions as the user-info reply lists it: the plan type (1 unlimited,
 * 2 smart pass, 4 in-app, 5 smart pass premium), its status (0 and 2 are active), its subtype
 * (2 is a free trial), its expiry in epoch milliseconds and the payment provider.
 */
class SubscriptionInfo {
    @JvmField var type: Int = -1
    @JvmField var status: Int = -1
    @JvmField var subtype: Int = -1
    @JvmField var expiresAt: Long = 0L
    @JvmField var provider: PaymentMethod = PaymentMethod.NONE

    /** Reads the fields of one subscription object; expires_at comes in seconds. */
    fun fromJson(json: JSONObject) {
        type = json.optInt("id", -1)
        status = json.optInt("status", 0)
        subtype = json.optInt("subtype", -1)
        expiresAt = json.optLong("expires_at", 0L) * 1000
        provider = PaymentMethod.getType(json.optString("subscription_type", ""))
    }
}
