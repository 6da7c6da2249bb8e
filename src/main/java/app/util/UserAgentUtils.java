/*
 * Builds a user-agent string of the form "prefix/versionName (details)" from package info, build
 * properties, the SIM operator and an app id resource. getUserAgent joins getAppVersionName and
 * buildDeviceDetails with a space; buildDeviceDetails assembles "key:value;" pairs, using
 * formatParam for the first pair and formatSpacedParam for the rest. Both parts read the
 * application context from KVAppBase, and when a package lookup fails the null part appears as the
 * text "null" in the joined string.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

public class UserAgentUtils {

    public static String formatSpacedParam(String param, String value) {
        // The leading space separates pairs, e.g. formatSpacedParam("model", "X1") gives "
        // model:X1;".
        return " " + param + ":" + value + ";";
    }

    public static String formatParam(String param, String value) {
        return param + ":" + value + ";";
    }

    public static String buildDeviceDetails() {
        final StringBuilder details = new StringBuilder();

        final Context context = KVAppBase.getAppContext();
        final String packageName = context.getPackageName();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String simOperator = null;
        // The operator is read only when the SIM state is known; otherwise mcc and mnc are left
        // out.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
            simOperator = tm.getSimOperator();
        }

        details.append("(");
        try {
            // build version
            final int build = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            details.append(formatParam("build", String.valueOf(build)));
            // model
            details.append(formatSpacedParam("model", Build.MODEL));
            // device
            details.append(formatSpacedParam("device", Build.DEVICE));
            // mcc, mnc
            if (simOperator != null && !simOperator.isEmpty()) {
                // The SIM operator is a 3-digit MCC followed by a 2- or 3-digit MNC, e.g. "310260"
                // gives mcc 310 and mnc 260, while "23410" gives mcc 234 and mnc 10.
                details.append(formatSpacedParam("mcc", simOperator.substring(0, 3)));
                if (simOperator.length() < 6) {
                    details.append(formatSpacedParam("mnc", simOperator.substring(3, 5)));
                } else {
                    details.append(formatSpacedParam("mnc", simOperator.substring(3, 6)));
                }
            }
            // android
            details.append(formatSpacedParam("os", "Android"));
            // isTablet
            if (!DeviceUtils.isSmartTvBox() && DeviceUtils.isTabletDevice()) {
                // The pair is omitted, not written as "0", on phones and smart TV boxes.
                details.append(formatSpacedParam("tablet", "1"));
            }
            // build fingerprint
            details.append(formatSpacedParam("osv", Build.FINGERPRINT));
            // appId
            details.append(formatSpacedParam("appId", KVAppBase.getAppContext().getString(R.string.appId)));

            return details.append(")").toString();
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static String getAppVersionName() {
        final Context context = KVAppBase.getAppContext();
        final String packageName = context.getPackageName();

        try {
            final String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // The version name follows a fixed prefix, e.g. versionName "5.2.1" gives the prefix
            // plus "/5.2.1".
            return "com.example.android.player/" + versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getUserAgent() {
        // The result looks like "prefix/5.2.1 (build:123; model:X1; device:x1; os:Android;
        // osv:...; appId:...;)".
        return getAppVersionName() + " " + buildDeviceDetails();
    }
}
