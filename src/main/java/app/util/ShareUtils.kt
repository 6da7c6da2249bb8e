/*
 * Shares plain text, either to one app chosen by package name or through the system chooser; a
 * targeted share with no matching app shows an app-not-installed dialog instead.
 */
package app.util

import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogFactory
import com.lanretix.android.raltenia.R
import com.brivalor.toolkit.KKService

object ShareUtils {

    /**
     * Finds activities that handle ACTION_SEND for text and targets the first one from the wanted
     * package with an explicit component. The return inside the inline forEach exits the whole
     * function, so the dialog appears only when nothing matches.
     */
    private fun shareToApp(activity: FragmentActivity, content: String, packageName: String, appName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        val resInfoList = activity.packageManager.queryIntentActivities(intent, 0)
        resInfoList.forEach { resolveInfo ->
            val appPackageName = resolveInfo.activityInfo.applicationInfo.packageName
            if (appPackageName == packageName) {
                intent.component = ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name)
                activity.startActivity(intent)
                return
            }
        }
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createAppNotInstalledDialog(activity, packageName, appName))
    }

    fun shareToFacebook(activity: FragmentActivity, content: String) {
        shareToApp(activity, content, activity.getString(R.string.package_name_facebook), "Facebook")
    }

    fun shareToInstagram(activity: FragmentActivity, content: String) {
        shareToApp(activity, content, activity.getString(R.string.package_name_instagram), activity.getString(R.string.action_instagram))
    }

    /**
     * Content may be null. If no activity resolves the intent, the chooser is not started and
     * nothing happens.
     */
    fun shareText(activity: FragmentActivity, content: String?) {
        val text = content
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(intent, null)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooser)
        }
    }

    /**
     * Targets the package named by the package_name_x resource.
     */
    fun shareToX(activity: FragmentActivity, content: String) {
        shareToApp(activity, content, activity.getString(R.string.package_name_x), activity.getString(R.string.app_name_x_twitter))
    }
}
