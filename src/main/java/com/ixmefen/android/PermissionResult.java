package com.ixmefen.android;

import android.content.pm.PackageManager;

/**
 * The result of a permission request, sent as the platform's result code ("mo") and a granted
 * flag ("mr").
 */
public enum PermissionResult {
    GRANTED(PackageManager.PERMISSION_GRANTED),
    DENIED(PackageManager.PERMISSION_DENIED);

    private final int permissionResult;

    PermissionResult(final int permissionResult) {
        this.permissionResult = permissionResult;
    }

    public int getPermissionResult() {
        return permissionResult;
    }

    public boolean isGranted() {
        return this == GRANTED;
    }
}
