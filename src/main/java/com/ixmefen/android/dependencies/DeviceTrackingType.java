/*
 * Configures when device tracking may run. Each constant holds a property value used for parsing
 * settings, a display name, and the consent types under which tracking is allowed. Parsing falls
 * back to a default supplied by the caller. The tracking check tests whether the current consent
 * is in that list.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.Nullable;

/** Enumeration of mobile device tracking capabilities. */
public enum DeviceTrackingType  implements ExternalDescription {
    /** Device tracking will always be disabled. */
    NEVER("never", "Never"),

    /** Device tracking is only allowed when the consent is {@link ConsentType#OPT_IN}. */
    WHEN_OPTED_IN("whenOptedIn", "When opted in", ConsentType.OPT_IN);

    private final String propertyValue;
    private final String displayName;
    /**
     * NEVER passes no consent types, so its array is empty and isDeviceTrackingEnabled returns
     * false for every consent.
     */
    private final ConsentType[] applicableConsentTypes;

    private DeviceTrackingType(final String propertyValue, final String displayName, final ConsentType... applicableConsentTypes) {
        this.propertyValue = propertyValue;
        this.displayName = displayName;
        this.applicableConsentTypes = applicableConsentTypes;
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }

    @Override
    public String getDescription() {
        return this.displayName;
    }

    /**
     * Null and unrecognised values, including a differently cased whenoptedin, return the default
     * rather than null.
     */
    public static DeviceTrackingType fromPropertyValue(@Nullable final String propertyValue, final DeviceTrackingType defaultTrackingType) {
        if (propertyValue == null)
            return defaultTrackingType;
        for(final DeviceTrackingType deviceTrackingType : DeviceTrackingType.values()) {
            if(propertyValue.equals(deviceTrackingType.getPropertyValue())) {
                return deviceTrackingType;
            }
        }
        return defaultTrackingType;
    }

    public boolean isDeviceTrackingEnabled(final ConsentType consentType) {
        for(final ConsentType t : this.applicableConsentTypes) {
            if(t == consentType) {
                return true;
            }
        }
        return false;
    }
}
