/*
 * Sends analytics: GoogleAnalyticsTracker events and screen views, AndroidCSA click, impression
 * and form events, and Adjust events. resolveScreenType maps the current activity and fragment,
 * with some of their flags and arguments, to a ScreenName; trackAction always uses it, and
 * trackScreen uses it when no screen type is given. Event dimensions are built in buildVariables:
 * the common visitor and account values go in first, then values taken from the data argument
 * through addCustomVariables, whose item, live and video-type helpers each recognise certain
 * actions and content types. buildScreenVariables adds details for each screen, read from the
 * player activity or from fragment arguments. Several send paths return early when
 * DeviceUtils.isDemo is set, and the object's only mutable field is pendingUserInfo.
 */
package app.analytics

import android.app.Activity
import android.os.Build
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.browse2.ContentGridFragment
import app.browse2.ContentListFragment
import app.browse2.FavoritePersonFragment
import app.browse2.SeeMoreFragment
import app.browse2.TabContentFragment
import app.browse2.UrlContentListFragment
import app.content.ui.DownloadListFragment
import app.content.ui.ExploreFragment
import app.contentdetail.ArtistDetailFragment
import app.coldstart3.SeriesItem
import app.coldstart3.ItemJoiner
import app.detail.HomeTabFragment
import app.di2.AppService
import app.prefs.SettingsPrefs
import app.lorvivel.FreemiumTabFragment
import app.util.DeviceUtils
import app.video.detail.VideoDetailData
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentItem
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.lanretix.android.raltenia.fragment.SettingsFragmentV2
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment
import com.lanretix.android.raltenia.fragment.contentDetail.SeasonsDialogFragment
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2
import com.lanretix.android.raltenia.fragment.contentGrid.CatalogItemGridFragment
import com.brivalor.toolkit.KKService
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Catalog
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import com.ixmefen.android.AndroidCSA
import com.ixmefen.android.FormValue
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import screen.ScreenName
import tab.TabConfig
import jf.GoogleAnalyticsTracker
import ui.item.SelectionItem
import ui.sheet.GenreFilterBottomSheet

object AnalyticsTracker {
    /**
     * trackUserInfoComplete passes this as the last argument of its user_info_complete send and
     * sets it back to false right afterwards, so a true value applies to the next such send only.
     */
    @JvmField
    var pendingUserInfo = false

    @JvmStatic
    fun trackAdjustEvent(token: String) {
        Logger.info("AllLog", "AdjustEvent: $token")
        Adjust.trackEvent(AdjustEvent(token))
    }

    @JvmStatic
    fun trackAction(
        activity: Activity?,
        fragment: Fragment?,
        action: String?,
        label: String?,
        data: Any?,
        moreVariableMap: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
    ) {
        // The log line is written before the demo check, so the action is logged even when nothing
        // is sent.
        Logger.info("AllLog", "action: $action, label: $label, data: $data")
        if (!DeviceUtils.isDemo) {
            // The screen always comes from activity and fragment here. When the resolved screen's
            // name or the action is null or empty, the event is dropped without a log.
            val screen: ScreenName = resolveScreenType(activity, fragment)
            val screenName = screen.screenName
            if (!screenName.isNullOrEmpty() && !action.isNullOrEmpty()) {
                // An empty string goes in as the screen name instead of screenName, so
                // buildVariables decides about common variables without knowing the resolved
                // screen.
                val map = buildVariables("", action, data)
                if (moreVariableMap != null && !moreVariableMap.isEmpty()) {
                    // putAll runs after buildVariables, so a caller-supplied dimension replaces
                    // any common or data-derived value under the same key.
                    map.putAll(moreVariableMap)
                }
                GoogleAnalyticsTracker.sendEvent(action, screenName, label, map)
            }
        }
    }

    @JvmStatic
    fun trackScreenAction(
        screenType: ScreenName,
        action: String,
        label: String? = null,
        data: Any? = null
    ) {
        if (DeviceUtils.isDemo) {
            return
        }
        // An identity check is enough for an enum constant. An unresolved screen sends nothing.
        if (screenType === ScreenName.UNKNOWN) {
            return
        }
        val screenName = screenType.screenName
        // Unlike trackAction, the real screen name is passed here, so an action on LOGIN_PAGE is
        // sent without the common variables.
        val map = buildVariables(screenName, action, data)
        GoogleAnalyticsTracker.sendEvent(action, screenName, label, map)
    }

