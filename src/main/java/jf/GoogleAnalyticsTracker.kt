/*
 * Sends analytics to two backends at once: each screen view or event goes first to a GA360 tracker
 * as index-keyed custom dimensions, then to Firebase Analytics as a Bundle keyed by dimension
 * name. sendScreenView and sendEvent both add the current login status through withLoginStatus and
 * hand that map to the GA360 sender. Only afterwards do they add screen_name, or Location and
 * Label, for the Firebase call. toBundle turns the map into Firebase parameters and also pushes
 * every user-scoped key as a Firebase user property. The remaining getters compute status strings
 * from token and service state.
 */
package jf

import android.annotation.SuppressLint
import android.os.Bundle
import java.util.Locale
import com.google.firebase.analytics.FirebaseAnalytics
import com.brivalor.video.KVApp
import com.brivalor.video.KVAppBase
import app.api.request.AuthState
import app.api.request.TokenRequest
import app.raltenia.playback.Logger
import app.util3.MapUtils
import app.di2.AppService
import com.google.android.gms.analytics.HitBuilders

@SuppressLint(value = ["VisibleForTests"])
object GoogleAnalyticsTracker {

    /**
     * Each key carries a GA360 custom dimension slot (index), a Firebase parameter name
     * (dimensionName) and a scope. SCREEN_NAME, LOCATION and LABEL have index -1; this object adds
     * them only to the Firebase map, after the GA360 send.
     */
    enum class DimensionKey(
        val index : Int,
        val dimensionName : String,
        val scope : Scope,
    ) {
        ITEM_ID(1, "item_id", Scope.EVENT),
        ITEM_NAME(2, "item_name", Scope.EVENT),
        SERIES_ID(3, "seriese_id", Scope.EVENT),
        SERIES_TITLE(4, "seriese_title", Scope.EVENT),
        MY_PAGE_GROUP_TITLE(5, "mypage_grouptitle", Scope.EVENT),
        ARTIST_NAME(6, "cast_name", Scope.EVENT),
        ITEM_GROUP_TITLE(7, "group_title", Scope.EVENT),
        GENRE_TITLE(8, "genre_title", Scope.EVENT),

        VISITOR_STATUS(9, "visitor_status", Scope.USER),
        VISITOR_AGE(10, "visitor_age", Scope.USER),
        VISITOR_SEX(11, "visitor_sex", Scope.USER),

        ITEM_GROUP_POSITION(12, "position", Scope.EVENT),
        SIZE(13, "size", Scope.EVENT),
        TAB_NAME(16, "Tab_name", Scope.EVENT),

        MODEL_NAME(20, "model_name", Scope.USER),
        BRAND_NAME(21, "brand_name", Scope.USER),

        LIVE_ID(22, "live_id", Scope.EVENT),
        LIVE_TITLE(23, "live_title", Scope.EVENT),
        VIDEO_TYPE(24, "video_type", Scope.EVENT),
        AUTOPLAY_NEXT_EPISODE(25, "autoplay_next_episode", Scope.EVENT),

        SCREEN_ORIENTATION(27, "screen_orientation", Scope.EVENT),
        DIALOG_TYPE(28, "dialog_type", Scope.EVENT),

        ACCOUNT_TYPE(30, "account_type", Scope.USER),

        SUBSCRIPTION_STATUS(101, "Subscription_status", Scope.USER),
        LOGIN_STATUS(102, "Login_status", Scope.USER),
        LOGIN_SUCCESS(103, "login_success", Scope.USER),
        LOGIN_FAILED_REASON(104, "login_failed_reason", Scope.USER),
        SUBSCRIBE_SUCCESS(105, "subscribe_success", Scope.USER),
        RESTORE_SUCCESS(106, "restore_success", Scope.USER),

        UG_SERVICE_ID(111, "ug_service_id", Scope.USER),

        SCREEN_NAME(-1, "screen_name", Scope.EVENT),

        LOCATION(-1, "Location", Scope.EVENT),
        LABEL(-1, "Label", Scope.EVENT),

        RESERVE_FOR_DEBUG1(-1, "reserve_for_debug1", Scope.EVENT),
    }

    enum class Scope {
        EVENT,
        USER
    }

    enum class Gender(val value : String) {
        FEMALE("female"),
        MALE("male"),
        OTHERS("others");

        companion object {
            /**
             * Lowercases the value with the default locale, so "F" and "Female" both give FEMALE;
             * null and any unrecognised value, such as "x", give OTHERS.
             */
            fun fromValue(value : String?) : Gender {
                return when (value?.lowercase(Locale.getDefault())) {
                    "f", "female" -> FEMALE
                    "m", "male" -> MALE
                    else -> OTHERS
                }
            }
        }
    }

    enum class LoginStatus(val status : String) {
        NON_LOGIN("non_login"),
        LOGIN("login")
    }

