/*
 * Decides support by whether the device counts as mobile; the class and method are open, so a
 * subclass can override the check.
 */
package app.coldstart3

import androidx.annotation.VisibleForTesting
import app.util.DeviceUtils

@VisibleForTesting
internal open class ColdStartChecker {
    open fun isSupported (): Boolean = DeviceUtils.isMobileDevice()
}
