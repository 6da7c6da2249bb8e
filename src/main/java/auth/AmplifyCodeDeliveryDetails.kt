/*
 * Copies only the destination out of Amplify's AuthCodeDeliveryDetails into an app-side data
 * class.
 */
package auth

import com.amplifyframework.auth.AuthCodeDeliveryDetails

data class AmplifyCodeDeliveryDetails(val destination: String) {
    companion object {
        fun toAmplifyDeliveryDetails(details: AuthCodeDeliveryDetails): AmplifyCodeDeliveryDetails {
            return AmplifyCodeDeliveryDetails(
                destination = details.destination,
            )
        }
    }
}