    enum class SubscriptionStatus(val status : String) {
        NON_LOGIN("non_login"),
        FREE_TRIAL("free_trial"),
        UNLIMITED("unlimited"),
        IAP("iap"),
        SMARTPASS("smartpass"),
        SMART_PASS_PREMIUM("smart_pass_premium"),

        NON_SUBSCRIBER("nonsubscriber"),

    }

    fun sendScreenView(
        screenName : String,
        vars : Map<DimensionKey, String?>?,
    ) {
        Logger.e("GALog", "=================== Send ScreenName Log Start =================== ")
        Logger.e("GALog", "ScreenName: " + screenName)
        // GA360 is called before SCREEN_NAME is added, so the GA360 hit carries only the caller's
        // keys plus login status.
        val neoVars = withLoginStatus(vars)
        sendGa360Screen(screenName, neoVars)

        // reset Map to Bundle for GA4
        val withScreenNameMap = neoVars?.let(MapUtils::toMutableMap)?.let { nonNullVarsMap ->
            nonNullVarsMap[DimensionKey.SCREEN_NAME] = screenName
            nonNullVarsMap
        }?.let(MapUtils::toMap)
        // withLoginStatus returns a map here, so the copy is always built; the Firebase event name
        // is fixed and the screen travels as a parameter.
        firebaseAnalytics.logEvent("screen_view", toBundle(withScreenNameMap))
        Logger.e("GALog", "=================== Send ScreenName Log End ===================")
    }

    @JvmStatic
    fun setUserProperty(name : String, value : String?) {
        // A null value is skipped, so this method never clears an existing property.
        if (value == null) return
        Logger.e("GALog", "Set UserProperty: $name: $value")
        firebaseAnalytics.setUserProperty(name, value)
    }

    // Sets the login status as a default parameter of every following event
    @JvmStatic
    fun setDefaultLoginStatus(isLoggedIn : Boolean) {
        val bundle = Bundle()
        if (isLoggedIn) {
            bundle.putString(DimensionKey.LOGIN_STATUS.dimensionName, LoginStatus.LOGIN.status)
        } else {
            bundle.putString(DimensionKey.LOGIN_STATUS.dimensionName, LoginStatus.NON_LOGIN.status)
        }
        firebaseAnalytics.setDefaultEventParameters(bundle)
    }

    fun toBundle(maps : Map<DimensionKey, String?>?) : Bundle {
        val bundle = Bundle()
        // Entries with null values are removed first, so nothing null reaches putString or
        // setUserProperty.
        val validMaps = maps?.filter { it.value != null } as MutableMap<DimensionKey, String>?
        validMaps?.forEach { entry ->
            val key =
                if (entry.key == DimensionKey.ITEM_NAME)
                    "item_name"
                else entry.key.dimensionName
            Logger.e("GALog", "CustomVariable: $key: ${entry.value}")
            bundle.putString(key, entry.value)
            if (entry.key.scope == Scope.USER) {
                // Building a Bundle also sets a Firebase user property for each USER-scoped key;
                // for example, a VISITOR_AGE entry "30" becomes the user property visitor_age=30.
                setUserProperty(key, entry.value)
            }
        }
        return bundle
    }

    /**
     * The instance is looked up on every access through the application context. The cast to KVApp
     * is unchecked, unlike the safe cast in the GA360 senders, so a context of another type throws
     * here instead of being skipped.
     */
    val firebaseAnalytics : FirebaseAnalytics
        get() = (KVAppBase.getAppContext() as KVApp).getFirebaseAnalytics()

    fun withLoginStatus(originVars : Map<DimensionKey, String?>?) : Map<DimensionKey, String?>? {
        return (originVars ?: emptyMap()).let(MapUtils::toMutableMap).let { nonNullMap ->
            if (!nonNullMap.containsKey(DimensionKey.LOGIN_STATUS)) {
                // An existing LOGIN_STATUS entry wins even if the caller set it to null, in which
                // case neither backend receives it; only a missing key is filled from loginStatus.
                nonNullMap[DimensionKey.LOGIN_STATUS] = loginStatus
            }
            nonNullMap
        }
    }

    fun sendEvent(
        event : String, location : String, label : String?,
        vars : Map<DimensionKey, String>?,
        newSession : Boolean = false,
    ) {
        Logger.e("GALog", "=================== Send Event Log Start ===================")
        Logger.e("GALog", "Send Event: $event\nLocation:  $location\nLabel: $label")
        val neoVars = withLoginStatus(vars)
        // newSession affects only the GA360 hit; the Firebase event has no session flag.
        sendGa360Event(location, event, label, neoVars, newSession)

        // reset Map to Bundle for GA4
        val withLabelMap = neoVars?.let(MapUtils::toMutableMap)?.let { d ->
            d[DimensionKey.LOCATION] = location
            // Label is added only when it is non-null and non-empty, matching the GA360 rule that
            // skips an empty label.
            label?.takeIf { it.isNotEmpty() }?.also { d[DimensionKey.LABEL] = it }
            d
        }?.let(MapUtils::toMap)
        firebaseAnalytics.logEvent(event, toBundle(withLabelMap))
        Logger.e("GALog", "=================== Send Event Log End ===================")
    }

