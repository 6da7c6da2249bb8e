package com.sybedor.synapse.kddi.android.library;

/**
 * Receives the unread notification count from Synapse.loadUnreadNotification.
 */
public interface SynapseNotificationCallback {
    void onLoadingNotificationFinished(int unreadCount);
}
