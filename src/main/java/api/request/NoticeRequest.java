/*
 * Supplies the device type, version path and base URL that NotificationRequest joins into the
 * notice endpoint; for example, a tablet in staging gets base + v2-stage/ + tab + .php.
 */
package api.request;

import app.net.ApiUrls;
import app.util.DeviceCapabilities;

public class NoticeRequest extends NotificationRequest {
    /**
     * Tablets get tab, every other device sp.
     */
    public static String deviceTypeFor(DeviceCapabilities capabilities) {
        if (capabilities.isTablet()) {
            return "tab";
        } else {
            return "sp";
        }
    }

    @Override
    public String getDeviceType() {
        return deviceTypeFor(new DeviceCapabilities());
    }

    /**
     * QA shares the staging path. Devices matching no check fall back to development.
     */
    public static String versionPathFor(DeviceCapabilities capabilities) {
        if (capabilities.isReleaseEnvironment()) {
            return "v2-development/";
        } else if (capabilities.isQaEnvironment()) {
            return "v2-stage/";
        } else if (capabilities.isStagingEnvironment()) {
            return "v2-stage/";
        } else if (capabilities.isMasterEnvironment()) {
            return "v2-production/";
        } else {
            return "v2-development/";
        }
    }

    @Override
    public String getVersionPath() {
        // A new DeviceCapabilities is made per call; this runs inside the NotificationRequest
        // constructor.
        return versionPathFor(new DeviceCapabilities());
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.withApiBase("https://notice.streaming.example/notifier/");
    }
}