    fun sendGa360Event(
        category : String,
        action : String,
        label : String?,
        vars : Map<DimensionKey, String?>?,
        isActivateNewSession : Boolean,
    ) {
        Logger.e("GALog", "sendEventLog For GA360")
        val builder = HitBuilders.EventBuilder()
        Logger.e("GALog", "GA360: Category $category\nGA360: Action: $action")
        builder.setCategory(category)
        builder.setAction(action)
        if (!label.isNullOrEmpty()) {
            Logger.e("GALog", "GA360: Label: $label")
            builder.setLabel(label)
        }
        // Null values are skipped; each remaining entry fills the GA360 slot given by its key's
        // index.
        vars?.forEach { entry ->
            entry.value?.also {
                Logger.e("GALog", "GA360: CustomVariable: [${entry.key.index}] ${entry.key.dimensionName}: $it")
                builder.setCustomDimension(entry.key.index, it)
            }
        }
        if (isActivateNewSession) {
            Logger.e("GALog", "GA360: setNewSession()")
            builder.setNewSession()
        }
        // If the app context is not a KVApp or has no tracker, the hit is built and then silently
        // dropped.
        val gaTracker = (KVAppBase.getAppContext() as? KVApp)?.getGaTracker()
        gaTracker?.send(builder.build())
    }

    fun sendGa360Screen(screenName : String?, vars : Map<DimensionKey, String?>?) {
        Logger.e("GALog", "sendScreenLog For GA360")
        val gaTracker = (KVAppBase.getAppContext() as? KVApp)?.getGaTracker()
        // The screen name is set on the tracker itself, so it stays set for later hits from the
        // same tracker.
        gaTracker?.setScreenName(screenName)
        val builder = HitBuilders.ScreenViewBuilder()
        vars?.forEach { entry ->
            entry.value?.also {
                Logger.e("GALog", "GA360: CustomVariable: [${entry.key.index}] ${entry.key.dimensionName}: $it")
                builder.setCustomDimension(entry.key.index, it)
            }
        }
        gaTracker?.send(builder.build())
    }

    val loginStatus : String
        get() = if (TokenRequest.isTokenMissing()) LoginStatus.NON_LOGIN.status else LoginStatus.LOGIN.status

    val gender : String
        get() {
            return Gender.fromValue(AppService.serviceState.gender).value
        }

    val auVodId : String
        get() {
            return AppService.serviceState.auVodId
        }

    @JvmStatic
    val subscriptionStatus : String
        get() {
            val tokenEmtpty = AuthState.isTokenEmpty()
            if (tokenEmtpty) {
                // 未登入
                return SubscriptionStatus.NON_LOGIN.status
            }
            // Checks run in a fixed priority: foreground entry type 1, then 4, then 2, then 5; the
            // first check that succeeds decides the result.
            if (AppService.hasForegroundEntry(1)) {
                // Returns on the first entry of type 1: subtype 2 gives free_trial and any other
                // subtype gives unlimited. If the list holds no such entry, the loop ends and the
                // getter falls through to nonsubscriber without trying the later types.
                for (subscriptionInfo in AppService.serviceState.entries) {
                    if (subscriptionInfo.type == 1) {
                        if (subscriptionInfo.subtype == 2) {
                            return SubscriptionStatus.FREE_TRIAL.status
                        } else {
                            return SubscriptionStatus.UNLIMITED.status
                        }
                    }
                }
            } else if (AppService.hasForegroundEntry(4)) {
                for (subscriptionInfo in AppService.serviceState.entries) {
                    // Applies the same rule to type 4 entries, with iap in place of unlimited.
                    if (subscriptionInfo.type == 4) {
                        // IAP
                        if (subscriptionInfo.subtype == 2) {
                            return SubscriptionStatus.FREE_TRIAL.status
                        } else {
                            return SubscriptionStatus.IAP.status
                        }
                    }
                }
            } else if (AppService.hasForegroundEntry(2)) {
                // smartpass
                return SubscriptionStatus.SMARTPASS.status
            } else if (AppService.hasForegroundEntry(5)) {
                // smartpass premium
                return SubscriptionStatus.SMART_PASS_PREMIUM.status
            }
            // Reached when none of the hasForegroundEntry checks succeed, or when a loop finds no
            // matching entry.
            return SubscriptionStatus.NON_SUBSCRIBER.status
        }
}
