/*
 * Builds the navigation requests that leave the sign-up screen: one to verification with an email,
 * a user name and a forgot-password flag, and one to a web view with a URL. Each nested data class
 * pairs a fixed graph action id with a Bundle built fresh on every read of arguments. The
 * companion factory returns them as NavDirections, and its verification method gives all three
 * values defaults, so partial calls still produce a complete Bundle.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class TelasaIdSignUpDirections private constructor() {
    data class SignUpToVerificationAction(
        val email: String = "",
        val userName: String = "",
        val isForgotPasswordFlow: Boolean = false
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_sign_up_to_telasa_id_verification

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("email", this@SignUpToVerificationAction.email)
                    putString("user_name", this@SignUpToVerificationAction.userName)
                    // All three keys are written even when they hold their defaults, so the
                    // destination never finds a key missing from this action.
                    putBoolean("is_forgot_password_flow", this@SignUpToVerificationAction.isForgotPasswordFlow)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdSignUpToTelasaIdVerification(email=" + email + ", userName=" + userName +
                ", isForgotPasswordFlow=" + isForgotPasswordFlow + ")"
    }

    data class SignUpToWebviewAction(
        val webUrl: String = ""
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_sign_up_to_webiew

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // The URL goes under "web_url", the same key the other web view actions in
                    // this package use.
                    putString("web_url", this@SignUpToWebviewAction.webUrl)
                }
            }

        override fun toString(): String = "ActionTelasaIdSignUpToWebiew(webUrl=" + webUrl + ")"
    }

    companion object SignUpActionFactory {
        /** Navigate to the verification screen */
        fun toVerification(
            email: String = "",
            userName: String = "",
            isForgotPasswordFlow: Boolean = false
        ): NavDirections {
            return SignUpToVerificationAction(
                email = email,
                userName = userName,
                isForgotPasswordFlow = isForgotPasswordFlow
            )
        }

        /** Navigate to WebView screen */
        fun toWebview(webUrl: String): NavDirections {
            return SignUpToWebviewAction(webUrl = webUrl)
        }
    }
}
