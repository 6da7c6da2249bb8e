/*
 * Broadcast receiver that runs a caller-supplied task whenever a connectivity change arrives while
 * the device reports a connection. register and unregister use the application context and the
 * isRegistered flag, so repeated calls to either have no effect. With no task set, broadcasts are
 * ignored. The task can run once per connectivity broadcast while connected, not just once per
 * return to online.
 */
package com.lanretix.android.raltenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivalor.video.KVAppBase;

import app.util.NetworkUtils;

import app.raltenia.playback.Logger;

import app.content2.ReceiverRegistrar;

public class NetworkOnlineReceiver extends BroadcastReceiver {

    public final String logTag = NetworkOnlineReceiver.class.getSimpleName();
    public Runnable onlineRunnable;
    public boolean isRegistered;

    public void register() {

        if (!isRegistered) {
            Logger.e(logTag, "Register network online receiver.");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            ReceiverRegistrar.registerReceiverCompat(KVAppBase.getAppContext(), this, intentFilter, null);
            isRegistered = true;
        }
    }

    public void setOnlineRunnable(Runnable onlineRunnable) {
        this.onlineRunnable = onlineRunnable;
    }

    public void unregister() {
        if (isRegistered) {
            Logger.e(logTag, "Unregister network online receiver.");
            // The flag check matters because unregisterReceiver throws IllegalArgumentException
            // for a receiver that is not registered.
            KVAppBase.getAppContext().unregisterReceiver(this);
            isRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }

        if (onlineRunnable != null) {
            if (NetworkUtils.isNetworkConnected(context)) {
                Logger.e(logTag, "Detects that network is online, execute the online runnable.");
                onlineRunnable.run();
            }
        }
    }
}
