/*
 * Writes the current device, settings and account state into Repro user profile attributes.
 * setDeviceProfile reads platform values and setPushPermission reads stored settings.
 * setUserProfile reads an AppService.ServiceState2, spreads it through the parse, resolve and
 * format helpers, and calls setLoginStatus last. That order matters: setLoginStatus overwrites
 * user_group with -1 when no token exists, replacing the value derived from playlistId. Each
 * attribute is set with its own call, and a later call for the same key replaces the earlier
 * value.
 */
package analytics.repro

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.coldstart3.ColdStartItem
import app.di2.AppService
import app.prefs.SettingsPrefs
import app.util.DeviceUtils
import io.repro.android.Repro
import io.repro.android.user.UserProfileGender
import app.raltenia.playback.Logger
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

object ReproUserProfile {

    @JvmStatic
    fun setDeviceProfile(application: Application) {
        Repro.setStringUserProfile("OS", "Android")
        // This reports the API level number rather than the release name, giving text such as
        // Android34.
        Repro.setStringUserProfile(
            "OS version",
            "Android" + Build.VERSION.SDK_INT
        )
        Repro.setStringUserProfile("Model Name", Build.MODEL)
        Repro.setStringUserProfile("App Version", DeviceUtils.getVersionName())

        // If no TelephonyManager is returned, the operator text is null and both MCC and MNC
        // become not_set.
        val telephonyManager = ContextCompat.getSystemService<TelephonyManager>(
            application.applicationContext,
            TelephonyManager::class.java
        )
        val networkOperator = telephonyManager?.getNetworkOperator()
        // The operator text is split at index 3: the first three characters are the MCC and the
        // rest the MNC, so "44010" gives "440" and "10". Exactly three characters gives an MCC
        // with MNC not_set. Shorter text, including empty, gives not_set for both.
        val mcc =
            if (networkOperator != null && networkOperator.length >= 3) networkOperator.substring(
                0,
                3
            ) else "not_set"
        val mnc =
            if (networkOperator != null && networkOperator.length > 3) networkOperator.substring(3) else "not_set"

        Repro.setStringUserProfile("Mobile_carrier_MCC", mcc)
        Repro.setStringUserProfile("Mobile_carrier_MNC", mnc)
        Logger.e("ReproUserProfile", "networkMccMnc: $networkOperator, MCC: $mcc, MNC: $mnc")
    }

    @JvmStatic
    fun setPushPermission() {
        Repro.setStringUserProfile(
            "Push Permission",
            formatPushPermission(
                SettingsPrefs.getInstance()
                    .isPushNotification
            )
        )
    }

    @JvmStatic
    fun setUserProfile(variableController: AppService.ServiceState2) {
        val playlistId2 = variableController.playlistId
        // The first character of playlistId is read as a digit, and a null or empty playlistId
        // gives -1; for example, "3ab" gives 3. A non-digit first character makes digitToInt
        // throw.
        val auRalteNiaUserGroup =
            playlistId2?.firstOrNull()?.digitToInt() ?: -1
        Logger.e(
            "ReproUserProfile",
            "auVodId: " + playlistId2 + ", userGroup: " + auRalteNiaUserGroup
        )
        // The user id is the playlistId value itself, which may be null.
        Repro.setUserID(variableController.playlistId)
        Repro.setUserGender(resolveGender(variableController))
        Repro.setIntUserProfile("Birth Month", parseBirthMonth(variableController))
        Repro.setIntUserProfile("Age", parseAge(variableController))

        // user_group is derived by the same first-digit rule as the logged value. setLoginStatus
        // at the end of this method may then replace it.
        val playlistId = variableController.playlistId
        var auRalteNiaUserGroup2 = -1
        if (playlistId != null) {
            val firstChar = playlistId.firstOrNull()
            if (firstChar != null) {
                auRalteNiaUserGroup2 = firstChar.digitToInt()
            }
        }
        Repro.setIntUserProfile("user_group", auRalteNiaUserGroup2)
        // Age is parsed again for the age band. A parse failure gives 0, which formatAgeGroup puts
        // in the under-ten band.
        Repro.setStringUserProfile(
            "Generation",
            formatAgeGroup(parseAge(variableController))
        )
        Repro.setStringUserProfile(
            "Subscribe Status",
            resolveSubscribeStatus(variableController)
        )
        // The raw providerId is stored here, unlike the event property, which maps loginProvider
        // values to other labels.
        Repro.setStringUserProfile("Account type", variableController.providerId)
        setLoginStatus()
    }

    fun setNonLoginAccountType() {
        Repro.setStringUserProfile("Account type", "non-login")
    }

    fun setFirstPlayedContent(firstPlayedContentId: Int, firstPlayedContentName: String) {
        Repro.setIntUserProfile("First_play_content_ID", firstPlayedContentId)
        Repro.setStringUserProfile("First_play_content_name", firstPlayedContentName)
    }

