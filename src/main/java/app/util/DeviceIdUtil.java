/*
 * Derives device identifiers from telephony data and system settings. getDeviceId reads the
 * hardware telephony ID on releases before Android 10, getDeviceUuid concatenates serial number,
 * Android ID and that telephony ID and returns the MD5 hash of the result, and
 * getFormattedDeviceId splits the hash into dash-separated groups. All three methods are static
 * synchronized, so they never run concurrently with one another.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.brivalor.toolkit.utils.StringUtils;

public class DeviceIdUtil {

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return null;
        }

        // From API 29 onward this returns null without querying, so getDeviceUuid gets no
        // telephony part on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        try {
            String deviceId;
            // API 26 and up prefer the IMEI and fall back to the MEID when there is none; older
            // releases use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getImei();
                return deviceId != null ? deviceId : telephonyManager.getMeid();
            } else {
                return telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceUuid(Context context) {
        String result = "";

        // On API 29 and up the literal "unknown" takes the serial's place, and since getDeviceId
        // returns null there, the hash then varies only with the Android ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result += "unknown";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.getSerial() != null) {
                result += Build.getSerial();
            }
        } else if (Build.SERIAL != null) {
            result += Build.SERIAL;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            result += androidId;
        }

        boolean hasPermission = PermissionUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);

        if (hasPermission) {
            String deviceId = getDeviceId(context);
            if (deviceId != null) {
                result += deviceId;
            }
        }

        // The hashed input is serial, Android ID and telephony ID in that order; any null piece is
        // left out rather than written as text.
        return StringUtils.getMd5Hash(result);
    }

    public static synchronized String getFormattedDeviceId(Context context) {
        String uuid = getDeviceUuid(context);
        StringBuilder stringBuilder = new StringBuilder(uuid);
        // Inserting from the highest offset down keeps earlier offsets valid; a 32-character hash
        // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef",
        // groups of 8-4-4-4-12.
        stringBuilder.insert(20, '-');
        stringBuilder.insert(16, '-');
        stringBuilder.insert(12, '-');
        stringBuilder.insert(8, '-');
        return stringBuilder.toString();
    }

}
