/*
 * Classifies the active network into a short label and answers connectivity questions.
 * getNetworkType reads the active NetworkInfo through getActiveNetworkInfo2 and, for mobile links
 * reporting LTE, asks resolveNrSubtype, which fetches the ServiceState of the default data
 * subscription and scans its text with isNrConnected for an NR link. isMetered derives its answer
 * from that label, treating everything except "WiFi" and "5G" as metered. isOnline,
 * isNetworkConnected and isMobileNetwork check the same NetworkInfo for null and connected state.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.raltenia.playback.Logger;

import com.brivalor.video.KVAppBase;

import java.lang.reflect.Method;

public class NetworkUtils {
    public static final String TAG = "i";

    // Reports NR (5G) when the service state of the data subscription shows an NR link.
    public static int resolveNrSubtype(Context context, int baseSubtype) {
        // Below API 29 the caller's subtype comes back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return baseSubtype;
        }

        // Without READ_PHONE_STATE the service state is not read and the base subtype is kept.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return baseSubtype;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            ServiceState serviceState = null;
            int subId = getDefaultDataSubId();

            // -1 means there is no valid default data subscription, so the device-wide service
            // state is read instead.
            if (subId == -1) {
                serviceState = tm.getServiceState();
            } else {
                try {
                    // The per-subscription state is looked up by method name through reflection;
                    // any failure, including the method being absent, falls back to the default
                    // getServiceState.
                    Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                    method.setAccessible(true);
                    serviceState = (ServiceState) method.invoke(tm, subId);
                } catch (Throwable ignored) {
                    serviceState = tm.getServiceState();
                }
            }

            // Works on the ServiceState text, so it depends on that text containing one of the
            // "nrState=" values isNrConnected looks for.
            if (serviceState != null && isNrConnected(serviceState.toString())) {
                return TelephonyManager.NETWORK_TYPE_NR;
            }
        } catch (Exception ignored) {
        }

        // Any exception in the block above, such as a null TelephonyManager or a
        // SecurityException, also leaves the subtype as given.
        return baseSubtype;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // Returns null when there is no active network; each caller in this class checks for that.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);

        // A network that exists but is not connected is also reported as "Offline".
        if (networkInfo == null || networkInfo.isConnected() == false) {
            return "Offline";
        }

        if (NetworkUtils.isWifi(networkInfo)) {
            return "WiFi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            return "WiMAX";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = networkInfo.getSubtype();
            // Only LTE is checked again, because a 5G non-standalone link reports LTE. This runs
            // only on API 29 and above.
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                subtype = resolveNrSubtype(context, subtype);
            }
            // Legacy CDMA and GSM data types give "2G", UMTS, HSPA, EVDO and eHRPD variants give
            // "3G", LTE gives "LTE", and unlisted subtypes are logged and give "Unknown".
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case 20:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "LTE";
                default:
                    Logger.error(TAG, "Mobile subtype " + networkInfo.getSubtypeName());
                    return "Unknown";
            }
        } else {
            // Other transports get their type name with the first character kept and the rest
            // lower-cased, e.g. "ETHERNET" becomes "Ethernet".
            final String typeName = networkInfo.getTypeName();

            Logger.error(TAG, "Other type " + networkInfo.getSubtypeName());

            // An empty type name skips formatting and falls through to "Unknown".
            if (typeName.isEmpty() == false) {
                return typeName.substring(0, 1) + typeName.substring(1).toLowerCase();
            }
        }

        return "Unknown";
    }

    public static int getDefaultDataSubId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public static boolean isOnline() {
        // Uses the application context from KVAppBase, so it can be called without a Context at
        // hand.
        return isNetworkConnected(KVAppBase.getAppContext());
    }

    public static boolean isNetworkConnected(final Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(final Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi(NetworkInfo networkInfo) {
        // Requires the connected state as well, so a Wi-Fi network that exists but has not
        // connected does not count.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMetered(Context context) {
        // Because this goes through getNetworkType, "Offline", "Unknown", "LTE", "3G" and "2G" all
        // count as metered.
        String networkType = getNetworkType(context);

        if (TextUtils.equals("WiFi", networkType)) {
            return false;
        }

        if (TextUtils.equals("5G", networkType)) {
            return false;
        }

        return true;
    }

    public static boolean isNrConnected(String serviceStateDump) {
        // Either of the two nrState values counts as an NR link; a null or empty dump is false.
        return !TextUtils.isEmpty(serviceStateDump)
                && (serviceStateDump.contains("nrState=NOT_RESTRICTED")
                || serviceStateDump.contains("nrState=CONNECTED"));
    }
}
