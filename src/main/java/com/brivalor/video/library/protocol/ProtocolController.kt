/*
 * Turns an incoming protocol URI or universal link into in-app navigation. At construction it
 * reads the activity's intent data and picks a HostProtocolHandler, which takes the action from
 * the URI host, or a PathProtocolHandler, which takes it from the URL path. It also registers
 * itself as a lifecycle observer. startNavigate then dispatches the handler's action to an open or
 * fetch method; some go through network callbacks that call back into this controller. Each screen
 * start ends in finishIfNavigating, which closes the source activity only after
 * startNavigate(true) and before onDestroy.
 */
package com.brivalor.video.library.protocol

import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import clicklisteners.ArtistClickListener
import clicklisteners.DownloadListClickListener
import clicklisteners.PlaybackListener
import ui.item.CompletionCallback
import ui.item.IntentHandler
import clicklisteners.VideoClickListener
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video
import app.cooperation.IntentExtras
import app.video.detail.Section
import extensions.isAlive
import app.raltenia.playback.Logger
import app.repository.DataRepository
import api.request.BaseVideoRequest
import api.request.ItemDetailRequest
import screen.ScreenName
import app.di2.AppService
import app.util.DeviceUtils

/**
 * The activity passed in must be an AppCompatActivity, because init casts it and the cast throws
 * otherwise.
 */
