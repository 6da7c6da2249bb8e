/*
 * Drives an external cooperation package by sending explicit service intents to its CoreService.
 * requestConnect validates and stores the video id, seek time and id, then asks that service for
 * its connection status. registerReceiver must be called first so statusReceiver gets the reply. A
 * connect-status reply in the CONNECTING state runs the completion callback, then sends a power-on
 * request followed by a launch intent carrying the stored values. unregisterReceiver undoes
 * registerReceiver.
 */
package app.cooperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.content2.ReceiverRegistrar;

public class StbRemoteController {
    private Context context;
    private int videoId;
    private long seekTime;
    private String auOneId;
    private Runnable completionCallback;

    /**
     * Both actions are registered, but onReceive acts only on the connect-status one.
     */
    private static String resConnectStatusAction = "com.lanretix.media.cooperation.mobile.ACTION_RES_CONNECT_STATUS";
    private static String tcpDisconnectAction = "com.lanretix.media.cooperation.mobile.ACTION_TCP_DISCONNECT";

    public StbRemoteController(final Context context) {
        this.context = context;
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final String cooperationState = intent.getStringExtra("KDDI_CooperationState");

            // Only CONNECTING triggers anything; each repeated CONNECTING broadcast sends power-on
            // and launch again with the last stored values.
            if (resConnectStatusAction.equals(action) && "CONNECTING".equals(cooperationState)) {
                if (completionCallback != null) {
                    // The callback runs before the power-on and launch intents are sent.
                    completionCallback.run();
                }
                powerOnAndLaunch();
            }
        }
    };

    public void requestConnect(final int videoId, final long seekTime, final String auOneId) throws Exception {
        // Nothing is stored unless all checks pass; zero is allowed. For example, videoId 0,
        // seekTime 0 and id "a" pass, while seekTime -1 throws and keeps the previous values.
        if (videoId < 0 || seekTime < 0 || auOneId == null || auOneId.isEmpty()) {
            throw new Exception("Invalid videoID:" + videoId + " or seekTime:" + seekTime + " or auOneID:" + auOneId);
        }
        this.videoId = videoId;
        this.seekTime = seekTime;
        this.auOneId = auOneId;

        final Intent connectIntent = new Intent();
        connectIntent.setClassName("com.lanretix.media.cooperation.mobile", "com.lanretix.media.cooperation.mobile.CoreService");
        connectIntent.setAction("com.lanretix.media.cooperation.mobile.ACTION_REQ_CONNECT_STATUS");
        connectIntent.putExtra("KDDI_SourcePackage", context.getPackageName());
        // Starts the other package's service directly; its answer comes back as a broadcast to
        // statusReceiver.
        context.startService(connectIntent);
    }

    public boolean isCoreServiceInstalled() {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Only the package's existence matters; NameNotFoundException means it is absent.
            packageManager.getPackageInfo("com.lanretix.media.cooperation.mobile", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(resConnectStatusAction);
        filter.addAction(tcpDisconnectAction);
        ReceiverRegistrar.registerReceiverCompat(context, statusReceiver, filter, null);
    }

    private void sendStbPowerOn() {
        final Intent powerOnIntent = new Intent();
        powerOnIntent.setClassName("com.lanretix.media.cooperation.mobile", "com.lanretix.media.cooperation.mobile.CoreService");
        powerOnIntent.setAction("com.lanretix.media.cooperation.mobile.ACTION_REQ_STB_POWER_CONTROL");
        powerOnIntent.putExtra("KDDI_SourcePackage", context.getPackageName());
        powerOnIntent.putExtra("KDDI_StbPowerControl", "ON");
        context.startService(powerOnIntent);
    }

    private void powerOnAndLaunch() {
        // Power-on is sent before the launch request.
        sendStbPowerOn();
        sendLaunchIntent();
    }

    private void sendLaunchIntent() {
        final Intent intent = new Intent();
        intent.setClassName("com.lanretix.media.cooperation.mobile", "com.lanretix.media.cooperation.mobile.CoreService");
        intent.setAction("com.lanretix.media.cooperation.mobile.ACTION_SEND_INTENT");

        putRemoteIntentExtras(intent);
        intent.putExtra("KDDI_RemoteIntentUri", "raltenia://item/" + videoId);
        intent.putExtra("KDDI_RemoteIntentAppliId", "0");
        intent.putExtra("KDDI_RemoteIntentIntentKind", "startActivity");
        intent.putExtra("KDDI_SourcePackage", context.getPackageName());
        intent.putExtra("KDDI_RemoteIntentKickRemoCon", "MEDIA_PLAY_MODE");
        intent.putExtra("KDDI_RemoteIntentAnimation", "SLOT_IN_PICT_ON");
        intent.putExtra("KDDI_RemoteIntentRotation", "ROTATION_90");
        intent.putExtra(IntentExtras.videoId, videoId);
        intent.putExtra(IntentExtras.auOneId, this.auOneId);
        // The seek time travels as a string, so 90000 is sent as "90000", while the video id stays
        // an int.
        intent.putExtra(IntentExtras.seekTime, String.valueOf(seekTime));

        context.startService(intent);
    }

    private void putRemoteIntentExtras(final Intent intent) {
        intent.putExtra("KDDI_RemoteIntentPackage", "com.lanretix.android.videopassstb");
        intent.putExtra("KDDI_RemoteIntentClassPath", "com.lanretix.android.videopassstb.Bootstrap");
        intent.putExtra("KDDI_RemoteIntentAction", "com.brivalor.video.action.PLAYVIDEO");
    }

    public void setCompletionCallback(final Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void unregisterReceiver() {
        // Android throws IllegalArgumentException if the receiver is not registered, so this pairs
        // with registerReceiver.
        context.unregisterReceiver(statusReceiver);
    }
}
