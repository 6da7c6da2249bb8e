/*
 * Converts Amplify's reset-password result into an app-side value holding the reset flag and the
 * next step's code delivery details.
 */
package auth

import com.amplifyframework.auth.result.AuthResetPasswordResult

data class AmplifyResetPasswordResult(
    val isPasswordReset: Boolean,
    val codeDeliveryDetails: AmplifyCodeDeliveryDetails?,
) {
    companion object {
        fun toAmplify(result: AuthResetPasswordResult): AmplifyResetPasswordResult {
            val step = result.nextStep
            val isPasswordReset = result.isPasswordReset
            val codeDeliveryDetails = step.codeDeliveryDetails
            return AmplifyResetPasswordResult(
                isPasswordReset = isPasswordReset,
                codeDeliveryDetails = codeDeliveryDetails?.let {
                    AmplifyCodeDeliveryDetails.toAmplifyDeliveryDetails(it)
                }
            )
        }
    }
}
