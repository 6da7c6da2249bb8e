/*
 * Builds the single navigation request from the verification screen to a web view, carrying one
 * URL string under "web_url". The companion factory wraps the URL in VerificationToWebviewAction,
 * whose fixed actionId selects the graph action and whose arguments getter builds the Bundle.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanretix.android.raltenia.R

class VerificationDirections private constructor() {
    data class VerificationToWebviewAction(
        val webUrl: String = ""
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_telasa_id_verification_to_telasa_id_webview

        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("web_url", this@VerificationToWebviewAction.webUrl)
                }
            }

        override fun toString(): String = "ActionTelasaIdVerificationToTelasaIdWebview(webUrl=" + webUrl + ")"
    }

    companion object VerificationActionFactory {
        /** Navigate to WebView screen */
        fun toWebview(webUrl: String): NavDirections {
            return VerificationToWebviewAction(webUrl = webUrl)
        }
    }
}
