package com.ixmefen.android;

/**
 * Whether an event's data may identify a person; such events are captured only while the session
 * allows personal data.
 */
public enum DataPrivacy {
    NO_PERSONAL_DATA,
    MAY_CONTAIN_PERSONAL_DATA;

    public boolean isPersonalData() {
        return this == MAY_CONTAIN_PERSONAL_DATA;
    }
}
