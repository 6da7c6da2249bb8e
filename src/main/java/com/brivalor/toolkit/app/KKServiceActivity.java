package com.brivalor.toolkit.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * An activity of the toolkit: it keeps a KKActivityDelegate, shows the service's dialogs while in
 * front, tracks its active sub-fragments and is told when the service starts.
 */
public interface KKServiceActivity {

    void activateSubFragment(KKFragment fragment);

    void deactivateSubFragment(KKFragment fragment);

    /** Finishes every open KK activity. */
    void finishAllKKActivity();

    /** Finishes this activity unless a service dialog waits or shows. */
    void finishIfNoDialog();

    void onServiceStarting(int serviceId);

    void onServiceStarted(int serviceId);

    default void sendMessageToActiveSubFragments(Bundle message) {
        KKActivityDelegate delegate = KKActivityDelegate.of(this);
        if (delegate != null) {
            delegate.sendMessageToActiveSubFragments(message);
        }
    }

    /** Starts the intent unless a service dialog waits or shows. */
    default void startActivityIfNoDialog(Intent intent) {
        KKActivityDelegate delegate = KKActivityDelegate.of(this);
        if (delegate != null) {
            delegate.startActivityIfNoDialog(intent);
        }
    }

    /** Starts the intent for a result unless a service dialog waits or shows. */
    default void startActivityForResultIfNoDialog(Intent intent, int requestCode) {
        KKActivityDelegate delegate = KKActivityDelegate.of(this);
        if (delegate != null) {
            delegate.startActivityForResultIfNoDialog(intent, requestCode);
        }
    }
}
