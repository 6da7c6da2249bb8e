/*
 * Listens for HDMI connection broadcasts and passes the state on to KKDRM as a mirror-screen
 * status: 1 when the "state" extra is true, and 0 when it is false or absent.
 */
package com.brivalor.video.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivalor.video.player.drm.KKDRM;

public class HDMIListener extends BroadcastReceiver {
    public static String hdmiPluggedAction = "android.intent.action.HDMI_PLUGGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(hdmiPluggedAction)) {
            boolean status = intent.getBooleanExtra("state", false);
            if(status) {
                KKDRM.setMirrorScreenStatus(1);
            } else {
                KKDRM.setMirrorScreenStatus(0);
            }
        }
    }
}
