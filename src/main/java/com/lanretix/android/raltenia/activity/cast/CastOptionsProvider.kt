/*
 * Builds the Cast configuration the Cast framework reads when it starts, choosing which receiver
 * application to target from the device's environment checks. A media notification is built first
 * and wrapped in media options, and those options are attached to the final CastOptions with the
 * chosen receiver id.
 */
package com.lanretix.android.raltenia.activity.cast

import android.content.Context
import app.util.DeviceUtils
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.ChromecastBridgeActivity

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(ChromecastBridgeActivity::class.java.name)
                .build()

        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build()

        // The checks run in order and the first match wins, so a testing device gets the develop
        // id even when the staging flag is also set.
        val receiverAppId = if (DeviceUtils.isTesting(context)) {
            context.getString(R.string.develop_application_id)
        } else if (DeviceUtils.isStagingEnvironment) {
            context.getString(R.string.pre_release_application_id)
        } else if (DeviceUtils.isMasterEnvironment(context)) {
            context.getString(R.string.master_application_id)
        } else {
            context.getString(R.string.develop_application_id)
        }

        return CastOptions.Builder().setReceiverApplicationId(receiverAppId).setCastMediaOptions(mediaOptions).build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null means no extra session providers beyond the default Cast one.
        return null
    }
}
