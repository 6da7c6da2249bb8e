/*
 * Turns an integer plan status into one of four login-cleanup flows, and runs the caller's
 * postRunnable when that flow ends. Whether the device signed in through web login before is read
 * once, when the handler is built, and that flag picks the branch for statuses 0, 2 and 3. Flows
 * that wipe data go through UserDataEraser and then queue a dialog whose action runs postRunnable.
 * The web-login upgrade path instead copies the stored web values into ServiceState2 and clears
 * the login preferences. It then writes back the device id and user name saved beforehand and
 * continues.
 */
package app.login

import android.text.TextUtils
import app.cooperation.DownloadManager
import app.di2.AppService
import app.di2.AppService.ServiceState2
import app.dialog.VideoDialogFactory
import app.prefs.PreferenceStore
import app.prefs.WebLoginPrefs
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKServiceDialog
import api.request.DownloadRecordRequest
import logging.BackgroundExecutor
import app.raltenia.playback.Logger

class AuIdPlanStatusHandler : Scheduler {

    private val userDataEraser = UserDataEraser()
    /**
     * Read only at construction, so clearing "pref_web_login" later does not change it for this
     * instance.
     */
    private val needHandleWebLoginUpgradeASTa = hasWebLoginBefore()

    /**
     * Status 4 and any value outside 0 to 3 throw IllegalArgumentException, so postRunnable never
     * runs for them.
     */
    override fun schedule(planStatus: Int, postRunnable: Runnable?) {
        when (planStatus) {
            0 -> handleNormalPlanStatus(postRunnable)
            1 -> handleAuIdLogoutPlanStatus(postRunnable)
            2 -> handleAuIdChangePlanStatus(postRunnable)
            3 -> handleAuIdDidLoginPlanStatus(postRunnable)
            4 -> throw IllegalArgumentException("Unexpected PlanStatus.UNKNOWN $planStatus.")
            else -> throw IllegalArgumentException("Unexpected planStatus $planStatus.")
        }
    }

    private fun handleNormalPlanStatus(postRunnable: Runnable?) {
        Logger.info(TAG, ("handleNormalPlanStatus(): "
                + " needHandleWebLoginUpgradeASTa " + needHandleWebLoginUpgradeASTa))
        if (needHandleWebLoginUpgradeASTa) {
            PreferenceStore.clearPrefs("pref_web_login")
        }
        postRunnable?.run()
    }

    private fun handleAuIdLogoutPlanStatus(postRunnable: Runnable?) {
        // The eraser runs with the background flag, and the dialog is built and queued only in its
        // completion callback; postRunnable waits for the dialog's action.
        userDataEraser.eraseUserData(true) {
            val dialog = VideoDialogFactory.createAuIdLogoutDialog {
                postRunnable?.run()
            }
            showDialog(dialog)
        }
    }

    private fun handleAuIdChangePlanStatus(postRunnable: Runnable?) {
        Logger.info(TAG, "handleAuIdChangePlanStatus $needHandleWebLoginUpgradeASTa")
        if (needHandleWebLoginUpgradeASTa) {
            val dialog = VideoDialogFactory.createAuIdChangeDialog {
                run {
                    // Device id and user name are captured before restoreWebLoginToken and the
                    // preference wipe, and are written back once clearing is done. The values left
                    // in place are therefore the ones from before the dialog action.
                    val deviceId = AppService.serviceState.deviceId
                    val userName = AppService.serviceState.userName
                    restoreWebLoginToken()
                    clearAuthAndRun {
                        ServiceState2.updateDeviceIdAndName(deviceId, userName)
                        postRunnable?.run()
                    }
                }
            }
            showDialog(dialog)
        } else {
            // Without an earlier web login this works like a logout: everything is erased first,
            // and only then is the other-app dialog shown.
            userDataEraser.eraseUserData(true) {
                val dialog = VideoDialogFactory.createAuIdChangeFromOtherAppDialog {
                    postRunnable?.run()
                }
                showDialog(dialog)
            }
        }
    }

    private fun handleAuIdDidLoginPlanStatus(postRunnable: Runnable?) {
        Logger.info(TAG, ("handleAuIdDidLoginPlanStatus():"
                + " needHandleWebLoginUpgradeASTa " + needHandleWebLoginUpgradeASTa))
        // With an earlier web login, the web token is restored and the web login prefs are cleared
        // before postRunnable runs.
        if (!needHandleWebLoginUpgradeASTa) {
            postRunnable?.run()
            return
        }
        restoreWebLoginToken()
        PreferenceStore.clearPrefs("pref_web_login")
        postRunnable?.run()
    }

    /**
     * Returns false only when both values are empty; for example, an empty access token with a
     * stored socket auth header still counts as an earlier web login.
     */
    private fun hasWebLoginBefore(): Boolean {
        val webLoginPrefs = WebLoginPrefs()
        if (TextUtils.isEmpty(webLoginPrefs.accessToken)
            && TextUtils.isEmpty(webLoginPrefs.socketsAuthHeader)) {
            return false
        }
        Logger.info(TAG, "non au device login via web login before")
        return true
    }

    private fun showDialog(dialog: KKServiceDialog) {
        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    private fun clearAuthAndRun(postRunnable: Runnable) {
        // The factory builds each DownloadRecordRequest with auto refresh turned off. The trailing
        // block clears the login preferences first and runs postRunnable after that.
        BackgroundExecutor.runWithTask(object : DownloadManager.TaskFactory{
            override fun createTask(downloadId: Int): DownloadRecordRequest {
                return DownloadRecordRequest(downloadId).apply {
                    setAutoRefreshEnabled(false)
                }
            }
        }) {
            clearLoginPreferences()
            postRunnable.run()
        }
    }

    private fun clearLoginPreferences() {
        // "pref_login" and "pref_settings" are in this call's keep list, and the next two calls
        // then empty them except for the login-token and GCM keys. "pref_web_login" is cleared
        // last.
        PreferenceStore.clearExcept(settingsPreservedKeys)
        PreferenceStore.clearPrefKeysExcept("pref_login", loginPreservedKeys)
        PreferenceStore.clearPrefKeysExcept("pref_settings", gcmPreservedKeys)
        PreferenceStore.clearPrefs("pref_web_login")
    }

    private fun restoreWebLoginToken() {
        val webLoginPrefs = WebLoginPrefs()
        val accessToken = webLoginPrefs.accessToken
        val socketAuthHeader = webLoginPrefs.socketsAuthHeader
        Logger.info(TAG, ("restoreWebLoginToken(): "
                + "accessToken set " + !TextUtils.isEmpty(accessToken)
                + ", socketAuthHeader set " + !TextUtils.isEmpty(socketAuthHeader)))
        // The web access token and socket auth header go in as the device id and name arguments;
        // empty values are only logged, not rejected.
        ServiceState2.updateDeviceIdAndName(accessToken, socketAuthHeader)
    }

    companion object {
        private val TAG: String = AuIdPlanStatusHandler::class.java.simpleName
        /**
         * The same keys as UserDataEraser's reserved secret keys, minus "access_token";
         * settingsPreservedKeys matches its reserved preference keys.
         */
        private val loginPreservedKeys = arrayListOf("eula_version", "au_one_token",
                "au_one_secret_token", "lola_access_token")
        private val settingsPreservedKeys = arrayListOf("pref_settings", "pref_login",
                "showcase_internal", "pref_download_ids", "pref_drm_license")
        private val gcmPreservedKeys = arrayListOf("gcm_register_id", "gcm_registered_for_login")
    }

}
