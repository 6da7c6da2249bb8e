/*
 * A singleton of static helpers for device and build checks, server-environment detection, screen
 * and window sizes, hashing, gzip decoding, URL checking and encoding, and launching login,
 * restart and Play subscription screens. Most getters take no context and go through
 * KVAppBase.getAppContext(), re-reading a resource or Build constant on every access, while
 * IS_R_OR_LATER and IS_TIRAMISU_OR_LATER are fixed once when the object first loads. Environment
 * checks all reduce to isHostMatching, a substring test on the host string resource. Error
 * handling funnels into logException, which prints stack traces only in debuggable builds, and
 * closeQuietly, which gunzip and getFileMd5 use to release streams.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.StatFs
import android.util.DisplayMetrics
import android.util.Patterns
import android.util.TypedValue
import android.webkit.URLUtil
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import app.di2.AppService
import app.login.LoginType
import app.video.detail.ServerEnvironment
import session.UserSession
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.brivalor.video.KVAppBase
import app.raltenia.playback.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.util.Locale
import java.util.zip.GZIPInputStream

@Suppress("TooManyFunctions")
object DeviceUtils {

    /**
     * Simple class name of this object, used as the log tag by checkGooglePlayServices,
     * isWebUrlValid2 and executeDeleteLogDb.
     */
    @JvmField
    val TAG: String = DeviceUtils::class.java.simpleName

    @JvmField
    val LOGGING_ENABLED = true

    @JvmField
    val DEBUG_ENABLED = true

    @JvmField
    val FORCE_DEBUG_OFF = false

    const val DEVICE_MOBILE = "mobile"

    @JvmStatic
    val isBuddyBox: Boolean
        get() = KVAppBase.getAppContext().resources.getBoolean(R.bool.is_buddybox)

    @JvmStatic
    val isStb: Boolean
        get() = isStbFamily()

    /**
     * True only inside the STB family and only for the two exact model strings below; any other
     * model, or any non-STB build, gives false.
     */
    @JvmStatic
    val isSmartTvBox: Boolean
        get() {
            if (isStbFamily()) {
                // the device model containing the device name
                val deviceModel = Build.MODEL
                return "SMARTTVBOX" == deviceModel || "SmartTVStick" == deviceModel
            }
            return false
        }

    @JvmStatic
    val isRobolectric: Boolean
        get() =
            "robolectric" == Build.FINGERPRINT

    @JvmStatic
    val isCheckForSony: Boolean
        get() = "Sony" == Build.BRAND

    @JvmStatic
    val isDemo: Boolean
        get() = KVAppBase.getAppContext().resources.getBoolean(R.bool.demo)

    /**
     * Reads the host string resource on each access, so it follows whichever host the build's
     * resources define.
     */
    @JvmStatic
    val isQaEnvironment: Boolean
        get() {
            val context = KVAppBase.getAppContext()
            return isHostMatching(context, ServerEnvironment.QA.value)
        }

    @JvmStatic
    val isMasterEnvironment: Boolean
        get() = isMasterEnvironment(KVAppBase.getAppContext())

    @JvmStatic
    val isStagingEnvironment: Boolean
        get() {
            val context = KVAppBase.getAppContext()
            return isHostMatching(context, ServerEnvironment.STAGING.value)
        }

    /**
     * True whenever the host string contains none of the staging, master or QA values; the develop
     * and test values are not checked here.
     */
    @JvmStatic
    val isReleaseEnvironment: Boolean
        get() = !isStagingEnvironment && !isMasterEnvironment && !isQaEnvironment

    @JvmStatic
    val isC02ASModel: Boolean
        get() = "C02AS" == Build.MODEL

    val isDebugEnabled: Boolean
        get() = DEBUG_ENABLED

    val isForceDebug: Boolean
        get() = FORCE_DEBUG_OFF

    /**
     * A substring test, so any package name that contains this prefix, including one with a
     * suffix, counts.
     */
    @JvmStatic
    val isStb4kPackage: Boolean
        get() {
            val basePackageName = KVAppBase.getAppContext().packageName
            return basePackageName.contains("com.lanretix.android.stb4kvideopass")
        }

    /**
     * Taken from the system Resources, so this is the full display size in pixels, not the size of
     * an app window.
     */
    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Converts a value in the given TypedValue unit to pixels with the app's display metrics,
     * truncating toward zero; for example 10.5 dp at density 2.0 gives 21.0 and so 21.
     */
    @JvmStatic
    fun toPixels(type: Int, value: Float): Int {
        return TypedValue.applyDimension(type, value, KVAppBase.getAppContext().resources.displayMetrics).toInt()
    }

    /**
     * On R and later this reads the current window bounds, which shrink in split screen; before R
     * it falls back to the default display's metrics.
     */
    @JvmStatic
    fun getWindowWidth(activity: Activity): Int {
        return if (IS_R_OR_LATER) {
            activity.windowManager.currentWindowMetrics.bounds.width()
        } else {
            val displaymetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displaymetrics)
            displaymetrics.widthPixels
        }
    }

    @JvmStatic
    fun isFreeTrialEnabled(context: Context = KVAppBase.getAppContext()): Boolean {
        return context.resources.getBoolean(R.bool.enableFreeTrial)
    }

    @JvmStatic
    fun isInMultiWindow(activity: Activity?): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    @JvmStatic
    fun hasLoginType(loginType: LoginType): Boolean {
        return loginType != LoginType.NONE
    }

    /**
     * A square size falls through to landscape, because only a strictly smaller width gives
     * portrait.
     */
    @JvmStatic
    fun getOrientation(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val height = size.y

        return when {
            width < height -> Configuration.ORIENTATION_PORTRAIT
            else -> Configuration.ORIENTATION_LANDSCAPE
        }
    }

    @JvmStatic
    fun isStbFamily(context: Context = KVAppBase.getAppContext()): Boolean {
        return context.resources.getBoolean(R.bool.is_stb_family)
    }

    /**
     * Masks the application's flags with FLAG_DEBUGGABLE; any non-zero result means the build is
     * debuggable.
     */
    @JvmStatic
    fun isDebuggable(context: Context = KVAppBase.getAppContext()): Boolean {
        return 0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    }

    @JvmStatic
    fun isMasterEnvironment(context: Context = KVAppBase.getAppContext()): Boolean {
        return isHostMatching(context, ServerEnvironment.MASTER.value)
    }

    /** A build for the production (master) host, the one that runs without debug tools. */
    @JvmStatic
    fun isProductionBuild(context: Context = KVAppBase.getAppContext()): Boolean = isMasterEnvironment(context)

    /** A develop or test host: the builds that talk to the develop Cast receiver. */
    @JvmStatic
    fun isTesting(context: Context = KVAppBase.getAppContext()): Boolean {
        return isHostMatching(context, ServerEnvironment.DEVELOP.value) || isHostMatching(context, ServerEnvironment.TEST.value)
    }

    /**
     * A plain contains() on the host resource, so the result depends on env appearing anywhere in
     * the host string, not on an exact match.
     */
    fun isHostMatching(context: Context, env: String): Boolean {
        return context.resources.getString(R.string.host).contains(env)
    }

    @JvmStatic
    fun isMobileDevice(context: Context = KVAppBase.getAppContext()): Boolean {
        return DEVICE_MOBILE == context.resources.getString(R.string.device)
    }

    val isSol24Device: Boolean
        get() = "SOL24" == Build.MODEL && "Sony" == Build.MANUFACTURER

    @JvmStatic
    val isAlwaysTrue: Boolean
        get() = true

    @JvmStatic
    val isNotSupported: Boolean
        get() = false

    /**
     * Strictly greater than Q, which is the same as running on R or later; evaluated once at
     * object initialisation.
     */
    @JvmField
    val IS_R_OR_LATER: Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q

    @JvmField
    val IS_TIRAMISU_OR_LATER: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * Only SUCCESS returns true. The three codes listed next also post the Play services error
     * notification before returning false, and every other code returns false with no
     * notification.
     */
    @JvmStatic
    fun checkGooglePlayServices(): Boolean {
        val api = GoogleApiAvailability.getInstance()
        val resultCode = api.isGooglePlayServicesAvailable(KVAppBase.getAppContext())

        Logger.e(TAG, "Google Play services ConnectionResult: $resultCode")

        return when (resultCode) {
            ConnectionResult.SUCCESS ->
                true
            ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, ConnectionResult.SERVICE_DISABLED -> {
                api.showErrorNotification(KVAppBase.getAppContext(), resultCode)
                false
            }
            else ->
                false
        }
    }

    @JvmStatic
    fun isMobile(): Boolean {
        return isMobileDevice()
    }

    /**
     * SOL24 phones are excluded first. Mobile builds read the isTablet resource; other builds
     * compare the screen-layout size bits with SCREENLAYOUT_SIZE_LARGE, so large and xlarge
     * screens count. The mask is applied before the comparison because infix "and" binds tighter
     * than ">=".
     */
    @JvmStatic
    fun isTabletDevice(): Boolean {
        if (isSol24Device) {
            return false
        }

        return if (isMobileDevice()) {
            KVAppBase.getAppContext().resources.getBoolean(R.bool.isTablet)
        } else {
            KVAppBase.getAppContext().resources
                .configuration
                .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }

    @JvmStatic
    fun isPhoneDevice(): Boolean {
        return isMobileDevice()
    }

    /**
     * All three checks must pass, in this order, and the first failure logs which one rejected the
     * URL. For example "example.com" can match Patterns.WEB_URL but has no scheme, so
     * toHttpUrlOrNull returns null and the method returns false.
     */
    @JvmStatic
    fun isWebUrlValid2(url: String?): Boolean {
        if (url == null) {
            return false
        }
        if (Patterns.WEB_URL.matcher(url).matches() == false) {
            Logger.d(TAG, "isWebUrlValid(), url not valid by Patterns.WEB_URL")
            return false
        }
        if (url.toHttpUrlOrNull() == null) {
            Logger.d(TAG, "isWebUrlValid(), url is not valid by HttpUrl.parse()")
            return false
        }
        if (!URLUtil.isValidUrl(url)) {
            Logger.d(TAG, "isWebUrlValid(), url is not valid by URLUtil.isValidUrl()")
            return false
        }
        return true
    }

    /**
     * A null argument does nothing; an IOException from close() is logged and swallowed, so
     * callers can use this in finally blocks without masking the original error.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            logException(e)
        }
    }

    /**
     * Hashes the string's bytes (Kotlin's toByteArray uses UTF-8) and prints each digest byte as
     * two lowercase hex digits, so the result is always 64 characters.
     */
    @JvmStatic
    fun sha256(input: String): String? {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            val messageDigest = md.digest(input.toByteArray())

            val sb = StringBuilder()
            for (b in messageDigest) {
                // The 0xff mask turns a negative byte such as -1 into 255 ("ff"), and the zero pad
                // keeps 10 as "0a" rather than "a".
                var hex = Integer.toHexString(0xff and b.toInt())
                if (hex.length == 1) {
                    sb.append('0')
                }
                sb.append(hex)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
    }

    /**
     * Clears the log database on a background thread; the callback, if any, runs afterwards on the
     * main thread from onPostExecute.
     */
    @JvmStatic
    fun executeDeleteLogDb(callback: Runnable?) {
        Logger.e(TAG, "executeDeleteLogDBTask()")
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                AppService.teleportationController.logDatabase.clearAll()
                return null
            }

            override fun onPostExecute(result: Void?) {
                callback?.run()
            }
        }.execute()
    }

    /**
     * Reads the gzip stream in 8192-byte chunks into memory and decodes the whole result as UTF-8.
     * An IOException from a corrupt or non-gzip input propagates to the caller after the streams
     * are closed.
     */
    @Throws(IOException::class)
    fun gunzip(compressed: ByteArray): String {
        var decompressed = ""
        var gzis: GZIPInputStream? = null
        val bis = ByteArrayInputStream(compressed)
        val bos = ByteArrayOutputStream()
        try {
            gzis = GZIPInputStream(bis, 8192)
            val data = ByteArray(8192)
            var len: Int
            while (gzis.read(data).also { len = it } != -1) {
                bos.write(data, 0, len)
            }

            decompressed = String(bos.toByteArray(), 0, bos.size(), Charsets.UTF_8)
        } finally {
            closeQuietly(gzis)
            closeQuietly(bis)
            closeQuietly(bos)
        }

        return decompressed
    }

    @JvmStatic
    fun getVersionName(): String {
        // An unknown package or a missing version name makes the whole method return "".
        val versionName = try {
            KVAppBase.getAppContext().packageManager
                .getPackageInfo(KVAppBase.getAppContext().packageName, 0).versionName ?: return ""
        } catch (e: PackageManager.NameNotFoundException) {
            logException(e)
            return ""
        }

        // Keeps the part before the first hyphen, e.g. "1.2.3-release" gives "1.2.3"; without a
        // hyphen the whole name is kept.
        return try {
            versionName.substring(0, versionName.indexOf("-"))
        } catch (e: StringIndexOutOfBoundsException) {
            logException(e)
            versionName
        }
    }

    /**
     * Forwards to restartActivityTask with no extra intent, so no data URI is carried over.
     */
    @JvmStatic
    fun restartActivity(currentContext: Context, targetClass: Class<*>) {
        restartActivityTask(currentContext, targetClass)
    }

    /**
     * Tablets follow the user's rotation preference; everything else is locked to portrait.
     */
    @JvmStatic
    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientation(activity: Activity) {
        if (isTabletDevice()) {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun logException(e: java.lang.Exception) {
        if (isDebuggable()) {
            e.printStackTrace()
        }
    }

    fun showToast(context: Context, message: String, lengthLong: Int) {
        Toast.makeText(context, message, lengthLong).show()
    }

    /**
     * Free space for the app in bytes, e.g. 4096-byte blocks times 1000 available blocks gives
     * 4,096,000.
     */
    fun getAvailableStorage(path: String): Long {
        val stat = StatFs(path)
        val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
        return bytesAvailable // In Byte
    }

    /**
     * Capitalises the first character of the host string and appends a space, then the app_version
     * format filled with getVersionName(); a host of "abc" gives "Abc " followed by the formatted
     * version.
     */
    fun getAppTitle(): String {
        val host = KVAppBase.getAppContext().resources.getString(R.string.host)
        var title = host.substring(0, 1).uppercase(Locale.getDefault()) + host.substring(1) + " "
        title += java.lang.String.format(
            KVAppBase.getAppContext().getString(R.string.app_version),
            getVersionName()
        )
        return title
    }

    @JvmStatic
    fun startLogin(context: Context) {
        startLoginPage(context)
    }

    /**
     * Uses the launcher when one is given, so the caller receives a result; otherwise it falls
     * back to a plain startActivity.
     */
    @JvmStatic
    fun startLoginPage(context: Context, launcher: ActivityResultLauncher<Intent>? = null) {
        val intent = Intent().apply {
            setClass(context, LoginPageActivity::class.java)
        }
        launcher?.launch(intent) ?: context.startActivity(intent)
    }

    /**
     * Resets the shared service state to defaults, or only logs when that state is null.
     */
    fun refreshVariables() {
        val variableController = AppService.serviceState
        variableController?.resetToDefaults()
            ?: Logger.e("KVService.variableController is null")
    }

    /**
     * The access token and socket auth header are only reported as present ("***") or "null",
     * never printed.
     */
    fun logUserInfo() {
        Logger.e("GetUserInfo", "getAccessToken: " + (if (UserSession.getAccessToken() != null) "***" else "null"))
        Logger.e("GetUserInfo", "getUserAgent: " + UserSession.getUserAgent())
        Logger.e("GetUserInfo", "getIDByUUIDFormat: " + UserSession.getDeviceId())
        Logger.e("GetUserInfo", "getSocketsAuthHeader: " + (if (UserSession.getSocketsAuthHeader() != null) "***" else "null"))
        Logger.e("GetUserInfo", "getUserId: " + UserSession.getUserId())
    }

    /**
     * A null input and any decoding failure both end in an empty string, so callers cannot tell
     * "no data" from "bad data" by the return value.
     */
    @JvmStatic
    fun bytesToString(data: ByteArray?, isGZIP: Boolean): String {
        if (data == null) {
            return ""
        }
        if (isGZIP) {
            try {
                return DeviceUtils.gunzip(data)
            } catch (e: IOException) {
                DeviceUtils.logException(e)
            }
        } else {
            try {
                return String(data, Charsets.UTF_8)
            } catch (e: UnsupportedEncodingException) {
                DeviceUtils.logException(e)
            }
        }
        return ""
    }

    /**
     * Builds a Play Store subscriptions link for this package and its subscription SKU, and pins
     * the intent to the Play Store package so no other app handles it.
     */
    fun buildSubscriptionIntent(activity: Activity): Intent {
        val telasaSubscriptionIDForPlay = activity.getString(R.string.telasa_subscription_sku)
        val packageName = activity.packageName
        val url = String.format(
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
            telasaSubscriptionIDForPlay,
            packageName
        )

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.setPackage("com.android.vending")
        return intent
    }

    fun openSubscriptionPage(activity: Activity) {
        val intent = buildSubscriptionIntent(activity)
        activity.startActivity(intent)
    }

    /**
     * Any exception while loading the label gives null instead.
     */
    fun getAppLabel(activity: Activity, resolveInfo: ResolveInfo): String? {
        return try {
            val packageManager = activity.packageManager
            resolveInfo.loadLabel(packageManager).toString()
        } catch (_: java.lang.Exception) {
            null
        }
    }

    /**
     * True when the given browser package exposes a service for the Custom Tabs action.
     */
    fun supportsCustomTabs(activity: Activity, resolveInfo: ResolveInfo): Boolean {
        val packageManager = activity.packageManager
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(resolveInfo.activityInfo.packageName)
        return packageManager.resolveService(serviceIntent, 0) != null
    }

    /**
     * Asks which activities can view a bare https URI and returns the first match from
     * queryIntentActivities, or null when none is installed.
     */
    fun getDefaultBrowser(activity: Activity): ResolveInfo? {
        val packageManager = activity.packageManager
        val browsingIntent = Intent()
        browsingIntent.action = Intent.ACTION_VIEW
        browsingIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        browsingIntent.data = Uri.fromParts("https", "", null)
        val resolveInfos = packageManager.queryIntentActivities(browsingIntent, 0)
        return resolveInfos.firstOrNull()
    }

    /**
     * Reading through the DigestInputStream feeds every byte into the MD5 digest, which is then
     * hex-encoded with bytesToHex. Any IO or algorithm failure returns an empty string.
     */
    fun getFileMd5(file: File): String {
        var fis: FileInputStream? = null
        var dis: InputStream? = null
        val buffer = kotlin.ByteArray(1024)
        try {
            val md5 = MessageDigest.getInstance("MD5")
            fis = FileInputStream(file)
            dis = DigestInputStream(fis, md5)
            // reading through the stream feeds the digest
            while (dis.read(buffer) != -1) {
            }
            return bytesToHex(md5.digest())
        } catch (e: IOException) {
            DeviceUtils.logException(e)
        } catch (e: NoSuchAlgorithmException) {
            DeviceUtils.logException(e)
        } finally {
            DeviceUtils.closeQuietly(fis)
            DeviceUtils.closeQuietly(dis)
        }
        return ""
    }

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            val hex = Integer.toHexString(0xff and b.toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    @JvmStatic
    fun getExternalFilePath(fileName: String): String {
        return File(KVAppBase.getAppContext().getExternalFilesDir(null), fileName).absolutePath
    }

    /**
     * Turns URLEncoder's form encoding into percent-encoding: "*" becomes "%2A", "%7E" goes back
     * to "~", and "+" becomes "%20". For example "a b*~" gives "a+b*%7E" from URLEncoder and
     * "a%20b%2A~" after the replacements. A literal "+" in the input was already encoded as "%2B",
     * so the last replace does not touch it.
     */
    @JvmStatic
    fun urlEncode(string: String): String {
        return try {
            URLEncoder.encode(string, "utf-8")
                .replace("*", "%2A")
                .replace("%7E", "~")
                .replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            DeviceUtils.logException(e)
            ""
        }
    }

    /**
     * makeRestartActivityTask builds an intent that clears the existing task and makes targetClass
     * its root. Only the data URI is copied from the optional intent. refreshVariables runs before
     * the start, so the new activity begins from default service state.
     */
    @JvmStatic
    fun restartActivityTask(currentContext: Context, targetClass: Class<*>, intent: Intent? = null) {
        val restartIntent = Intent.makeRestartActivityTask(ComponentName(currentContext, targetClass))
        intent?.run() {
            restartIntent.data = intent.data
        }
        refreshVariables()
        currentContext.startActivity(restartIntent)
    }

    @JvmStatic
    fun bitsToMegabits(bits: Double): Double {
        return bits / (1000 * 1000 * 8)
    }

    /**
     * Formats with the default locale's number format and at most two fraction digits, so
     * 20,000,000 gives 2.5 and prints as "2.5 MB".
     */
    @JvmStatic
    fun formatMegabits(bits: Double): String {
        val mbFormat = NumberFormat.getNumberInstance()
        mbFormat.maximumFractionDigits = 2

        return "${mbFormat.format(bitsToMegabits(bits))} MB"
    }
}
