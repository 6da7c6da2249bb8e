/*
 * Abstract set of platform services: encoding, app details, connectivity, persisted and volatile
 * key-value storage, main-thread scheduling and callbacks. Subclasses implement the abstract
 * hooks. The two final getters wrap the nullable getPersistedValue0 and getVolatileValue0, so
 * callers always get a non-null string.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Services {


    @Nullable
    public abstract String base64Decode(String base64String);

    @Nullable
    public abstract String base64DecodeUrlSafe(String base64String);

    public abstract String base64Encode(String inputString);

    public abstract String base64EncodeUrlSafe(String inputString);

    @Nullable
    public abstract String getAppName();

    public abstract String getAppTitle();

    @Nullable
    public abstract String getAppVersion();

    public abstract String getConnectionType();

    @Nullable
    public abstract String getPersistedValue0(String key);

    @Nullable
    public abstract String getReferrer();

    @SuppressWarnings("UnusedReturnValue")
    public abstract UseCase getUseCase();

    @Nullable
    public abstract String getVolatileValue0(String key);

    public abstract boolean isOnline();

    @NonNull
    public final String getPersistedValue(final String key) {

        final String value = this.getPersistedValue0(key);

        // A missing or null stored value becomes "", so callers can't tell a stored empty string
        // from an absent key.
        if (value == null) {
            return "";
        }

        return value;
    }

    @NonNull
    public final String getVolatileValue(final String key) {

        final String value = this.getVolatileValue0(key);

        // Same null-to-empty rule as getPersistedValue, applied to volatile storage.
        if (value == null) {
            return "";
        }

        return value;
    }

    public abstract void putPersistedValue(final String key, final String value);

    public abstract void runOnMainLooper(final Runnable runner);

    public abstract void setConnectivityChangeCallback(final ConnectivityListener callback);

    public abstract void setOneTimeLocationCallback(final GpsLocationListener callback);

    public abstract void setVolatileValue(String key, String value);

    public abstract void shutdown();
}
