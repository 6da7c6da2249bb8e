/*
 * Keeps a queue of deferred actions and checks whether the runtime permissions required for the
 * running API level are granted.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.util.LinkedList
import app.raltenia.playback.Logger

object PermissionUtils {

    /**
     * Unsynchronized list; enqueue and runPending touch it without locking.
     */
    private val pendingActions: LinkedList<Runnable> = LinkedList()
    private val requiredPermissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(Build.VERSION_CODES.O)
    private val permissionsApi26 = arrayOf(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE)
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private val permissionsApi33 = arrayOf(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Duplicates are found with equals, so enqueuing the same Runnable twice runs it once.
     */
    fun enqueue(r: Runnable) {
        val isContains = pendingActions.contains(r)
        if (isContains.not()) {
            pendingActions.add(r)
        }
    }

    /**
     * Drains in FIFO order; actions enqueued while draining also run before this returns.
     */
    fun runPending() {
        while (pendingActions.isNotEmpty()) {
            pendingActions.pop()?.run()
        }
    }

    /**
     * Checked newest first. Tiramisu and later adds POST_NOTIFICATIONS. R through S use the
     * phone-numbers pair, and anything older uses READ_PHONE_STATE with WRITE_EXTERNAL_STORAGE.
     */
    fun getRequiredPermissions(): Array<String> {
        return if (DeviceUtils.IS_TIRAMISU_OR_LATER) {
            permissionsApi33
        } else if (DeviceUtils.IS_R_OR_LATER) {
            permissionsApi26
        } else {
            requiredPermissions
        }
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stops and logs at the first missing permission; an empty array yields true.
     */
    private fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            val isPermissionGranted = hasPermission(context, permission)
            if (isPermissionGranted.not()) {
                Logger.debug("PermissionUtils", "hasPermissions(), permission is not granted: $permission")
                return false
            }
        }
        return true
    }

    fun hasRequiredPermissions(context: Context): Boolean {
        return hasPermissions(context, getRequiredPermissions())
    }
}
