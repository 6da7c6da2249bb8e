/*
 * Runs the ID login screen in a locked orientation and offers dialog helpers for the content it
 * hosts. The orientation is locked once at creation and again on each window layout change, before
 * the layout is set. Pressing Back logs a close-button event and reports RESULT_CANCELED to the
 * caller. Each helper builds a dialog from DialogFactory and shows it under its own fixed tag.
 */
package com.lanretix.android.raltenia.activity

import app.externalapps.AccountResult
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import android.os.Bundle
import app.dialog2.BaseActivity
import com.lanretix.android.raltenia.R
import app.connectivity.DialogFactory
import app.content2.WindowLayoutObserver
import app.login.ErrorType
import screen.ScreenName
import ui.dialog.showDialogReplacingTag
import app.util.DeviceUtils

class TelasaIdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.lockOrientation(this)
        // Re-applies the orientation rule whenever the window layout changes
        WindowLayoutObserver.observe(this) { _ -> DeviceUtils.lockOrientation(this@TelasaIdActivity) }
        setContentView(R.layout.activity_telasa_id)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "click_close_button")
        // The result is set before super.onBackPressed, because that call may finish the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    fun showErrorDialog(title: String?, msg: String?, onConfirm: (() -> Unit)? = null) {
        // A null title falls back to a string resource and a null message to
        // ErrorType.DEFAULT.message. A null onConfirm makes the confirm callback do nothing.
        val alert = DialogFactory.createTelasaIdFailedDialog(
            this,
            title ?: getString(R.string.empty_or_error),
            msg ?: ErrorType.DEFAULT.message
        ) { onConfirm?.invoke() }
        alert.showDialogReplacingTag(supportFragmentManager, "telasaIdErrorDialogTag")
    }

    fun showEmailLimitExceededDialog(onPositive: () -> Unit, onCancel: () -> Unit) {
        val alert = DialogFactory.createTelasaIdLimitDialog(this, onPositive, onCancel)
        alert.showDialogReplacingTag(
            supportFragmentManager,
            "emailLimitExceeded"
        )
    }

    fun showResetPasswordSuccessDialog() {
        // Uses the session-expired dialog builder with RESET_PASSWORD_SUCCESS, and logs the OK
        // click.
        val alert = DialogFactory.createSessionExpiredDialog(
            this,
            AccountResult.RESET_PASSWORD_SUCCESS,
            {
                ScreenLogger.trackEvent(
                    ScreenName.RESET_PASSWORD_SUCCESS_DIALOG,
                    "click_ok_button"
                )
            }
        )
        alert.showDialogReplacingTag(
            supportFragmentManager,
            "telasaIdAccountSettingChangedTag"
        )
        // The screen view is recorded once the dialog has been shown.
        AnalyticsTracker.trackScreen(ScreenName.RESET_PASSWORD_SUCCESS_DIALOG)
    }
}