class ProtocolController(
    activity: Activity
) : DefaultLifecycleObserver {

    /**
     * Resolves one URI to an action type and a path value, both defined by subclasses; dispatch
     * maps them onto controller calls.
     */
    abstract class ProtocolHandler {

        companion object {

            // Action types resolved from a protocol URI
            const val ITEM = 0
            const val VIDEO = 1
            const val SERIES = 2
            const val PLAY = 3
            const val PLAY_ITEM = 4

            const val TAB = 5
            const val ARTIST = 6
            const val DOWNLOAD_LIST = 7
            const val LIVE = 8
            const val TELASA_ID_LOGIN = 9

            const val ITEM_GROUP = 10
            const val COLLECTION = 11
            const val GENRE = 12
            const val SYSTEM_SETTING = 13

            const val UNKNOWN = -1
        }

        protected var controller: ProtocolController
        protected var uri: Uri? = null

        constructor(protocolControllerBase: ProtocolController, uri: Uri?) {
            this.controller = protocolControllerBase
            this.uri = uri
        }

        /**
         * Raw text taken from the URI for the action, such as the id segment or a tab name.
         */
        protected abstract val pathValue: String

        protected abstract val actionType: Int

        /**
         * The path value as a number, or -1 when it is empty or not an integer.
         */
        val actionId: Int
            get() = parseId(pathValue)

        /**
         * Parses the id once, then calls the controller method for the action type. TAB and GENRE
         * use the raw path value instead of the id, and DOWNLOAD_LIST and SYSTEM_SETTING use
         * neither.
         */
        fun dispatch() {
            val id = actionId
            when (actionType) {
                ITEM -> controller.fetchAndOpenItem(id)

                VIDEO -> controller.loadVideoForSeries(id)

                SERIES -> controller.openSeriesById(id)

                PLAY -> controller.loadVideoById(id)

                PLAY_ITEM -> controller.fetchAndOpenSeries(id)

                TAB -> controller.openTab(pathValue, null)

                LIVE -> controller.openAfterDelay(id)

                ARTIST -> controller.openArtist(id)

                DOWNLOAD_LIST -> controller.openDownloadList()

                TELASA_ID_LOGIN -> {
                    // A null URI, or one without a user_id parameter, gives an empty user id.
                    val userId = uri?.toString()?.let { extractUserId(it) } ?: ""
                    Logger.debug(TAG, "TELASA_ID_LOGIN: $userId")
                    controller.loginWithUserId(userId)
                }

                ITEM_GROUP -> {
                    Logger.debug(TAG, "ITEM_GROUP: $pathValue")
                    controller.openCollectionOrGroup(false, id)
                }

                COLLECTION -> {
                    Logger.debug(TAG, "COLLECTION: $pathValue")
                    controller.openCollectionOrGroup(true, id)
                }

                GENRE -> {
                    Logger.debug(TAG, "GENRE: $pathValue")
                    // The genre segment is passed as text, so a URI with host genres and last
                    // segment 7 opens the explore tab with genreId 7.
                    controller.openTab("explore", pathValue)
                }

                SYSTEM_SETTING -> {
                    val intent: Intent
                    // From API 26 the public notification settings action and EXTRA_APP_PACKAGE
                    // are used. Older versions get the same action string with app_package and
                    // app_uid extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(
                            Settings.EXTRA_APP_PACKAGE,
                            KVAppBase.getAppContext().applicationInfo.packageName
                        )
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        intent = Intent()
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", KVAppBase.getAppContext().applicationInfo.packageName)
                        intent.putExtra("app_uid", KVAppBase.getAppContext().applicationInfo.uid)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ContextCompat.startActivity(KVAppBase.getAppContext(), intent, null)
                }

                // An unrecognised host or path opens the main screen.
                UNKNOWN -> controller.openMainActivity()

                else -> {}
            }
        }

        /**
         * Returns -1 for null and for text that does not parse as an Int, such as an empty string,
         * letters or a number beyond Int range. The parse failure is logged.
         */
        protected fun parseId(value: String?): Int {
            var id = -1
            try {
                if (value != null) {
                    id = value.toInt()
                }
            } catch (e: NumberFormatException) {
                Logger.error(TAG, "exception " + e.message)
            }

            return id
        }

        /**
         * Takes the text after the last '?', splits it on '&' and returns what follows the last
         * '=' of the first user_id pair. For example, ...?a=1&user_id=42 gives 42, and no such
         * pair gives null.
         */
        private fun extractUserId(url: String): String? {
            val path = url.split("?").last()
            val paramList = path.split("&")
            val useIdIndex = paramList.find {
                it.startsWith("user_id=")
            }

            return if (useIdIndex != null) {
                val info = useIdIndex.split("=")
                info.last()
            } else {
                null
            }
        }
    }

    /**
     * Handles protocol URIs, where the host names the action and the last path segment carries the
     * id.
     */
    class HostProtocolHandler(protocolControllerBase: ProtocolController, uri: Uri?) :
        ProtocolHandler(protocolControllerBase, uri) {

        /**
         * For a URI with host video and path /123 this is 123; no URI or no path gives an empty
         * string.
         */
        override val pathValue: String
            get() = uri?.lastPathSegment ?: ""

        override val actionType: Int
            get() {
                // A null host, or a host not in the list, yields UNKNOWN.
                uri?.host?.let {
                    return when (it) {
                        "item" -> ITEM
                        "video" -> VIDEO
                        "series" -> SERIES
                        "playback" -> PLAY
                        "playback_item" -> PLAY_ITEM

                        "tab" -> TAB
                        "artist" -> ARTIST
                        "item-groups" -> ITEM_GROUP
                        "collections" -> COLLECTION
                        "genres" -> GENRE
                        "live" -> LIVE
                        "login_page" -> TELASA_ID_LOGIN
                        "download_list" -> DOWNLOAD_LIST
                        "system_setting" -> SYSTEM_SETTING
                        else -> UNKNOWN
                    }
                }
                return UNKNOWN
            }
    }

    /**
     * Handles universal links. The action is inferred from which known URL prefix occurs in the
     * full link and whether the query holds playback=true.
     */
    class PathProtocolHandler(
        protocolControllerBase: ProtocolController, uri: Uri?
    ) : ProtocolHandler(protocolControllerBase, uri) {

        companion object {

            /**
             * These full URLs are built once, when the companion is first used, from the
             * configured universal link host.
             */
            val ITEM_VIEW_PATH = buildFullUrl("/item/view")

            val VIDEOS_PATH = buildFullUrl("/videos")
            val UNLIMITED_VIDEOS_PATH = buildFullUrl("/unlimited/videos")
            val PPV_VIDEOS_PATH = buildFullUrl("/ppv/videos")
            val FREEMIUM_VIDEOS_PATH = buildFullUrl("/freemium/videos")

            val SERIES_PATH = buildFullUrl("/series")
            val UNLIMITED_SERIES_PATH = buildFullUrl("/unlimited/series")
            val PPV_SERIES_PATH = buildFullUrl("/ppv/series")
            val FREEMIUM_SERIES_PATH = buildFullUrl("/freemium/series")

            val UNLIMITED_PATH = buildFullUrl("/unlimited")
            val PPV_PATH = buildFullUrl("/ppv")
            val FREEMIUM_PATH = buildFullUrl("/freemium")

            val ARTISTS_PATH = buildFullUrl("/artists")

            private fun buildFullUrl(concatStr: String): String {
                return "https://" + config.universalLinkHost + concatStr
            }
        }

        /**
         * Picks the id or tab text by action type. Any query text left in a segment is stripped
         * with replace.
         */
        override val pathValue: String
            get() {
                val segments = pathSegments
                val query = uri?.query ?: ""
                return when (actionType) {
                    ITEM,
                    VIDEO,
                    SERIES,
                    ARTIST -> uri?.lastPathSegment ?: ""

                    // For /item/view/34 the segments are item, view and 34, so the third one, 34,
                    // is used; fewer than three segments give an empty string.
                    PLAY_ITEM -> {
                        if (segments.size > 2) {
                            segments[2].replace(query, "")
                        } else {
                            ""
                        }
                    }

                    // For example, "/videos/123" or "/unlimited/videos/123" gives the last segment "123".
                    PLAY -> {
                        if (segments.size > 1) {
                            segments.last().replace(query, "")
                        } else {
                            ""
                        }
                    }

                    // For /unlimited the first segment, unlimited, becomes the tab name.
                    TAB -> {
                        if (segments.isNotEmpty()) {
                            segments[0]
                        } else {
                            ""
                        }
                    }
                    else -> ""
                }
            }

        private val pathSegments: List<String>
            get() = uri?.pathSegments ?: ArrayList()

        /**
         * Checks run in order and the first match wins. The video and series prefixes come before
         * the bare unlimited, ppv and freemium prefixes, because a link such as
         * /unlimited/videos/12 also contains /unlimited and would otherwise become TAB.
         */
        override val actionType: Int
            get() {
                uri?.let {
                    val url = it.toString()
                    val query = it.query ?: ""

                    fun contains(path: String): Boolean {
                        return url.contains(path)
                    }

                    return when {
                        // playback=true is matched anywhere in the query text, so the same item
                        // link either plays or opens detail.
                        contains(ITEM_VIEW_PATH) -> {
                            return if (query.contains("playback=true")) {
                                PLAY_ITEM
                            } else {
                                ITEM
                            }
                        }

                        contains(VIDEOS_PATH)
                                || contains(UNLIMITED_VIDEOS_PATH)
                                || contains(PPV_VIDEOS_PATH)
                                || contains(FREEMIUM_VIDEOS_PATH) -> {
                            return if (query.contains("playback=true")) {
                                PLAY
                            } else {
                                VIDEO
                            }
                        }

                        contains(SERIES_PATH)
                                || contains(UNLIMITED_SERIES_PATH)
                                || contains(PPV_SERIES_PATH)
                                || contains(FREEMIUM_SERIES_PATH) -> SERIES

                        contains(UNLIMITED_PATH)
                                || contains(PPV_PATH)
                                || contains(FREEMIUM_PATH) -> TAB

                        contains(ARTISTS_PATH) -> ARTIST

                        else -> UNKNOWN
                    }
                } ?: kotlin.run {
                    // A null URI yields UNKNOWN.
                    return UNKNOWN
                }
            }
    }

    /**
     * Set once in init; it is null when the URI is neither a protocol URI nor a universal link.
     */
    private var protocolHandler: ProtocolHandler? = null
    /**
     * Set by startNavigate; finishIfNavigating closes the activity only when it is true.
     */
    private var navigating = false
    /**
     * Set in onDestroy so later callbacks do not finish an activity that is already destroyed.
     */
    private var destroyed = false
    /**
     * Error status from a failed item fetch; launchDetailFlow passes it to the detail intent as
     * APIErrorCode.
     */
    var apiErrorCode = 0
    /**
     * Value of the from query parameter of a protocol intent, otherwise empty; isStarFrom compares
     * it to star.
     */
    @JvmField
    var from = ""

    var activity: AppCompatActivity? = null
    var uri: Uri? = null
    /**
     * Read from the tutorial query parameter and passed to detail intents as
     * HasWatchLaterTutorial.
     */
    private var watchLaterTutorial = false

    /**
     * The order matters. uri must be read before initProtocolHandler and the isProtocolIntent
     * check, and registering as an observer lets onDestroy set destroyed.
     */
    init {
        this.activity = activity as AppCompatActivity
        uri = this.activity?.intent?.data

        initProtocolHandler()

        this.activity?.lifecycle?.addObserver(this)

        if (isProtocolIntent) {
            // parseBoolean gives true only for the text true in any letter case, and false for a
            // missing parameter.
            watchLaterTutorial =
                java.lang.Boolean.parseBoolean(uri?.getQueryParameter("tutorial"))
            from = uri?.getQueryParameter("from") ?: ""
        }
    }

    companion object {
        val TAG: String = ProtocolController::class.java.simpleName


        /**
         * Its getters read string resources on every access.
         */
        private var config: ProtocolConfig = ProtocolConfig()

        /**
         * True only when the extras hold is_notification set to true; missing extras give false.
         */
        fun isNotificationIntent(intent: Intent): Boolean {
            return intent.extras?.getBoolean("is_notification", false) == true
        }

        /**
         * True for a link opened from outside (a VIEW intent) whose URI is a protocol URI or a
         * universal link; such an intent goes through Bootstrap first.
         */
        @JvmStatic
        fun isProtocolIntent(intent: Intent?): Boolean {
            val uri = intent?.data ?: return false
            return Intent.ACTION_VIEW == intent.action &&
                (isProtocolUrl(uri.toString()) || uri.host?.contains(config.universalLinkHost) == true)
        }

        /**
         * Matches the URL by prefix against the product string resource. An empty URL is never a
         * protocol URL.
         */
        @JvmStatic
        fun isProtocolUrl(url: String): Boolean {
            return url.isNotEmpty() && url.startsWith(config.productName)
        }
    }

    /**
     * A protocol URI is tested first, so a URI that matches both kinds is handled by host.
     */
    private fun initProtocolHandler() {
        protocolHandler = when {
            isProtocolUri(uri) -> HostProtocolHandler(this, uri)
            isUniversalLink(uri) -> PathProtocolHandler(this, uri)
            else -> null
        }
    }

    /**
     * Uses contains, so any host that includes the configured host string, such as a subdomain,
     * counts.
     */
    private fun isUniversalLink(uri: Uri?): Boolean {
        return uri?.host?.contains(config.universalLinkHost) == true
    }

    /**
     * Unlike the static isProtocolIntent, this checks only the URI and not the intent action.
     */
    private val isProtocolIntent: Boolean
        get() = isUniversalLink(uri) || isProtocolUri(uri)

    fun hasHandler(): Boolean {
        return protocolHandler != null
    }

    /**
     * Returns true only for a PLAYVIDEO intent whose auOneId extra is non-empty and equals the
     * given value. A PLAYVIDEO intent with extras but a different or missing value shows the
     * wrong-id toast and returns false.
     */
    fun checkAuOneAId(auOneAId: String): Boolean {
        val intent = activity?.intent
        var hasAuOneId = false
        if ("com.brivalor.video.action.PLAYVIDEO" == intent?.action) {
            val extras = intent?.extras

            if (extras != null) {
                val param = extras.getString(IntentExtras.auOneId)
                hasAuOneId = !TextUtils.isEmpty(param) && param == auOneAId
                if (!hasAuOneId) {
                    showWrongAuId()
                }
            }
        }

        return hasAuOneId
    }

    fun showWrongAuId() {
        activity?.let {
            DeviceUtils.showToast(
                it, it.getString(R.string.protocol_wrong_au_id), Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Sends the KEY_PROTOCOL event key with a null payload to the teleportation listener.
     */
    fun consumeProtocolKey() {
        AppService.notifyTeleportationListener(ProtocolHub.EventKey.KEY_PROTOCOL.key, null, TAG)
    }

    /**
     * Records the open only for intents marked as notifications, using the notification title or
     * an empty one.
     */
    private fun trackNotification(intent: Intent) {
        if (isNotificationIntent(intent)) {
            AnalyticsTracker.trackScreenAction(
                ScreenName.NOTIFICATION,
                "open_notification",
                getNotificationTitle(intent)
            )
        }
    }

    /**
     * Returns without doing anything when the activity is gone.
     */
    fun openVideo(video: Video?) {
        val activity = activity ?: return
        val listener = VideoClickListener(activity, video, -1)
        launchDetailFlow(listener)
    }

    /**
     * Every detail intent started here gets an empty protocol_extra bundle, the tutorial flag and
     * the current apiErrorCode.
     */
    private fun launchDetailFlow(listener: VideoClickListener) {
        listener.setIntentCallback { intent: Intent ->
            intent.putExtra("protocol_extra", Bundle())
            intent.putExtra("HasWatchLaterTutorial", watchLaterTutorial)
            intent.putExtra("APIErrorCode", apiErrorCode)
        }
        listener.onClick(null)
        listener.setCompletionCallback { finishIfNavigating() }
    }

    /**
     * The artist is built with only its id set before the listener opens it.
     */
    fun openArtist(value: Int) {
        val activity = activity
        if (activity == null) {
            return
        }

        val listener: ArtistClickListener = try {
            val artist = Artist()
            artist.id = value

            ArtistClickListener(activity, artist)
        } catch (e: NumberFormatException) {
            ArtistClickListener(activity, value.toString())
        }

        listener.setIntentCallback { intent: Intent -> intent.putExtra("protocol_extra", Bundle()) }
        listener.setCompletionCallback { finishIfNavigating() }
        listener.onClick(null)
    }

    @VisibleForTesting
    fun openCollectionOrGroup(isCollectionOpen: Boolean, id: Int) {

        // For example, id 42 gives the API host followed by v4/collections/42, or
        // v4/item_groups/42 for a group. Both are shown as a COLLECTION section.
        val url: String = if (isCollectionOpen) {
            ApiInfo.getHost() + "v4/collections/" + id
        } else {
            ApiInfo.getHost() + "v4/item_groups/" + id
        }

        // The section is shown only while the activity is alive, but the finish below is requested
        // either way.
        activity?.let {
            if (it.isAlive()) {
                FragmentNavigator.showLineGroupLive(
                    it, 5, Section.ItemAttributesSection(
                        emptyList(),
                        "",
                        "",
                        0,
                        url,
                        -1,
                        SectionType.COLLECTION
                    )
                )
            }
        }

        // The finish is requested after the section is shown.
        finishIfNavigating()
    }

    /**
     * When the activity is null nothing happens, not even the finish.
     */
    @VisibleForTesting
    fun openDownloadList() {
        activity?.let {
            val listener = DownloadListClickListener(it)
            listener.onClick(null)
            finishIfNavigating()
        }
    }

    /**
     * Loads the item by id and lets ItemFetchCallback choose live, series or video detail.
     */
    @VisibleForTesting
    fun fetchAndOpenItem(id: Int) {
        val task = createFetchTask(id)
        task.setListener(ItemFetchCallback(task, this))
        task.start()
    }

    /**
     * Posts to the main looper with a 500 ms delay and checks the activity again when the post
     * runs, since it may have been finished in the meantime. A fresh Intent has no extras, so null
     * is passed.
     */
    fun openAfterDelay(videoId: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            activity?.let {
                if (it.isAlive()) {
                    FragmentNavigator.showLiveVideoDetail(it, -1, videoId, -1, Intent().extras, false)
                }
            }
        }, 500)
    }

    /**
     * Entry point after construction. navigating is set first so that every later
     * finishIfNavigating call sees it.
     */
    fun startNavigate(navigate: Boolean) {
        Logger.debug(TAG, "startNavigate(), intent action: " + activity?.intent)

        navigating = navigate
        DeviceUtils.logUserInfo()

        consumeProtocolKey()

        // The handler is dispatched only when checkAuOneAId returns false, so a PLAYVIDEO intent
        // whose auOneId matches the channel id skips dispatch.
        if (hasHandler()) {
            val auOneId = AppService.serviceState.channelId
            if (!checkAuOneAId(auOneId)) {
                protocolHandler?.dispatch()
            }
        } else {
            // Without a handler the main screen opens and notification tracking is skipped.
            openMainActivity()
            return
        }

        activity?.let { trackNotification(it.intent) }
    }

    /**
     * Works like fetchAndOpenItem, but SeriesFetchCallback goes to playback and retries through
     * fetchAndOpenItem on an error status.
     */
    private fun fetchAndOpenSeries(id: Int) {
        val task = createFetchTask(id)
        task.setListener(SeriesFetchCallback(task, this, id))
        task.start()
    }

    /**
     * Both item fetches use the v2 versioned URL with the item id.
     */
    private fun createFetchTask(id: Int): ItemDetailRequest {
        return ItemDetailRequest(BaseVideoRequest.urlResolver.buildVersionedUrl("v2"), id)
    }

    /**
     * Runs only when the activity is a MainActivity that is still alive.
     */
    fun loginWithUserId(userId: String) {
        (activity as? MainActivity)?.let {
            if (it.isAlive()) {
                it.loadUser(userId)
            }
        }
    }

    /**
     * A live video before its publish start, after its publish end or with an end time opens the
     * detail screen. Otherwise playback starts without the batch query.
     */
    fun openLiveVideo(video: LiveVideo) {
        if (video.isBeforePublishStart()
            || video.isPublishEnded()
            || video.hasEndedAt()
        ) {
            openVideo(video)
        } else {
            showSeriesPicker(video, false)
        }
    }

    /**
     * Fetches the video by batch query; VideoBatchCallback then starts playback or opens the
     * detail screen.
     */
    @VisibleForTesting
    fun loadVideoById(videoId: Int) {
        val call = DataRepository.getInstance().getBatchQuery4(videoId)
        call.enqueue(VideoBatchCallback(videoId, this))
    }

    /**
     * Starts playback for the video in its first series, or in -1 when it has none. Each of the
     * three failure callbacks opens the detail screen instead, and the activity is finished once
     * playback starts.
     */
    fun showSeriesPicker(video: Video, useBatch: Boolean) {

        val activity = activity ?: return
        val listener = PlaybackListener(
            activity,
            video,
            if (video.seriesIds.isNotEmpty()) video.seriesIds[0] else -1,
            -1,
            false
        )

        listener.intentDecorator = IntentHandler { intent: Intent ->
            intent.putExtra("protocol_extra", Bundle())
        }
        listener.callback = object : PlaybackListener.PlaybackCallback {

            override fun onPlaybackError(code: Int) {
                openVideo(video)
            }

            override fun onPlaybackFailed() {
                openVideo(video)
            }

            override fun onIpLocationNotAllowed() {
                openVideo(video)
            }
        }

        listener.onStartedListener = CompletionCallback { finishIfNavigating() }
        listener.useBatchQuery = useBatch
        listener.onClick(null)
    }

    /**
     * Opens series detail with video id -1. Unlike launchDetailFlow, it does not add APIErrorCode.
     */
    @VisibleForTesting
    fun openSeriesById(seriesId: Int) {
        val activity = activity
        if (activity == null) {
            return
        }
        val listener = VideoClickListener(activity, -1, seriesId, -1)
        listener.setIntentCallback { intent: Intent ->
            intent.putExtra("protocol_extra", Bundle())
            intent.putExtra("HasWatchLaterTutorial", watchLaterTutorial)
        }
        listener.onClick(null)
        listener.setCompletionCallback { finishIfNavigating() }
    }

    /**
     * The genre id is added only when given. Inside run, it refers to the activity, because run
     * passes no argument; genreId?.let shadows it only within its own block.
     */
    @VisibleForTesting
    fun openTab(tabName: String, genreId: String?) {
        if (!hasHandler()) return

        activity?.let {
            val intent = Intent(it, MainActivity::class.java)

            Bundle().run {
                putString("tab_name", tabName)
                genreId?.let {
                    putString("genreId", it)
                }
                intent.putExtra("protocol_extra", this)

                it.startActivity(intent)

                finishIfNavigating()
            }
        }
    }

    /**
     * The finish is requested first, and MainActivity is started only when KVAppBase reports
     * exactly one activity.
     */
    @VisibleForTesting
    fun openMainActivity() {
        finishIfNavigating()

        if (KVAppBase.getActivityCount() == 1) {
            val context = activity
            if (context != null) {
                context.startActivity(Intent(context, MainActivity::class.java))
                finishIfNavigating()
            }
        }
    }

    /**
     * Either id may be -1, which the fallbacks pass when the series or video is unknown.
     */
    fun openSeriesVideo(seriesId: Int, videoId: Int) {
        val activity = activity ?: return
        val listener = VideoClickListener(activity, videoId, seriesId, -1)
        launchDetailFlow(listener)
    }

    /**
     * Fetches the video by batch query so SeriesBatchCallback can look up its first series before
     * opening detail.
     */
    private fun loadVideoForSeries(videoId: Int) {
        val call = DataRepository.getInstance().getBatchQuery4(videoId)
        call.enqueue(SeriesBatchCallback(videoId, this))
    }

    /**
     * Opens the detail flow with both ids set to -1; any stored apiErrorCode goes with it.
     */
    fun openFallback() {
        openSeriesVideo(-1, -1)
    }

    /* Lifecycle */
    override fun onDestroy(owner: LifecycleOwner) {
        destroyed = true
    }

    /**
     * Shared last step of every open path. It does nothing unless startNavigate(true) ran and
     * onDestroy has not.
     */
    private fun finishIfNavigating() {
        if (navigating && !destroyed) activity?.finish()
    }

    private fun getNotificationTitle(intent: Intent) =
        intent.extras?.getString("notification_title", "") ?: ""

    val isStarFrom: Boolean
        get() = from == "star"

    /**
     * A null URI is never a protocol URI.
     */
    private fun isProtocolUri(uri: Uri?): Boolean {
        return uri?.let { isProtocolUrl(it.toString()) } ?: false
    }


    /**
     * Both values come from string resources through the application context.
     */
    class ProtocolConfig {
        val productName: String
            get() = KVAppBase.getAppContext().resources.getString(R.string.product)
        val universalLinkHost: String
            get() = KVAppBase.getAppContext().resources.getString(R.string.universal_link_host)
    }
}
