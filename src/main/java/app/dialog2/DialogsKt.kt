/*
 * Extension functions on MainActivity that build and show its confirmation and warning dialogs and
 * route their button presses. Some dialogs come from DialogFactory and are shown through
 * DialogFragmentHelper under a fixed tag. The others are built by DialogHelper from a title, a
 * message and label-to-action pairs, then shown at once. Button actions start logins or playback
 * through the activity's loginLauncher, close dialogs, or record analytics events.
 */
package app.dialog2

import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.analytics.VideoPlayerNavigation
import app.connectivity.DialogFactory
import app.di2.AppService
import app.extension.dismissAllDialogs
import app.externalapps.AccountResult
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.video.detail.LocalizedText
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.emailTypesString
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.DialogHelper
import screen.ScreenName
import ui.dialog.DialogFragmentHelper
import extensions.isAlive

/**
 * The positive action opens the login screen that matches the last login type. Both buttons end by
 * dismissing every open dialog.
 */
fun MainActivity.showTelasaIdSettingChangedDialog(type: AccountResult, debugString: String? = null) {
    val dialog = DialogFactory.createSessionExpiredDialog(
        context = this,
        dialogType = type,
        onPositive = {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // This local shadows the parameter. A debug string is generated only when the
                // caller gave none, and only at the moment of the press.
                val debugString = debugString ?: AppService.Flags.generateDebugString()
                ScreenLogger.logAccountDialog(type, debugString)

                val intent = Intent()
                // A last login type of TELASA_ID leads to TelasaIdActivity. Every other value
                // falls to the else branch and leads to LoginPageActivity.
                when (SettingsPrefs.getInstance().getLastLoginType()) {
                    LoginType.TELASA_ID -> intent.setClass(this, TelasaIdActivity::class.java)
                    else -> intent.setClass(this, LoginPageActivity::class.java)
                }
                // The launch happens before the dismissal, so the login screen is already
                // requested when the dialogs close.
                loginLauncher.launch(intent)
                dismissAllDialogs()
            }
        },
        onNegative = {
            dismissAllDialogs()
        },
    )

    DialogFragmentHelper.showDialogReplacingTag(dialog, supportFragmentManager, "telasaIdAccountSettingChangedTag")
    // The dialog is logged as shown right after it is handed to the fragment manager, whether or
    // not it is ever confirmed.
    ScreenLogger.showAccountDialog(type)
}

fun MainActivity.showAgeRestrictionDialog() {
    val dialog = DialogFactory.createAgeRestrictedDialog(this)
    DialogFragmentHelper.showDialogReplacingTag(dialog, supportFragmentManager, "ageRestriction")
}

/**
 * When onConfirm is null, the single button runs nothing of its own.
 */
fun MainActivity.showCannotRentByGoogleIdDialog(onConfirm: (() -> Unit)? = null) {
    val title = getString(R.string.confirmation_dialog_title)
    val content = getString(R.string.dialog_content_can_not_be_rented_by_google_id_message)
    val confirmButton: Pair<String, () -> Unit> = getString(R.string.confirmation_dialog_positive) to {
        onConfirm?.invoke()
    }

    DialogHelper.createDialog(
        this,
        title,
        content,
        posPair = confirmButton
    ).show()
}

fun MainActivity.showDuplicateEmailDialog(duplicateEmailTypes: List<DuplicateEmailType>, refreshTabs: Boolean) {
    // The message template is filled with the text that emailTypesString builds from the whole
    // list of duplicate types.
    val dialogContet = getString(
        R.string.open_id_sign_up_duplicate_email_id_dialog_content,
        duplicateEmailTypes.emailTypesString(this))

    DialogHelper.createDialog(this,
        getString(R.string.telasa_id_sign_up_duplicate_email_id_dialog_title),
        dialogContet,
        false,
        getString(R.string.open_id_sign_up_duplicate_email_id_dialog_button_ok) to {
            // A click is recorded under the same screen name as the display event below, and only
            // then are the tabs passed to maybeRefreshTabs.
            AnalyticsTracker.trackScreenAction(ScreenName.GOOGLEID_CHECK_DOUBLE_EMAIL_DIALOG, "click_continue_button")
            maybeRefreshTabs(refreshTabs)
        }).show()

    // The screen event is sent once the dialog is shown, apart from any click.
    AnalyticsTracker.trackScreen(ScreenName.GOOGLEID_CHECK_DOUBLE_EMAIL_DIALOG)
}

fun MainActivity.showNotAvailableDialog(onConfirm: (() -> Unit)? = null) {
    val title = getString(R.string.confirmation_dialog_title)
    val content = getString(R.string.dialog_content_not_available_message)
    val confirmButton: Pair<String, () -> Unit> = getString(R.string.confirmation_dialog_positive) to {
        onConfirm?.invoke()
    }

    DialogHelper.createDialog(
        context = this,
        title = title,
        msg = content,
        posPair = confirmButton
    ).show()
}

/**
 * This works like showNotAvailableDialog, except for the message resource.
 */
fun MainActivity.show4kHdrNotSupportedDialog(onConfirm: (() -> Unit)? = null) {
    val title = getString(R.string.confirmation_dialog_title)
    val content = getString(R.string.dialog_4k_hdr_not_supported_message)
    val confirmButton: Pair<String, () -> Unit> = getString(R.string.confirmation_dialog_positive) to {
        onConfirm?.invoke()
    }

    DialogHelper.createDialog(
        context = this,
        title = title,
        msg = content,
        posPair = confirmButton
    ).show()
}

fun MainActivity.showPpvWarningDialog(video: Video, actionTitle: LocalizedText) {
    val dialog = DialogFactory.createPpvWarningDialogWithCallback(this) {
        // Playback starts only if isAlive() still holds when the warning is accepted.
        if (isAlive()) {
            VideoPlayerNavigation.playVideo(activity = this, video = video, actionTitle = actionTitle, launcher = loginLauncher)
        }
    }
    DialogFragmentHelper.showDialogReplacingTag(dialog, supportFragmentManager, "ppvWarningDialogTag")
}

/**
 * The message is shown exactly as passed in, not taken from a string resource.
 */
fun MainActivity.showTelasaIdMismatchDialog(message: String, userId: String) {
    DialogHelper.createDialog(
        context = this,
        title = getString(R.string.telasa_id_mismatch_dialog_title),
        msg = message,
        posPair = getString(R.string.logout) to {
            logoutThenNavigateToTelasaIdLoginPage(userId)
        },
        negPair = getString(R.string.button_cancel) to {
            // Cancel only records the click. The account is left logged in.
            AnalyticsTracker.trackScreenAction(ScreenName.APP_LAUNCHER_LOGOUT_CONFIRM_DIALOG, "click_app_launcher_cancel_btn")
        }
    ).show()
}
