package io.repro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Repro SDK's push receiver (see Repro): the SDK would show the push message as a
 * notification; this keeps the received intent in Repro (getReceivedPushes) and shows nothing.
 */
public class ReproReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Repro.receivePush(intent);
    }
}
