/*
 * Forwards push broadcasts to the Repro receiver only while the push setting is on, after first
 * tagging the intent as a notification.
 */
package com.brivalor.video.repro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.prefs.SettingsPrefs;

public class ReproReceiver extends io.repro.android.ReproReceiver {

    /**
     * Copies rpr_title into notification_title, or an empty title when it is missing, and puts the
     * changed bundle back; an intent with no extras is left as it is.
     */
    public final void addNotificationExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean("is_notification", true);
            bundle.putString("notification_title", bundle.getString("rpr_title", ""));
            intent.putExtras(bundle);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingsPrefs.getInstance().isPushNotification()) {
            addNotificationExtras(intent);
            super.onReceive(context, intent);
        }
    }
}
