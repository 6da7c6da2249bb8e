/*
 * Marks whether an event was captured manually or automatically; the two checks are exact
 * opposites.
 */
package com.ixmefen.android;

public enum DataCaptureType
{
    MANUAL, AUTOMATIC;

    public boolean isManual()
    {
        return this == MANUAL;
    }

    public boolean isAutomatic()
    {
        return this == AUTOMATIC;
    }
}