    @JvmStatic
    fun sendVodIdForm() {
        if (!DeviceUtils.isDemo) {
            // Sends the vod id from AppService.serviceState as a single form value, and is skipped
            // in demo mode.
            AndroidCSA.sendFormValues(
                "vodidForm", "vodidForm",
                FormValue("vodid", "vodid", AppService.serviceState.auVodId, null)
            )
        }
    }

    /** trackScreen for a known screen, under the name the catalog grid calls. */
    @JvmStatic
    fun trackScreenView(screenType: ScreenName) = trackScreen(screenType)

    @JvmStatic
    fun trackScreen(
        screenType: ScreenName? = null,
        activity: Activity? = null,
        fragment: Fragment? = null,
        moreVariableMap: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
    ) {
        val screenName: String?
        screenName = screenType?.screenName ?: resolveScreenType(activity, fragment).screenName
        if (screenName.isNullOrEmpty()) {
            Logger.warn("AllLog", "Unrecognized screen $activity, $fragment")
            return
        }
        val map = buildScreenVariables(screenName, activity, fragment)
        if (moreVariableMap != null && !moreVariableMap.isEmpty()) {
            // Extra dimensions are merged last and overwrite any screen detail with the same key.
            map.putAll(moreVariableMap)
        }
        GoogleAnalyticsTracker.sendScreenView(screenName, map)
    }

