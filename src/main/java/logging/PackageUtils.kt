package logging

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the package manager knows of another app, by package name.
 */
object PackageUtils {

    /** True when the package is installed on this device. */
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** True when the package is installed and not disabled. */
    @JvmStatic
    fun isEnabled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
