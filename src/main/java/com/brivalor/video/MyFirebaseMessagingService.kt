/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message goes to MessageNotifier for
 * display. Each refreshed token is logged, stored in AppService.registerId and passed to Repro as
 * the push registration ID.
 */
package com.brivalor.video

import app.analytics.FcmHelper
import app.cooperation.MessageNotifier
import app.di2.AppService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.repro.android.Repro
import app.raltenia.playback.Logger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        MessageNotifier(this).showNotification(remoteMessage)
    }

    override fun onNewToken(token: String) {
        Logger.log(FcmHelper.TAG, "onNewToken(), Refreshed register id: $token")
        AppService.registerId = token
        Repro.setPushRegistrationID(token)
    }
}
