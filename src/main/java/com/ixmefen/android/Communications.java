/*
 * Send modes; BATCHED_MANUALLY is neither live nor periodic, since each check matches exactly one
 * constant.
 */
package com.ixmefen.android;

public enum Communications
{
    REAL_TIME,
    BATCHED_PERIODICALLY,
    BATCHED_MANUALLY;

    public boolean isLive()
    {
        return this == REAL_TIME;
    }

    public boolean isPeriodic()
    {
        return this == BATCHED_PERIODICALLY;
    }
}
