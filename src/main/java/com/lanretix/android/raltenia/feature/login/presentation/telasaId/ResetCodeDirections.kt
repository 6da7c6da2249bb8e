/*
 * Builds the two navigation requests that leave the reset-code screen: one back to login with a
 * flag saying whether the password changed, and one to a web view with a URL. Each nested data
 * class pairs a fixed action id with a Bundle that is built again on every read of arguments. The
 * companion factory returns them typed only as NavDirections.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class ResetCodeDirections private constructor() {
    data class ResetCodeToLoginAction(
        val isPasswordChanged: Boolean = false
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_forget_password_reset_code_to_telasa_id_login

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    // The login destination must read the flag under exactly "isPasswordChanged".
                    // An action built with no arguments sends false.
                    putBoolean("isPasswordChanged", this@ResetCodeToLoginAction.isPasswordChanged)
                }
            }

        override fun toString(): String =
            "ActionTelasaIdForgetPasswordResetCodeToTelasaIdLogin(isPasswordChanged=" + isPasswordChanged + ")"
    }

    data class ResetCodeToWebviewAction(
        val webUrl: String = ""
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_forget_password_reset_code_to_webiew

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("web_url", this@ResetCodeToWebviewAction.webUrl)
                }
            }

        override fun toString(): String = "ActionTelasaIdForgetPasswordResetCodeToWebiew(webUrl=" + webUrl + ")"
    }

    companion object ResetCodeActionFactory {
        /** Navigate to Login screen */
        fun toLogin(isPasswordChanged: Boolean): NavDirections {
            return ResetCodeToLoginAction(isPasswordChanged)
        }

        /** Navigate to WebView screen */
        fun toWebview(webUrl: String): NavDirections {
            // The URL is passed through unchanged under "web_url"; nothing here checks its form.
            return ResetCodeToWebviewAction(webUrl = webUrl)
        }
    }
}
