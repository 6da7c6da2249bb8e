/*
 * Builds the navigation request from the update-email screen to email verification. Unlike the
 * other verification actions, it carries an "id_token" string instead of a forgot-password flag.
 * The companion factory requires all three values and gives them no defaults.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class UpdateEmailDirections private constructor() {
    data class UpdateEmailToVerificationAction(
        val email: String = "",
        val userName: String = "",
        val idToken: String = ""
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_update_email_to_telasa_id_email_verification

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("email", this@UpdateEmailToVerificationAction.email)
                    putString("user_name", this@UpdateEmailToVerificationAction.userName)
                    // The token is written as a plain string like the other two values, and the
                    // destination must read "id_token" to get it back.
                    putString("id_token", this@UpdateEmailToVerificationAction.idToken)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdUpdateEmailToTelasaIdEmailVerification(email=" + email + ", userName=" + userName +
                ", idToken=" + idToken + ")"
    }

    companion object UpdateEmailActionFactory {
        /** Navigate to the email verification screen */
        fun toVerification(email: String, userName: String, idToken: String): NavDirections {
            // Because this is a data class, two requests built from equal values are equal and
            // have the same hash code.
            return UpdateEmailToVerificationAction(
                email = email,
                userName = userName,
                idToken = idToken
            )
        }
    }
}
