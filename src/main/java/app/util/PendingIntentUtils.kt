/*
 * Builds an immutable activity PendingIntent with request code 0; FLAG_UPDATE_CURRENT replaces
 * extras on a matching existing one.
 */
package app.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object PendingIntentUtils {

    @JvmStatic
    fun createActivityPendingIntent(context: Context, intent: Intent?): PendingIntent {
        val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, 0, intent, flag)
    }
}
