/*
 * Builds the navigation requests that leave the forgotten-password screen, one to the reset-code
 * destination and one to the verification destination. Callers use the companion factory, which
 * wraps the given values in a nested data class. The navigation library then reads actionId to
 * pick the graph action and arguments to get a Bundle for the destination. The outer class has a
 * private constructor, so it is never instantiated and only groups the nested types and the
 * factory.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class ForgetPasswordDirections private constructor() {
    data class ForgetPasswordToResetCodeAction(
        val email: String = "",
        val userName: String = ""
    ) : NavDirections {
        /**
         * Fixed per class, so every instance, whatever its field values, triggers the same action
         * in the navigation graph.
         */
        override val actionId: Int =
            R.id.action_telasa_id_forget_password_to_telasa_id_reset_code

        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read from the immutable fields, and the keys
                // "email" and "user_name" must match the names the reset-code destination reads.
                return Bundle().apply {
                    putString("email", this@ForgetPasswordToResetCodeAction.email)
                    putString("user_name", this@ForgetPasswordToResetCodeAction.userName)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdForgetPasswordToTelasaIdResetCode(email=" + email + ", userName=" + userName + ")"
    }

    data class ForgetPasswordToVerificationAction(
        val email: String = "",
        val userName: String = "",
        val isForgotPasswordFlow: Boolean = false
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_forget_password_to_telasa_id_verification

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("email", this@ForgetPasswordToVerificationAction.email)
                    putString("user_name", this@ForgetPasswordToVerificationAction.userName)
                    // The flag is stored under "is_forgot_password_flow" beside the same two
                    // string keys the reset-code action uses, so the destination can tell which
                    // path it came from.
                    putBoolean("is_forgot_password_flow", this@ForgetPasswordToVerificationAction.isForgotPasswordFlow)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdForgetPasswordToTelasaIdVerification(email=" + email + ", userName=" + userName +
                ", isForgotPasswordFlow=" + isForgotPasswordFlow + ")"
    }

    companion object ForgetPasswordActionFactory {
        /** Navigate to the reset code screen */
        fun toResetCode(email: String, userName: String): NavDirections {
            // The return type is the NavDirections interface, so callers depend only on actionId
            // and arguments and not on the concrete data class.
            return ForgetPasswordToResetCodeAction(
                email = email,
                userName = userName
            )
        }

        /** Navigate to the verification screen */
        fun toVerification(
            email: String,
            userName: String,
            isForgotPasswordFlow: Boolean
        ): NavDirections {
            return ForgetPasswordToVerificationAction(
                email = email,
                userName = userName,
                isForgotPasswordFlow = isForgotPasswordFlow
            )
        }
    }
}
