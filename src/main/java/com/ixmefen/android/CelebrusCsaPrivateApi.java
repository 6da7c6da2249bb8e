/*
 * Adds internal controls on top of the CSA interface: queue size, purge, idle wait, stopping with
 * or without waiting for the queue, and access to storage, services and queue.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;

public interface CelebrusCsaPrivateApi extends CelebrusCsaApi, CelebrusPrivateApi
{
    int getEventQueueSize();

    boolean isWithinDataTransmissionPermissionWindow();

    void waitForIdle();

    void purgeEventQueue();

    void stop(final boolean isWaitForQueue);

    @NonNull Storage getStorage();
    @NonNull String getLoadBalancerId();

    @NonNull Services getServices();
    @NonNull EventQueue getEventQueue();
}
