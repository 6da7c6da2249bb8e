/*
 * Exposes an active CSA's identity and session details (numbers, name, session key, visitor
 * cookie, collection URL, send mode) plus one alert call for an Activity.
 */
package com.ixmefen.android;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CelebrusCsaApi extends NullObject
{
    long getCsaNumber();
    long getSessionNumber();
    @NonNull String getCsaName();

    @Nullable String getUniqueVisitorTrackingCookie();

    Communications getMode();

    String getSessionKey();

    @NonNull String getCollectionUrl();

    void showSessionIdentificationAlert(final Activity currentActivity);
}
