/*
 * Turns a push message's data map into a posted notification: it reads the title and body, chooses
 * an intent from the "uri" entry or the app launcher, and tags that intent with notification
 * extras. It then hands the result, with a random id, to the inherited builder and post helpers.
 */
package app.cooperation

import app.analytics.FcmHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.brivalor.toolkit.R
import app.raltenia.playback.Logger
import app.util.PendingIntentUtils

class MessageNotifier(val context: Context) : NotificationBase() {
    /**
     * An empty or null "lp_message" still wins over "description", because the fallback runs only
     * when that key is absent.
     */
    fun getMessageBody(remoteMessage: RemoteMessage): String {
        return if (!remoteMessage.data.containsKey("lp_message")) {
            if (!remoteMessage.data.containsKey("description")) {
                ""
            } else remoteMessage.data["description"] ?: ""
        } else remoteMessage.data["lp_message"] ?: ""
    }

    fun getTitle(remoteMessage: RemoteMessage): String {
        return remoteMessage.data.get("title") ?: context.getString(R.string.app_name)
    }

    fun createLaunchIntent(remoteMessage: RemoteMessage): Intent? {
        return if (remoteMessage.data.containsKey("uri")) {
            val string = remoteMessage.data.get("uri") ?: ""
            if (!string.startsWith("http")) Intent(
                "android.intent.action.SEND",
                Uri.parse(string)
            ) else Intent("android.intent.action.VIEW", Uri.parse(string))
        } else {
            // The launcher intent may be null here.
            context.packageManager?.getLaunchIntentForPackage(context.packageName)
        }
    }

    fun showNotification(remoteMessage: RemoteMessage) {
        val title = getTitle(remoteMessage)
        val messageBody = getMessageBody(remoteMessage)
        // With an empty body nothing is posted, even if a title exists.
        if (messageBody.length > 0) {
            val builder = createBuilder(context)
            builder.setContentTitle(title)
            builder.setContentText(messageBody)
            builder.setSmallIcon(R.drawable.app_icon_small)
            builder.setAutoCancel(true)
            val intent = createLaunchIntent(remoteMessage)
            intent?.let {
                val bundle = Bundle()
                bundle.putBoolean("is_notification", true)
                bundle.putString("notification_title", title)
                it.putExtras(bundle)
            }
            Logger.info(
                FcmHelper.TAG,
                "Send FCM notification, title:" + title + "," + "content:" + messageBody + ", intent:" + remoteMessage.data.get(
                    "uri"
                )
            )
            // The id is random in 0 to 99999 (0.123456 gives 12345), so separate messages rarely
            // replace each other.
            postNotification(
                builder,
                PendingIntentUtils.createActivityPendingIntent(context, intent),
                (Math.random() * 100000.0).toInt()
            )
        }
    }
}
