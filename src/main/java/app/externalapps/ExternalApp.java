/*
 * Lists external apps by package name and checks, through PackageUtils and a context, whether each
 * one is installed or enabled.
 */
package app.externalapps;

import android.content.Context;

import logging.PackageUtils;

public enum ExternalApp {
    AU_ONE_ID_SETTING("com.lanretix.android.auoneidsetting"),
    AU_MARKET("com.lanretix.market"),
    MY_AU("com.lanretix.cs.app001");

    public String packageName;

    ExternalApp(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled(Context context) {
        return PackageUtils.isInstalled(context, packageName);
    }

    public boolean isEnabled(Context context) {
        return PackageUtils.isEnabled(context, packageName);
    }
}