    fun setFavoriteContents(coldStartItems: List<ColdStartItem>) {
        // All three lists keep item order, so position n in the ids, names and genres refers to
        // the same item. A genre entry is the name of the first parent genre of the item's first
        // genre, or null when any step is missing.
        val contentIds = TextUtils.join(", ", coldStartItems.map { it.id })
        Logger.e("ReproUserProfile", "Favorite Content Ids: $contentIds")
        val contentNames = TextUtils.join(", ", coldStartItems.map { it.name })
        Logger.e("ReproUserProfile", "Favorite Content Names: $contentNames")
        val genres = TextUtils.join(
            ", ",
            coldStartItems.map {
                it.genres.firstOrNull()?.parentGenre?.firstOrNull()?.name
            })
        Logger.e("ReproUserProfile", "Favorite Genres: $genres")
        Repro.setStringUserProfile("Favorite_content_ID", contentIds)
        Repro.setStringUserProfile("Favorite_content_name", contentNames)
        Repro.setStringUserProfile("Favorite_Genre", genres)
    }

    fun setLoginStatus() {
        // Login Status is 1 when a token exists and 0 otherwise. isTokenMissing is queried
        // separately for each of the two writes.
        Repro.setIntUserProfile(
            "Login Status",
            toLoginValue(!(app.api.request.TokenRequest.isTokenMissing()))
        )
        if (app.api.request.TokenRequest.isTokenMissing()) {
            // 0xFFFFFFFF.toInt() is -1, the same value used when playlistId has no first
            // character. Because this runs after setUserProfile's own write, a missing token
            // overrides any user_group set earlier.
            Repro.setIntUserProfile("user_group", 0xFFFFFFFF.toInt())
        }
    }

    @JvmStatic
    fun parseAge(variableController: AppService.ServiceState2): Int {
        // Age is read from the region field as an integer. Non-numeric text, including empty text,
        // prints the stack trace and yields 0.
        return try {
            variableController.region.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
    }

    @JvmStatic
    fun parseBirthMonth(variableController: AppService.ServiceState2): Int {
        // sessionToken is parsed as a yyyy-MM-dd date and its month is returned as 1 to 12.
        // Calendar field 2 is MONTH, which counts from 0, hence the +1, so "1990-04-15" gives 4.
        // Text that fails to parse returns 0.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = dateFormat.parse(variableController.sessionToken)
            val calendar = Calendar.getInstance()
            calendar.setTime(parse)
            return calendar[2] + 1
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    fun resolveGender(variableController: AppService.ServiceState2): UserProfileGender {
        // The match ignores case: f or F gives FEMALE, m or M gives MALE, and anything else,
        // including null, gives OTHER.
        return if ("f".equals(
                variableController.trackId,
                ignoreCase = true
            )
        ) UserProfileGender.FEMALE else if ("m".equals(
                variableController.trackId,
                ignoreCase = true
            )
        ) UserProfileGender.MALE else UserProfileGender.OTHER
    }

    @JvmStatic
    fun formatAgeGroup(age: Int): String {
        // Ages are banded by tens. Below 10 gives the lowest band and 60 or more gives the top
        // band. Ages 10 to 59 give the decade digit plus the 0代 suffix, so 37 gives "30代".
        // Negative ages also fall in the lowest band.
        return if (age < 10) "9歳以下" else if (age >= 60) "60歳以上" else (age / 10).toString() + "0代"
    }

    @JvmStatic
    fun toLoginValue(isLogin: Boolean): Int {
        return if (isLogin) 1 else 0
    }

    @JvmStatic
    fun formatPushPermission(isAllowPush: Boolean): String {
        return if (isAllowPush) "ON" else "OFF"
    }

    @JvmStatic
    fun resolveSubscribeStatus(variableController: AppService.ServiceState2): String {
        // Entry types are checked in the order 1, 4, then 2 and 5. For types 1 and 4, the first
        // entry of that type decides: status 2 is reported as free_trial and any other status as
        // the paid label. If hasValidEntry is true but the loop finds no entry of that type,
        // control reaches nonsubscriber without checking 2 or 5.
        if (app.di2.AppService.hasValidEntry(
                1,
                variableController
            )
        ) {
            for (subscriptionInfo in variableController.entries) {
                val status = subscriptionInfo.status
                if (subscriptionInfo.type == 1) {
                    return if (status != 2) "unlimited" else "free_trial"
                }
            }
        } else if (app.di2.AppService.hasValidEntry(
                4,
                variableController
            )
        ) {
            for (subscriptionInfo2 in variableController.entries) {
                val status2 = subscriptionInfo2.status
                if (subscriptionInfo2.type == 4) {
                    return if (status2 != 2) "iap" else "free_trial"
                }
            }
        } else {
            // Types 2 and 5 return fixed labels without looking at entry status, and type 2 is
            // checked before 5.
            if (app.di2.AppService.hasValidEntry(
                    2,
                    variableController
                )
            ) {
                return "smartpass"
            }
            if (app.di2.AppService.hasValidEntry(
                    5,
                    variableController
                )
            ) {
                return "smart_pass_premium"
            }
        }
        return "nonsubscriber"
    }
}
