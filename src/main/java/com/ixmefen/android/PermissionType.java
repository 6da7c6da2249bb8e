package com.ixmefen.android;

/**
 * A device permission whose request result is reported; the type is sent as "mn".
 */
public enum PermissionType {
    LOCATION("location");

    private final String type;

    PermissionType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
