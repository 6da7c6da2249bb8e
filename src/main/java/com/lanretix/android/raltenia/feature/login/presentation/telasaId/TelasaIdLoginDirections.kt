/*
 * Builds the single navigation request from the login screen to verification, carrying an email, a
 * user name and a forgot-password flag. The companion factory gives every parameter a default, so
 * a call with no arguments yields empty strings and false, the same as the data class defaults.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class TelasaIdLoginDirections private constructor() {
    data class ToTelasaIdVerificationAction(
        val email: String = "",
        val userName: String = "",
        val isForgotPasswordFlow: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_telasa_id_login_to_telasa_id_verification

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("email", this@ToTelasaIdVerificationAction.email)
                    putString("user_name", this@ToTelasaIdVerificationAction.userName)
                    // These are the same three keys the sign-up and forgotten-password
                    // verification actions write, so a destination reading them gets the same
                    // shape whichever action delivers it; only actionId differs.
                    putBoolean("is_forgot_password_flow", this@ToTelasaIdVerificationAction.isForgotPasswordFlow)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdLoginToTelasaIdVerification(email=" + email + ", userName=" + userName +
                ", isForgotPasswordFlow=" + isForgotPasswordFlow + ")"
    }

    companion object ActionFactory {
        /** Navigate to the verification screen */
        fun toVerification(
            email: String = "",
            userName: String = "",
            isForgotPasswordFlow: Boolean = false
        ): NavDirections {
            return ToTelasaIdVerificationAction(
                email = email,
                userName = userName,
                isForgotPasswordFlow = isForgotPasswordFlow
            )
        }

    }
}
