/*
 * Builds the parameter map for a playback token, adding the device model, the manufacturer and a
 * client platform name.
 */
package app.playback;

import android.os.Build;

import app.util.DeviceUtils;

import java.util.HashMap;

public class PlaybackTokenParams {

    public static HashMap<String, String> buildTokenParams(String tokenValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token_type", "playback");
        params.put("token_value", tokenValue);
        // The checks run in order and the first true one wins, so a device that passes several
        // gets the earliest name. If none is true the name is unknown.
        params.put("client_platform", DeviceUtils.isMobile()
                ? "AndroidMobile"
                : DeviceUtils.isStb4kPackage()
                ? "AndroidAuhikari"
                : DeviceUtils.isStb()
                ? "AndroidSTB"
                : DeviceUtils.isBuddyBox()
                ? "AndroidBuddyBox"
                : "unknown"
        );
        params.put("client_model", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);

        return params;
    }
}
