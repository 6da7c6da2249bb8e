/*
 * Explains that permissions were denied and offers a button that opens the app's system settings
 * page. The first onResume follows the initial launch. Any later resume, such as returning from
 * settings, restarts the task at Bootstrap with the original intent and finishes this screen, so
 * permissions are checked again.
 */
package com.lanretix.android.raltenia.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import app.extension.setupWindowInfoTracker
import app.util.DeviceUtils
import app.raltenia.playback.Logger

class PermissionsExplanationActivity : AppCompatActivity() {

    companion object {
        private val TAG = PermissionsExplanationActivity::class.java.simpleName

        /**
         * Opens the system app-details settings for this package in a new task that is kept out of
         * recents.
         */
        fun openAppSettings(activity: PermissionsExplanationActivity, view: View) {
            Logger.info(TAG,"Start to go to settings")
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
                addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
                activity.startActivity(this)
            }
        }
    }


    /**
     * Separates the resume that follows launch from resumes after the user has left the screen.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.lockOrientation(this)
        this.setupWindowInfoTracker {
            DeviceUtils.lockOrientation(this)
        }
        setContentView(R.layout.activity_permissions_explain)

        findViewById<TextView>(R.id.settings)?.setOnClickListener { openAppSettings(this, it) }

    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            // Bootstrap re-runs with this activity's intent, so the data URI passed along from
            // RequestPermissionsActivity is kept.
            DeviceUtils.restartActivityTask(this, Bootstrap::class.java, intent)
            finish()
        }
        isFirstResume = false
    }
}