    @JvmStatic
    fun buildItemGroupVariables(uiIndex: Int, item: Any?): Map<GoogleAnalyticsTracker.DimensionKey, Any?> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, Any?> = LinkedHashMap()
        // The position is always stored as an Integer, even when no id or name follows it.
        map[GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_POSITION] = Integer.valueOf(uiIndex)
        val titleAndId = ItemJoiner(item)
        // Ids and names are added only when ItemJoiner does not report the item incomplete, and
        // only for the listed types. Any other type gives a map that holds just the position.
        if (!titleAndId.isIncomplete) {
            if (item is Series || item is SeriesItem) {
                map[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] = titleAndId.getIds()
                map[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] = titleAndId.getNames()
            } else if (item is Video || item is Catalog || item is VideoV3) {
                map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] = titleAndId.getIds()
                map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = titleAndId.getNames()
            }
        }
        return map
    }

    @JvmStatic
    fun buildSeriesVariables(
        video: Video?,
        series: Series?,
        fromEpisode: Boolean
    ): Map<GoogleAnalyticsTracker.DimensionKey, Any?> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, Any?> = LinkedHashMap()
        if (series != null) {
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] = series.bundleId
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] =
                series.seriesName
        }
        // Item keys are written when there is no series, or when fromEpisode asks for both kinds.
        // Example: with a series and a video and fromEpisode false, only SERIES_ID and
        // SERIES_TITLE are set; with fromEpisode true, all four keys are set.
        if ((series == null || fromEpisode) && video != null) {
            // The item id here is taken from video.count.
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] = video.count
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = video.name
        }
        return map
    }

    @JvmStatic
    fun resolveScreenType(activity: Activity?, fragment: Fragment?): ScreenName {
        // The checks run in a fixed order and the first match wins. An open side menu overrides
        // even the player, login and subscription activities, and every activity check comes
        // before any fragment check.
        if (activity is SidebarActivityBase && activity.isSideMenuOpen) {
            return ScreenName.SIDE_BAR
        }
        if (activity is PlayerActivity) {
            // Inside the player, an open streaming-quality notification takes precedence over the
            // episode panel.
            return if (KKService.getDialogNotificationManager().isNotificationExists(R.id.notification_streaming_quality_selection)) {
                ScreenName.STREAMING_QUALITY
            } else if (activity.isEpisodePanelShown) {
                ScreenName.PLAY_SERIES
            } else {
                ScreenName.PLAY_ITEM
            }
        }
        if (activity is OpenIDSubscriptionActivity) {
            return ScreenName.SUBSCRIPTION_PAGE
        }
        if (activity is LoginPageActivity) {
            return ScreenName.LOGIN_PAGE
        }
        if (fragment != null) {
            val args = fragment.arguments
            val isHomeTab =
                fragment is FreemiumTabFragment || fragment is HomeTabFragment
            if (isHomeTab) {
                // Bundle.getInt returns 0 for a missing key, so a home tab whose arguments lack
                // tab_type resolves to UNLIMITED; only null arguments give UNKNOWN. Example:
                // tab_type 7 gives FREEMIUM, and tab_type 3 gives UNKNOWN.
                val tabType = if (fragment.arguments != null) fragment.arguments!!
                    .getInt("tab_type") else null
                return if (tabType != null) {
                    when (tabType) {
                        0 -> ScreenName.UNLIMITED
                        1 -> ScreenName.PPV
                        7 -> ScreenName.FREEMIUM
                        else -> ScreenName.UNKNOWN
                    }
                } else {
                    ScreenName.UNKNOWN
                }
            } else if (fragment is LiveVideoContainerDetailFragment ||
                fragment is VideoContainerDetailFragmentV2
            ) {
                // -1 marks an absent id. series_id is tested first, so arguments that carry both
                // ids resolve to SERIES_DETAIL, and arguments with neither id give UNKNOWN.
                val seriesId = if (args != null) args.getInt("series_id", -1) else -1
                val videoId = if (args != null) args.getInt("video_id", -1) else -1
                return if (seriesId != -1) {
                    ScreenName.SERIES_DETAIL
                } else if (videoId != -1) {
                    ScreenName.ITEM_DETAIL
                } else {
                    ScreenName.UNKNOWN
                }
            } else if (fragment is SeasonsDialogFragment) {
                return ScreenName.SERIES_DETAIL
            } else if (fragment is SettingsFragmentV2) {
                return ScreenName.SETTINGS
            } else if (fragment is MyPageFragment) {
                return ScreenName.MY_PAGE
            } else if (fragment is ContentListFragment || fragment is TabContentFragment
                || fragment is UrlContentListFragment
            ) {
                return ScreenName.MY_PAGE_ITEM_GROUP
            } else if (fragment is DownloadListFragment) {
                // A missing offline_mode flag or missing arguments count as the download queue.
                return if (args != null && args.getBoolean("offline_mode", false)) {
                    ScreenName.OFFLINE_MODE
                } else {
                    ScreenName.DOWNLOAD_QUEUE
                }
            } else if (fragment is FavoritePersonFragment) {
                return ScreenName.FAVORITE_PERSON
            } else if (fragment is ArtistDetailFragment) {
                return ScreenName.PERSON_DETAIL
            } else if (fragment is CatalogItemGridFragment) {
                // The same grid fragment reports GENRE_FILTER or GENRE_LIST depending on whether
                // its filter is enabled.
                return if (fragment.isFilterEnabled()) {
                    ScreenName.GENRE_FILTER
                } else {
                    ScreenName.GENRE_LIST
                }
            } else if (fragment is GenreFilterBottomSheet) {
                return ScreenName.GENRE_FILTER
            } else if (fragment is SeeMoreFragment) {
                // As with home tabs, a missing tab_type reads as 0 and falls to ITEM_GROUP. 2
                // gives FREE and 3 gives AU_SMARTPASS.
                val tabType = if (args != null) args.getInt("tab_type") else null
                if (tabType != null) {
                    when (tabType) {
                        2 -> return ScreenName.FREE
                        3 -> return ScreenName.AU_SMARTPASS
                        else -> return ScreenName.ITEM_GROUP
                    }
                } else {
                    return ScreenName.ITEM_GROUP
                }
            } else if (fragment is ContentGridFragment) {
                return ScreenName.ITEM_GROUP
            } else if (fragment is ExploreFragment) {
                return ScreenName.SEARCH
            }
        }
        // Reached for a null fragment, or for any fragment type not listed above.
        return ScreenName.UNKNOWN
    }

    @JvmStatic
    fun startCsa(activity: Activity) {
        // The collector URL comes from getBaseUrl, so the csa.collector.url system property also
        // redirects this start call.
        AndroidCSA.start(
            "YOUR_CSA_APP_ID", getBaseUrl(), activity, false, true
        )
    }

    @JvmStatic
    fun trackUserInfo() {
        // Delegates straight to trackUserInfoComplete, so calling it also consumes
        // pendingUserInfo.
        trackUserInfoComplete()
    }

    fun addUgServiceId(customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>) {
        // The key is filled only when absent, so a value already in the map is kept. All four
        // helpers called by addCommonVariables follow this rule.
        if (!customVariables.containsKey(GoogleAnalyticsTracker.DimensionKey.UG_SERVICE_ID)) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.UG_SERVICE_ID] =
                AppService.serviceState.auVodId
        }
    }

    fun addVideoType(
        action: String?,
        data: Any?,
        customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>
    ): Boolean {
        // Only the click_play_button action gets a video type. For any other action the map is
        // left as it is and false is returned.
        if ("click_play_button" == action) {
            if (data is Video) {
                // isLive marks a live video; a non-empty seriesIds makes it a series.
                val isLive = data.isLive
                val isSeries = data.seriesIds.isNotEmpty()
                customVariables[GoogleAnalyticsTracker.DimensionKey.VIDEO_TYPE] =
                    getVideoType(isLive, isSeries)
                // Returning true tells buildVariables that the value was used, so the raw value is
                // not also stored under its own key.
                return true
            } else if (data is VideoDetailData) {
                // A VideoDetailData gets series or single from getDetailType, then falls through
                // to return false.
                customVariables[GoogleAnalyticsTracker.DimensionKey.VIDEO_TYPE] =
                    getDetailType(data)
            }
        }
        return false
    }

    fun addVisitorStatus(customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>) {
        if (!customVariables.containsKey(GoogleAnalyticsTracker.DimensionKey.VISITOR_STATUS)) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_STATUS] =
                GoogleAnalyticsTracker.subscriptionStatus
        }
    }

    fun trackGlobalLogout() {
        // The debug value travels as data, so buildVariables stores it under RESERVE_FOR_DEBUG1
        // unless one of the custom-variable helpers claims it.
        val map = mapOf(
            GoogleAnalyticsTracker.DimensionKey.RESERVE_FOR_DEBUG1 to
                AppService.serviceState.debugReserve
        )
        trackScreenAction(
            ScreenName.GLOBAL_LOGOUT_DIALOG,
            "click_ok_button", null, map
        )
    }

    fun sendCxaEvent(
        screenName: String?,
        variableMap: Map<String, String>,
        appendVariableMap: Map<String, String>,
        eventType: String?
    ) {
        if (DeviceUtils.isDemo) return

        var tmpScreenName: String? = screenName
        // A null or empty screen name becomes unknown, so the URL always has a first field.
        if (tmpScreenName.isNullOrEmpty()) {
            tmpScreenName = "unknown"
        }
        val url: String = buildCxaUrl(tmpScreenName, variableMap, appendVariableMap)
        // The built URL is the event payload, and the three trailing arguments are always empty
        // strings here.
        AndroidCSA.sendButtonClickEvent(url, eventType, "", "", "")
        Logger.info("AllLog", "CXA sendButtonClickEvent: $url, $eventType")
    }

    fun sendCxaClick(
        screenName: String,
        variableMap: Map<String, String>,
        appendVariableMap: Map<String, String>
    ) {
        // sendCxaClick and sendCxaImpression differ only in the event type string they pass.
        sendCxaEvent(screenName, variableMap, appendVariableMap, "cxaclick")
    }

    fun sendCxaImpression(
        screenName: String,
        variableMap: Map<String, String>,
        appendVariableMap: Map<String, String>
    ) {
        sendCxaEvent(screenName, variableMap, appendVariableMap, "cxaimp")
    }

    fun trackLoginCheck() {
        // The map is passed as data, so each value goes through the per-key handling in
        // buildVariables and lands after the common variables, overriding them. ArrayMap(5) is
        // only a starting capacity, and six keys are stored.
        val customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = ArrayMap(5)
        customVariables[GoogleAnalyticsTracker.DimensionKey.LOGIN_STATUS] =
            GoogleAnalyticsTracker.loginStatus
        // VISITOR_STATUS and SUBSCRIPTION_STATUS both receive subscriptionStatus.
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_STATUS] =
            GoogleAnalyticsTracker.subscriptionStatus
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_AGE] =
            AppService.serviceState.visitorAge
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_SEX] =
            GoogleAnalyticsTracker.gender
        customVariables[GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS] =
            GoogleAnalyticsTracker.subscriptionStatus
        customVariables[GoogleAnalyticsTracker.DimensionKey.UG_SERVICE_ID] =
            GoogleAnalyticsTracker.auVodId
        val map = buildVariables(
            "", "login_check_complete",
            customVariables
        )
        // The login-status dimension name is used as the screen name. The final argument is a
        // literal true, where trackUserInfoComplete passes pendingUserInfo.
        GoogleAnalyticsTracker.sendEvent(
            "login_check_complete",
            GoogleAnalyticsTracker.DimensionKey.LOGIN_STATUS.dimensionName, null, map, true
        )
    }

    fun trackUserInfoComplete() {
        val customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = ArrayMap(5)
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_STATUS] =
            GoogleAnalyticsTracker.subscriptionStatus
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_AGE] =
            AppService.serviceState.visitorAge
        customVariables[GoogleAnalyticsTracker.DimensionKey.VISITOR_SEX] =
            GoogleAnalyticsTracker.gender
        val accountType = AppService.serviceState.accountType
        // The check reads accountType, while the value stored is gaAccountType.
        if (isKnownAccountType(accountType)) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.ACCOUNT_TYPE] =
                AppService.serviceState.gaAccountType
        }
        customVariables[GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS] =
            GoogleAnalyticsTracker.subscriptionStatus
        customVariables[GoogleAnalyticsTracker.DimensionKey.UG_SERVICE_ID] =
            GoogleAnalyticsTracker.auVodId
        val map = buildVariables(
            "", "user_info_complete",
            customVariables
        )
        // visitor_status takes the screen-name position of sendEvent.
        GoogleAnalyticsTracker.sendEvent(
            "user_info_complete",
            "visitor_status",
            null, map, pendingUserInfo
        )
        // The flag is cleared after every send, whatever its value was.
        pendingUserInfo = false
    }

    fun buildCxaUrl(
        screenName: String?, variableMap: Map<String, String>,
        appendVariableMap: Map<String, String>?
    ): String {
        val sb = StringBuilder()
        // The layout is the scheme, then the screen name, then fields, each separated by |||.
        sb.append(KVAppBase.getAppContext().getString(R.string.cxa_scheme) + "://")
        sb.append(screenName)
        sb.append("|||")
        // Only values are written, in the map's iteration order, and keys are ignored. A map with
        // a stable order is therefore needed for a stable field order.
        for (s in variableMap.keys) {
            sb.append(variableMap[s])
            sb.append("|||")
        }
        // Pad the custom variable part out to two slots
        for (i in 0..<2 - variableMap.size) {
            sb.append("|||")
        }
        sb.append(getPurchaseType())
        sb.append("|||")
        sb.append(Build.MODEL)
        sb.append(" Android ")
        sb.append(Build.VERSION.RELEASE)
        // Appended values follow the device field, each preceded by the separator, with no
        // padding.
        if (!appendVariableMap.isNullOrEmpty()) {
            for (s in appendVariableMap.keys) {
                sb.append("|||")
                sb.append(appendVariableMap[s])
            }
        }
        return sb.toString()
    }

    fun buildLiveVariables(
        tabType: Int,
        liveId: String,
        liveTitle: String
    ): Map<GoogleAnalyticsTracker.DimensionKey, String> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = LinkedHashMap()
        // TAB_NAME is whatever TabConfig.TabTypes.typeName returns for the tab type.
        map[GoogleAnalyticsTracker.DimensionKey.TAB_NAME] =
            TabConfig.TabTypes.typeName(tabType)
        map[GoogleAnalyticsTracker.DimensionKey.LIVE_ID] = liveId
        map[GoogleAnalyticsTracker.DimensionKey.LIVE_TITLE] = liveTitle
        return map
    }

    fun buildTabVariables(tabType: Int): Map<GoogleAnalyticsTracker.DimensionKey, String> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = LinkedHashMap()
        map[GoogleAnalyticsTracker.DimensionKey.TAB_NAME] =
            TabConfig.TabTypes.typeName(tabType)
        return map
    }

    fun buildArtistVariables(artist: Artist): Map<GoogleAnalyticsTracker.DimensionKey, String> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = LinkedHashMap()
        // The artist's id and name are stored under the ITEM keys, with the id as text.
        map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
            java.lang.String.valueOf(artist.getId())
        map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = artist.getName()
        return map
    }

    fun buildItemVariables(item: ContentItem): Map<GoogleAnalyticsTracker.DimensionKey, String> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = LinkedHashMap()
        // An item with id -1 and at least one series id is reported as a series, under its first
        // series id. An item with id -1 and no series ids still takes the item branch and records
        // -1 as ITEM_ID.
        if (item.id == -1
            && !item.seriesIds.isNullOrEmpty()
        ) {
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] =
                java.lang.String.valueOf(item.seriesIds.first())
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] = item.name
        } else {
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                java.lang.String.valueOf(item.id)
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = item.name
        }
        return map
    }

    fun buildItemAttributeVariables(
        itemAttribute: SelectionItem
    ): Map<GoogleAnalyticsTracker.DimensionKey, String> {
        val map: MutableMap<GoogleAnalyticsTracker.DimensionKey, String> = LinkedHashMap()
        // A SelectionItem that is neither a Series nor a Video gives an empty map.
        if (itemAttribute is Series) {
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] =
                java.lang.String.valueOf(itemAttribute.bundleId)
            map[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] = itemAttribute.getName()
        } else if (itemAttribute is Video) {
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                java.lang.String.valueOf(VideoDisplayUtils.getItemId(itemAttribute))
            map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = itemAttribute.name
        }
        return map
    }

    fun buildDefaultVariables(): Map<GoogleAnalyticsTracker.DimensionKey, String?> {
        // Returns a fixed map of three keys, with no presence checks. VISITOR_STATUS and
        // SUBSCRIPTION_STATUS share the same source.
        return mapOf(
            GoogleAnalyticsTracker.DimensionKey.ACCOUNT_TYPE to
                AppService.serviceState.gaAccountType,
            GoogleAnalyticsTracker.DimensionKey.VISITOR_STATUS to
                GoogleAnalyticsTracker.subscriptionStatus,
            GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS to
                GoogleAnalyticsTracker.subscriptionStatus
        )
    }

    fun getBaseUrl(): String {
        // The setting "csa.collector.url" points the collector at another host (this machine in
        // runs and tests). Else the master environment uses the production host; every other
        // environment uses the staging host.
        System.getProperty("csa.collector.url")?.let { return it }
        return if (DeviceUtils.isMasterEnvironment()) {
            "https://csa.example"
        } else {
            "https://stg-csa.example"
        }
    }

    fun buildVariables(
        screenName: String?, action: String?,
        data: Any?
    ): LinkedHashMap<GoogleAnalyticsTracker.DimensionKey, String> {
        val map = LinkedHashMap<GoogleAnalyticsTracker.DimensionKey, String>()
        // Common variables are skipped only when the passed screen name equals LOGIN_PAGE's. They
        // are written first, so data-derived values put in later overwrite them.
        if (!ScreenName.LOGIN_PAGE.screenName.contentEquals(screenName)) {
            addCommonVariables(map)
        }
        if (data == null) return map
        // Map data is read key by key. Any other non-null value is offered whole to
        // addCustomVariables, and its result is ignored.
        if (data is Map<*, *>) {
            val dataMap = data as Map<Any?, Any?>
            for (key in dataMap.keys) {
                // Keys that are not a DimensionKey are only logged and dropped, and null values
                // are skipped.
                if (key is GoogleAnalyticsTracker.DimensionKey) {
                    val dataValue = dataMap[key]
                    if (dataValue == null) continue
                    // Each value is first offered to the helpers. Only when none of them claims it
                    // is the value stored as its toString under its own key; for example, an
                    // unclaimed value 3 is stored as the text 3.
                    if (!addCustomVariables(action, dataValue, map)) {
                        map[key] = dataValue.toString()
                    }
                } else {
                    Logger.debug("LogHelper unrecognized key: $key")
                }
            }
        } else {
            addCustomVariables(action, data, map)
        }
        return map
    }

    fun buildScreenVariables(
        screenName: String?, activity: Activity?,
        fragment: Fragment?
    ): LinkedHashMap<GoogleAnalyticsTracker.DimensionKey, String?> {
        val map = LinkedHashMap<GoogleAnalyticsTracker.DimensionKey, String?>()
        // The screen name is mapped back to its enum. A null or unmatched name falls to the empty
        // else branch and returns an empty map.
        when (screenName?.let { ScreenName.findByScreenName(it) }) {
            ScreenName.PLAY_ITEM -> {
                // Player screens need a PlayerActivity. Any other activity, including null,
                // returns the map empty.
                if (activity !is PlayerActivity) return map
                map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                    activity.playerBundle.getInt("title_id", -1).toString()
                map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] =
                    activity.playerBundle.getString("video_name")
                map[GoogleAnalyticsTracker.DimensionKey.VIDEO_TYPE] =
                    getVideoType(activity.isLiveVideo, activity.hasSeriesId())
                map[GoogleAnalyticsTracker.DimensionKey.AUTOPLAY_NEXT_EPISODE] =
                    if (SettingsPrefs.getInstance().isAutoplayNextEpisode) "enable" else "disable"
                // For a live video, the same id and name are also copied into the LIVE keys.
                if (activity.isLiveVideo) {
                    map[GoogleAnalyticsTracker.DimensionKey.LIVE_ID] =
                        activity.playerBundle.getInt("title_id", -1).toString()
                    map[GoogleAnalyticsTracker.DimensionKey.LIVE_TITLE] =
                        activity.playerBundle.getString("video_name")
                }
            }

            ScreenName.PLAY_SERIES -> {
                if (activity !is PlayerActivity) return map
                map[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] =
                    activity.currentSeries?.bundleId.toString()
                map[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] =
                    activity.currentSeries?.name
            }

            ScreenName.GENRE_LIST -> {
                // When the arguments lack title, GENRE_TITLE is stored as null, which the map's
                // nullable value type allows.
                val args = fragment?.arguments
                if (args != null) {
                    map[GoogleAnalyticsTracker.DimensionKey.GENRE_TITLE] =
                        args.getString("title")
                }
            }

            ScreenName.ITEM_DETAIL -> {
                // Only the live detail fragment adds anything. VideoContainerDetailFragmentV2, or
                // a null currentVideo, leaves the map empty.
                if (fragment is LiveVideoContainerDetailFragment) {
                    val video = fragment.currentVideo()
                    if (video != null) {
                        val count: String = video.titleId.toString()
                        map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] = count
                        val name: String? = fragment.getTitle()
                        map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = name
                        // Live detail reports the same id and name under both the ITEM and LIVE
                        // keys.
                        map[GoogleAnalyticsTracker.DimensionKey.LIVE_ID] = count
                        map[GoogleAnalyticsTracker.DimensionKey.LIVE_TITLE] = name
                    }
                }
            }

            ScreenName.PERSON_DETAIL -> {
                if (fragment is ArtistDetailFragment) {
                    val args = fragment.arguments
                    if (args != null) {
                        val artistName = args.getString("artist_name")
                        // Unlike GENRE_LIST, a missing artist name adds no key.
                        if (artistName != null) {
                            map[GoogleAnalyticsTracker.DimensionKey.ARTIST_NAME] = artistName
                        }
                    }
                }
            }

            ScreenName.MY_PAGE_ITEM_GROUP -> {
                val args = fragment?.arguments
                if (args != null) {
                    map[GoogleAnalyticsTracker.DimensionKey.MY_PAGE_GROUP_TITLE] =
                        args.getString("title")
                }
            }

            ScreenName.PLAYER_RELATED_ITEMS_POPUP -> {
                if (activity !is PlayerActivity) return map
                map[GoogleAnalyticsTracker.DimensionKey.SCREEN_ORIENTATION] =
                    activity.orientationHelper?.label
            }

            ScreenName.PLAYER_ITEM_DETAIL_VIEW -> {
                if (activity !is PlayerActivity) return map
                // The id and name come from the playback tracker's state. With no tracker or no
                // state, nothing is added.
                val v = activity.playbackTracker?.playbackState
                if (v != null) {
                    map[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                        v.contentId.toString()
                    map[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] =
                        v.title.get()
                }
            }

            ScreenName.ITEM_GROUP -> {
                var groupTitle: String? = null
                val args = fragment?.arguments
                if (args != null) {
                    groupTitle = args.getString("title")
                }
                // An empty or missing title adds no ITEM_GROUP_TITLE key.
                if (!groupTitle.isNullOrEmpty()) {
                    map[GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_TITLE] = groupTitle
                }
            }

            else -> {}
        }
        return map
    }

    fun getPurchaseType(): String {
        // The checks run in the order 1, 4, 2, and the first entry found decides. When none is
        // found, the result is free.
        if (AppService.hasForegroundEntry(1)) {
            return "unlimited"
        } else if (AppService.hasForegroundEntry(4)) {
            return "iap"
        } else if (AppService.hasForegroundEntry(2)) {
            return "smartpass"
        }
        return "free"
    }

    fun getDetailType(detailData: VideoDetailData): String {
        return if (detailData.isSeries) "series" else "single"
    }

    fun getVideoType(isLive: Boolean, isSeries: Boolean): String {
        // Live outranks series, so getVideoType(true, true) returns live.
        return if (isLive) "live"
        else if (isSeries) "series"
        else "single"
    }

    fun isKnownAccountType(accountType: String?): Boolean {
        // Matching is exact and case-sensitive, and null matches nothing.
        return "au" == accountType
                || "wow" == accountType
                || "idp:google" == accountType
                || "idp:telasa" == accountType
                || "telasa_id_uq" == accountType
                || "telasa_id_amazoniap" == accountType
    }

    fun sendLoginCheck() {
        // Thin alias for trackLoginCheck.
        trackLoginCheck()
    }

    fun addAccountType(customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>) {
        if (!customVariables.containsKey(GoogleAnalyticsTracker.DimensionKey.ACCOUNT_TYPE)) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.ACCOUNT_TYPE] =
                AppService.serviceState.gaAccountType
        }
    }

    fun addCustomVariables(
        action: String?,
        data: Any?,
        customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>
    ): Boolean {
        // The non-short-circuit or runs all three helpers every time, so each can add its keys.
        // The result is true if any of them returned true.
        var ret = false
        ret = ret or this.addItemVariables(action, data, customVariables)
        // addLiveVariables runs after addItemVariables, so for a played LiveVideo its LIVE_ID from
        // getCount replaces the one addItemVariables took from ItemJoiner.
        ret = ret or this.addLiveVariables(action, data, customVariables)
        return ret or this.addVideoType(action, data, customVariables)
    }

    fun addLiveVariables(
        action: String?,
        data: Any?,
        customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>
    ): Boolean {
        // Both conditions must hold: the action is click_play_button and the data is a LiveVideo.
        if ("click_play_button" == action) if (data is LiveVideo) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.LIVE_ID] =
                data.getCount().toString()
            customVariables[GoogleAnalyticsTracker.DimensionKey.LIVE_TITLE] =
                data.name
            return true
        }
        return false
    }

    fun addCommonVariables(customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>) {
        // Sets at most four keys: UG_SERVICE_ID, ACCOUNT_TYPE, VISITOR_STATUS and
        // SUBSCRIPTION_STATUS. Each one is left alone if the map already has it.
        addUgServiceId(customVariables)
        addAccountType(customVariables)
        addVisitorStatus(customVariables)
        addSubscriptionStatus(customVariables)
    }

    fun addSubscriptionStatus(customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>) {
        if (!customVariables.containsKey(GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS)) {
            customVariables[GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS] =
                GoogleAnalyticsTracker.subscriptionStatus
        }
    }

    fun addItemVariables(
        action: String?,
        data: Any?,
        customVariables: MutableMap<GoogleAnalyticsTracker.DimensionKey, String>
    ): Boolean {
        val info = ItemJoiner(data)
        // Incomplete data claims nothing, so buildVariables falls back to storing the raw value.
        if (info.isIncomplete) {
            return false
        }
        // For click_group_item, the data type chooses between the SERIES and ITEM keys. Any other
        // action always writes the ITEM keys, plus the LIVE keys for a LiveVideo.
        if ("click_group_item" == action) {
            if (data is Series) {
                customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] = info.getIds()
                customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] =
                    info.getNames()
            } else if (data is Video) {
                customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] = info.getIds()
                customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] =
                    info.getNames()
            } else if (data is ContentItem) {
                // A ContentItem with id -1 is reported as a series here, whatever its seriesIds
                // hold.
                if (data.id == -1) {
                    customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] =
                        info.getIds()
                    customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] =
                        info.getNames()
                } else {
                    customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                        info.getIds()
                    customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] =
                        info.getNames()
                }
            } else if (data is SeriesItem) {
                // SeriesItem and VideoV3 take their id and name from their own fields, not from
                // ItemJoiner.
                customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_ID] =
                    data.count.toString()
                customVariables[GoogleAnalyticsTracker.DimensionKey.SERIES_TITLE] =
                    data.name
            } else if (data is VideoV3) {
                customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] =
                    data.id.toString()
                customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] =
                    data.name
            }
        } else {
            // For any action other than click_group_item, the ITEM keys are set for all data that
            // ItemJoiner does not report incomplete, series types included.
            customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_ID] = info.getIds()
            customVariables[GoogleAnalyticsTracker.DimensionKey.ITEM_NAME] = info.getNames()
            if (data is LiveVideo) {
                customVariables[GoogleAnalyticsTracker.DimensionKey.LIVE_ID] = info.getIds()
                customVariables[GoogleAnalyticsTracker.DimensionKey.LIVE_TITLE] =
                    info.getNames()
            }
        }
        // Returns true even for click_group_item when the data matched none of the listed types,
        // so the caller then skips storing the raw value.
        return true
    }
}
