/*
 * Gives a three-way answer: null when the manufacturer is null or not exactly "samsung" (case
 * matters), otherwise whether the system reports Samsung's HDR feature flag.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

public class SamsungHdrSupport {
    public static Boolean isSamsungHdrCapable(final String manufacturer, Context context) {
        if (manufacturer == null) {
            return null;
        }

        if (!manufacturer.equals("samsung")) {
            return null;
        }

        return hasHdrFeature(context);
    }

    public static Boolean hasHdrFeature(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        return new Boolean(packageManager.hasSystemFeature("com.samsung.feature.hdr_capable"));
    }
}
