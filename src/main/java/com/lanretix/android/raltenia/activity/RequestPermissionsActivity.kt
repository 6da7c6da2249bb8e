/*
 * Requests the runtime permissions that PermissionUtils lists as required and routes the result.
 * If every permission is granted, or the result is empty, the flow continues to Bootstrap in a
 * restarted task. Any denial clears the task and opens PermissionsExplanationActivity instead.
 * Other activities enter through requestIfNeeded, which forwards their intent data here so it
 * survives to Bootstrap.
 */
package com.lanretix.android.raltenia.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lanretix.android.raltenia.Bootstrap
import app.util.DeviceUtils
import app.util.PermissionUtils
import app.raltenia.playback.Logger

class RequestPermissionsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun requestIfNeeded(activity: Activity): Boolean {
            return if (!PermissionUtils.hasRequiredPermissions(activity)) {
                val intent = Intent(activity, RequestPermissionsActivity::class.java).apply {
                    data = activity.intent.data
                }
                activity.startActivity(intent)
                activity.finish()
                true
            } else {
                PermissionUtils.runPending()
                false
            }
        }

        fun onPermissionsResult(activity: RequestPermissionsActivity, granted: Map<String, Boolean>) {
            // Example: {A=true, B=false} contains a false value, so the explanation screen opens,
            // while {} proceeds to Bootstrap.
            if (granted.isEmpty() || granted.all { it.value }) {
                activity.proceedToBootstrap()
            } else {
                activity.openPermissionsExplanation()
            }
        }
    }

    /**
     * Registered at construction because AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            onPermissionsResult(this, granted)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation so a request already on screen is not launched twice; its result
        // is still delivered to the registered launcher.
        if (savedInstanceState == null) requestMissingPermissions()
    }

    private fun proceedToBootstrap() {
        PermissionUtils.runPending()
        DeviceUtils.restartActivityTask(this, Bootstrap::class.java, intent)
    }

    private fun openPermissionsExplanation() {
        Intent(this, PermissionsExplanationActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so pressing back cannot
            // return to the finished request screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            data = intent.data
            startActivity(this)
        }
        finish()
        overridePendingTransition(0, 0)
    }

    private fun requestMissingPermissions() {
        val permissionsNeeded = mutableListOf<String>()
        for (permission in PermissionUtils.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission)
            }
        }
        if (permissionsNeeded.isEmpty()) {
            Logger.error("RequestPermissionsActivity", "RequestPermissionsActivity was called when all permissions are granted.")
            finish()
        }
        // An empty request still reports back, which then continues to Bootstrap
        permissionLauncher.launch(permissionsNeeded.toTypedArray())
    }
}
