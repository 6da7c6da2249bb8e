/*
 * Keeps three SDK identifiers in an in-memory Hashtable mirrored into the persisted key/value
 * store that Services exposes. The constructor first clears persisted keys that may not be kept,
 * then loads the remaining persisted values into memory. For a marketing use case it then hands
 * itself to the consent API. Writes always update memory but reach persisted storage only when
 * isPersistencePermitted allows; only the UVT key is ever restricted.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ConsentType;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

public class Storage {
    public static final String DATABASE_REALTIME_ID_KEY = "CelebrusDBID";
    public static final String P3P_KEY = "CelebrusP3P";
    public static final String UVT_PREFS_KEY = "CelebrusUVT";
    private final static String[] ALL_KEYS = {UVT_PREFS_KEY, DATABASE_REALTIME_ID_KEY, P3P_KEY};

    private final Hashtable<String,String> keyToValueMap;
    @NonNull private final Services services;
    private final boolean isUniqueVisitorTrackingEnabled;
    /**
     * Starts as true and is changed through setDeviceTrackingPermitted; it is atomic so that
     * change is visible to other threads.
     */
    private final AtomicBoolean isDeviceTrackingPermittedRef = new AtomicBoolean(true);

    public Storage(@NonNull Services services, boolean isUniqueVisitorTrackingEnabled) {
        this.keyToValueMap = new Hashtable<>();
        this.services = services;
        this.isUniqueVisitorTrackingEnabled = isUniqueVisitorTrackingEnabled;
        // Cleaning runs before the load loop, so a disallowed UVT is cleared from the persisted
        // store before values are read back.
        cleanPersistedStore();

        for (String key : ALL_KEYS) {
            String value=services.getPersistedValue(key);
            if (value != null) {
                keyToValueMap.put(key, value);
            }
        }
        if (services.getUseCase().isMarketing()) {
            Celebrus.getPrivateConsentApi().init(this);
        }
    }

    private void cleanPersistedStore() {
        for (String key : ALL_KEYS) {
            if (!isPersistencePermitted(key)) {
                services.putPersistedValue(key, null);
            }
        }
    }

    @NonNull private String get(String key) {
        String value = keyToValueMap.get(key);
        // A missing key reads as "", so callers cannot tell an unset value from an empty one.
        return value == null ? "" : value;
    }

    public static String[] getAllKeys() {
        // Returns a copy so callers cannot change the shared key array.
        return ALL_KEYS.clone();
    }

    private void put(String key, @Nullable String value) {
        if (value == null) {
            keyToValueMap.remove(key);
        } else {
            keyToValueMap.put(key, value);
        }
        Celebrus.getLogger().logVerbose("Setting in memory storage; name=" + key + "; value=" + value);
        if (isPersistencePermitted(key)) {
            Celebrus.getLogger().logVerbose("Setting persisted storage; name=" + key + "; value=" + value);
            services.putPersistedValue(key, value);
        }
    }

    public ConsentType getConsent() {
        // Unlike the other getters, this reads the persisted store directly rather than the
        // in-memory map.
        return ConsentType.fromP3pCookieValue(services.getPersistedValue(P3P_KEY), null);
    }

    @NonNull public String getDatabaseAndRealTimeIds() {
        return get(DATABASE_REALTIME_ID_KEY);
    }

    @NonNull public Services getServices() {
        return services;
    }

    @NonNull public String getUvt() {
        return get(UVT_PREFS_KEY);
    }

    public boolean isPersistencePermitted(String key) {
        // Every key other than UVT is always permitted. For UVT, if tracking is enabled but device
        // tracking is false, the result is false.
        return !UVT_PREFS_KEY.equals(key) || (isUniqueVisitorTrackingEnabled && isDeviceTrackingPermittedRef.get());
    }

    public void setConsent(@Nullable ConsentType consent) {
        put(P3P_KEY, consent == null ? null : consent.getP3pCookieValue());
    }

    public void setDatabaseAndRealTimeIds(String databaseAndRealTimeIds) {
        put(DATABASE_REALTIME_ID_KEY, databaseAndRealTimeIds);
    }

    public void setDeviceTrackingPermitted(boolean deviceTrackingPermitted) {
        isDeviceTrackingPermittedRef.set(deviceTrackingPermitted);
        // Re-cleaning makes revoking permission clear the persisted UVT. Granting it again does
        // not re-persist the in-memory UVT until the next setUvt.
        cleanPersistedStore();
    }

    public void setUvt(String uvt) {
        put(UVT_PREFS_KEY, uvt);
    }
}
