package auth

/**
 * Either sign-up needs code confirmation, with delivery details, or it is done.
 */
sealed class SignUpStep {
    data class ConfirmSignUp(val codeDeliveryDetails: AmplifyCodeDeliveryDetails) : SignUpStep()

    object SignUpDone : SignUpStep()
}
