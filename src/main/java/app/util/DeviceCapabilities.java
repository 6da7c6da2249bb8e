/*
 * Instance wrapper that forwards each environment and tablet check to the matching static
 * DeviceUtils method, so callers can hold an object instead of calling those statics directly.
 */
package app.util;

public class DeviceCapabilities {

    public DeviceCapabilities() {
    }

    public boolean isMasterEnvironment() {
        return DeviceUtils.isMasterEnvironment();
    }

    public boolean isQaEnvironment() {
        return DeviceUtils.isQaEnvironment();
    }

    public boolean isStagingEnvironment() {
        return DeviceUtils.isStagingEnvironment();
    }

    public boolean isTablet() {
        return DeviceUtils.isTabletDevice();
    }

    public boolean isReleaseEnvironment() {
        return DeviceUtils.isReleaseEnvironment();
    }
}
