/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the KKSPlayer interface, adding DRM setup, optional
 * DASH pre-caching and stored playback settings. The two init overloads that take
 * KKSPlayerParameters first call release, then configurePlayer, which builds the DRM provider,
 * session manager, media source, track selector, load control and player in that order, then
 * attach the PlayerEventForwarder and call prepare. Speed, volume, audio, subtitle and video-size
 * setters keep their value in fields and push it to the player or track selector only when one
 * exists; configurePlayer re-applies them after building a player. Pre-caching downloads into a
 * SimpleCache held in the companion object and shared by all instances, with downloads tracked by
 * URL so cancelPreCache can stop them.
 */
package com.pritatia.android.ottfs.player

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.Surface
import app.player.listener.PlayerEventForwarder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.offline.DashDownloader
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.ControlledTrackSelectionFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.data.KKSPlayerConfig
import com.pritatia.android.ottfs.player.data.KKSPlayerSource
import com.pritatia.android.ottfs.player.data.toKKSPlaybackError
import com.pritatia.android.ottfs.player.data.toKKSPlaybackState
import com.pritatia.android.ottfs.player.extensions.buildDrmSessionManager
import com.pritatia.android.ottfs.player.extensions.buildMediaDrmProvider
import com.pritatia.android.ottfs.player.extensions.buildMediaSource
import com.pritatia.android.ottfs.player.extensions.buildRenderFactory
import com.pritatia.android.ottfs.player.extensions.createTrackSelector
import com.pritatia.android.ottfs.player.extensions.setAudioAttributes
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionControllerAdapter
import com.pritatia.android.ottfs.player.trackselection.TrackSelectorParameters
import app.raltenia.playback.Logger
import app.util.UserAgentUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class KKSPlayerImpl : KKSPlayer {
    companion object {
        private val TAG = KKSPlayerImpl::class.java.simpleName

        /**
         * Shared by every instance. It is created once by getOrCreateDownloadCache, and the
         * evictor is fixed by the first caller's preCacheEnable flag; later callers get this same
         * cache whatever flag they pass.
         */
        private var downloadCache: Cache? = null
    }

    /**
     * Null before init and after release; most getters below fall back to 0, false, null or
     * C.TIME_UNSET while it is null.
     */
    internal var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var drmProvider: ExoMediaDrm.Provider? = null
    private var drmSessionManager: DrmSessionManager? = null
    /**
     * One forwarder per instance. It holds the KKSPlayerEventListeners and is itself registered on
     * the player as player, video and analytics listener.
     */
    private var playerListener = PlayerEventForwarder(this)
    /**
     * Int.MAX_VALUE for width and height means no size cap, and null audio and subtitle mean no
     * preferred language, until a setter changes them.
     */
    private var trackSelectorParameters = TrackSelectorParameters(Int.MAX_VALUE, Int.MAX_VALUE, null, null)
    /**
     * The same two keys go to the pre-cache downloader and to every buildMediaSource call.
     */
    private val streamKeys: ArrayList<StreamKey> = arrayListOf(StreamKey(0, 0), StreamKey(1, 0))
    /**
     * A concurrent map because entries are added on the caller's thread and removed from the
     * download progress callback on an IO thread. A second preCache for the same URL replaces the
     * entry.
     */
    private var downloaderMap: MutableMap<String, DashDownloader> = ConcurrentHashMap()
    private var needToTryOneSecondWorkaround = false

    /**
     * The value is kept even when no player exists; configurePlayer and init(context,
     * playerConfig) call applyPlaybackSpeed after building the player, so an earlier setting still
     * takes effect.
     */
    override var speed = 1.0f
        set(value) {
            field = value
            applyPlaybackSpeed()
        }

    override var volume = 1.0f
        set(value) {
            field = value
            applyVolume()
        }

    /**
     * Fills the caller's Period object in place instead of allocating one, and returns null when
     * there is no player.
     */
    override fun getCurrentPeriod(period: Timeline.Period): Timeline.Period? {
        val periodIndex = player?.currentPeriodIndex ?: return null
        return player?.currentTimeline?.getPeriod(periodIndex, period)
    }

    /**
     * An empty timeline has no window at any index, so this returns null before getWindow is
     * reached.
     */
    override fun getCurrentWindow(window: Timeline.Window): Timeline.Window? {
        if (player?.currentTimeline?.isEmpty == true) {
            return null
        }
        val windowIndex = player?.currentWindowIndex ?: return null
        return player?.currentTimeline?.getWindow(windowIndex, window)
    }

    /**
     * Counts BUFFERING as playing: true whenever playback is requested and the state is BUFFERING
     * or READY. For example, playWhenReady true while STATE_ENDED gives false.
     */
    override val isPlaying: Boolean
        get() {
            val player = player ?: return false
            return player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED
        }


    override fun seekToDefaultPosition() {
        Logger.info(TAG, "seek player to default position")
        player?.seekToDefaultPosition()
    }

    override val duration: Long
        get() {
            return player?.duration ?: 0
        }

    override val currentPosition: Long
        get() {
            return player?.currentPosition ?: 0
        }

    override val currentTrackGroups: TrackGroupArray?
        get() = player?.currentTrackGroups

    /**
     * Only DASH manifests are exposed; any other manifest type, or no player, yields null.
     */
    override val currentManifest: DashManifest?
        get() = if (player?.currentManifest is DashManifest) player?.currentManifest as DashManifest else null

    override val bufferedPosition: Long
        get() = player?.bufferedPosition ?: 0

    override val totalBufferedDuration: Long
        get() = player?.totalBufferedDuration ?: 0

    override val playbackState: KKSPlaybackState
        get() = player?.playbackState?.toKKSPlaybackState() ?: KKSPlaybackState.IDLE

    override val isCurrentWindowLive: Boolean
        get() = player?.isCurrentWindowLive ?: false

    override val isCurrentWindowDynamic: Boolean
        get() = player?.isCurrentWindowDynamic ?: false

    /**
     * C.TIME_UNSET when there is no player, no current media item or no live configuration; the
     * two properties below follow the same rule.
     */
    override val targetLiveOffsetMs: Long
        get() = player?.currentMediaItem?.liveConfiguration?.targetOffsetMs ?: C.TIME_UNSET

    override val minLiveOffsetMs: Long
        get() = player?.currentMediaItem?.liveConfiguration?.minOffsetMs ?: C.TIME_UNSET

    override val maxLiveOffsetMs: Long
        get() = player?.currentMediaItem?.liveConfiguration?.maxOffsetMs ?: C.TIME_UNSET

    override val currentLiveOffset: Long
        get() = player?.currentLiveOffset ?: 0

    /**
     * The string is used as the preferred audio language for the track selector, not as a track
     * id.
     */
    override fun setAudioTrack(value: String?) {
        trackSelectorParameters.audioTrack = value
        applyTrackSelectorParameters()
    }

    /**
     * The getter reads trackSelectorParameters.subtitle rather than the backing field, so it
     * reports whatever applySubtitleTrack last stored.
     */
    override var currentSubtitle: String? = null
        get() = trackSelectorParameters.subtitle
        set(value) {
            field = value
            applySubtitleTrack(value)
        }

    /**
     * The getter returns the backing field, so a direct call to setAudioTrack changes the
     * selection without changing what this property reports.
     */
    override var currentAudioTrack: String? = null
        set(value) {
            field = value
            setAudioTrack(value)
        }

    override var playerParameters: KKSPlayerParameters? = null


    /**
     * Drops every listener added before, so only the given listener receives events afterwards.
     * The forwarder is removed from the player and then added again, which keeps it registered
     * once. Text outputs are left as they are.
     */
    override fun setEventListener(eventListener: KKSPlayerEventListener) {
        removePlayerListeners()
        playerListener.addListener(eventListener)
        player?.run {
            addListener(playerListener)
            videoComponent?.addVideoListener(playerListener)
            addAnalyticsListener(playerListener)
        }
    }

    override fun setVideoSurface(surface: Surface?) {
        Logger.info(TAG, "set player video surface")
        player?.videoComponent?.setVideoSurface(surface) ?: Logger.warning(
            TAG, "setVideoSurface() should be invoked after player has been init"
        )
    }

    /**
     * Takes the shared cache with preCacheEnable true, so if this call creates it, it gets the
     * least-recently-used evictor. Requests go over HTTP with the app's user agent, and the
     * download is limited to streamKeys.
     */
    override fun preCache(context: Context, url: String) {
        val userAgent = UserAgentUtils.getUserAgent()
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            DefaultHttpDataSourceFactory(userAgent)
        )
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(getOrCreateDownloadCache(context, true))
            .setUpstreamDataSourceFactory(dataSourceFactory)
        val downloader = DashDownloader(
            MediaItem.Builder().setUri(Uri.parse(url)).setStreamKeys(streamKeys).build(),
            cacheDataSourceFactory
        )
        // Registered before the coroutine starts so that preCacheVideo finds this downloader by
        // URL.
        downloaderMap[url] = downloader
        // Runs in GlobalScope, so the download is not bound to this object's lifecycle; only
        // cancelPreCache or the 5 MB limit in preCacheVideo stops it early.
        GlobalScope.launch(Dispatchers.IO) {
            preCacheVideo(url)
        }
    }

    /**
     * Replaces the media source on an existing player. When kksDrmData is absent,
     * buildDrmSessionManager receives a null provider.
     */
    @Throws(UnsupportedDrmException::class)
    override fun prepareSrc(context: Context, playerSource: KKSPlayerSource) {
        playerSource.kksDrmData.let {
            val drmProvider = it?.let { data -> buildMediaDrmProvider(data) }
            drmSessionManager = playerSource.buildDrmSessionManager(
                context,
                drmProvider,
                null
            )
        }
        mediaSource = playerSource.buildMediaSource(
            context,
            drmSessionManager!!,
            getOrCreateDownloadCache(context, playerSource.preCacheEnable),
            streamKeys,
            playerSource.preCacheEnable
        )
        // With pre-caching on, playback is held back; cancelPreCacheAndPlay or play starts it
        // later.
        val playWhenReady = if (playerSource.preCacheEnable) {
            false
        } else {
            playerSource.playWhenReady
        }

        // Without a player the new media source is stored but not prepared.
        player?.let {
            prepare(it, playWhenReady, playerSource.startPosition)
        }
    }

    override fun play() {
        Logger.info(TAG, "play player")
        player?.playWhenReady = true
    }

    override fun pause() {
        Logger.info(TAG, "pause player")
        player?.playWhenReady = false
    }


    override fun setMaxVideoWidth(value: Int) {
        trackSelectorParameters.maxVideoWidth = value
        applyTrackSelectorParameters()
    }

    override fun setMaxVideoHeight(value: Int) {
        trackSelectorParameters.maxVideoHeight = value
        applyTrackSelectorParameters()
    }


    /**
     * Stops every pending downloader, then starts the playback that prepare held back while
     * pre-caching was on.
     */
    override fun cancelPreCacheAndPlay() {
        cancelPreCache()
        player?.playWhenReady = true
    }


    /**
     * Returns false when track info is not yet mapped or no text renderer exists. If several
     * renderers are text renderers, the last one found is used.
     */
    override fun showSubtitle(show: Boolean): Boolean {
        val mappedTrackInfo: MappedTrackInfo = trackSelector?.currentMappedTrackInfo ?: return false
        var subtitleRendererIndex = C.INDEX_UNSET
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackType: Int = mappedTrackInfo.getRendererType(rendererIndex)
            when (trackType) {
                C.TRACK_TYPE_TEXT -> subtitleRendererIndex = rendererIndex
            }
        }
        val rendererIndex = subtitleRendererIndex
        if (rendererIndex == C.INDEX_UNSET) return false
        val parameters = trackSelector?.parameters ?: return false
        val builder = parameters.buildUpon() ?: return false
        // Clearing overrides lets the renderer pick tracks by the preferred-language parameters
        // again when it is re-enabled.
        builder.clearSelectionOverrides(rendererIndex)
        builder.setRendererDisabled(rendererIndex, !show)
        trackSelector?.setParameters(builder)
        return true
    }

    override fun addMetadataOutput(metaOutput: MetadataOutput) {
        player?.addMetadataOutput(metaOutput)
    }

    override fun removeMetadataOutput(metaOutput: MetadataOutput) {
        player?.removeMetadataOutput(metaOutput)
    }

    override fun stop(reset: Boolean) {
        Logger.info(TAG, "stop player")
        player?.stop(reset)
    }

    override fun seekTo(l: Long) {
        Logger.info(TAG, "seek player to position: $l")
        player?.seekTo(l)
    }

    override fun enableRepeatMode(enabled: Boolean) {
        player?.let {
            // REPEAT_MODE_ONE loops the current item; disabling turns repetition off entirely.
            it.repeatMode = if (enabled) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }
    }

    /**
     * Each cancel interrupts a running download in preCacheVideo, whose catch ignores the
     * resulting InterruptedException; the map is then emptied so later lookups find nothing.
     */
    override fun cancelPreCache() {
        downloaderMap.entries.forEach {
            it.value.cancel()
        }
        downloaderMap.clear()
    }

    /**
     * Listeners are detached before the player is released. Pre-cache downloads and the shared
     * cache are left running, and the stored speed, volume and track parameters are kept so the
     * next configurePlayer re-applies them.
     */
    override fun release() {
        Logger.info(TAG, "release player")
        removePlayerListeners()
        player?.release()
        drmSessionManager?.release()
        mediaSource = null
        trackSelector = null
        drmSessionManager = null
        player = null
        drmProvider = null
    }

    /**
     * Releases any previous player, starts pre-caching when enabled, and builds and prepares a new
     * player. An UnsupportedDrmException is reported to the listener as a player error instead of
     * being thrown; in that case player can stay null because release already cleared it.
     */
    override fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener,
        textOutputListener: TextOutput?
    ) {
        this.playerParameters = playerParameters
        Logger.info(TAG, "init player with parameters: $playerParameters")
        release()
        // Runs before configurePlayer, so if no shared cache exists yet it is created here with
        // the least-recently-used evictor.
        if (playerParameters.preCacheEnable) {
            preCache(context, playerParameters.videoUrl)
        }
        try {
            configurePlayer(
                context,
                playerParameters,
                playerParameters.preCacheEnable
            )
            // The event listener is added to the forwarder before the forwarder is registered with
            // the player, so it sees the events that prepare produces.
            playerListener.addListener(eventListener)
            player?.let { currentPlayer ->
                textOutputListener?.let { currentPlayer.addTextOutput(it) }
                currentPlayer.addListener(playerListener)
                currentPlayer.videoComponent?.addVideoListener(playerListener)
                currentPlayer.addAnalyticsListener(playerListener)
                currentPlayer.setAudioAttributes()
                // Unlike the other overload and prepareSrc, playWhenReady is passed unchanged even
                // when pre-caching is enabled.
                prepare(currentPlayer, playWhenReady, startPosition)
            }
        } catch (exception: UnsupportedDrmException) {
            Logger.error(TAG, "init player error with UnsupportedDrmException", exception)
            eventListener.onPlayerError(ExoPlaybackException.createForRenderer(exception).toKKSPlaybackError())
        }
    }

    /**
     * Unlike the six-argument init, this does not start pre-caching itself, holds playback
     * whenever preCacheEnable is set, and sets audio attributes only when audio focus is enabled.
     * It returns true in every case, including after a DRM error.
     */
    override fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener,
        needToTryOneSecondWorkaround: Boolean,
        textOutputListener: TextOutput?
    ): Boolean {
        this.playerParameters = playerParameters
        Logger.info(TAG, "init player with parameters: $playerParameters")
        release()
        try {
            this.needToTryOneSecondWorkaround = needToTryOneSecondWorkaround
            configurePlayer(
                context,
                playerParameters,
                playerParameters.preCacheEnable,
                needToTryOneSecondWorkaround
            )
            playerListener.addListener(eventListener)
            player?.let { currentPlayer ->
                textOutputListener?.let { currentPlayer.addTextOutput(it) }
                currentPlayer.addListener(playerListener)
                currentPlayer.videoComponent?.addVideoListener(playerListener)
                currentPlayer.addAnalyticsListener(playerListener)
                if (playerParameters.audioFocusEnabled) {
                    currentPlayer.setAudioAttributes()
                }
                prepare(
                    currentPlayer,
                    if (playerParameters.preCacheEnable) false else playWhenReady,
                    startPosition
                )
            }
        } catch (exception: UnsupportedDrmException) {
            Logger.error(TAG, "init player error with UnsupportedDrmException", exception)
            eventListener.onPlayerError(ExoPlaybackException.createForRenderer(exception).toKKSPlaybackError())
        }
        return true
    }

    /**
     * The order matters: the media source needs the DRM session manager, and the player needs the
     * track selector. Buffer durations default to 15000, 50000, 2500 and 5000 ms when
     * kksLoadControl does not supply them.
     */
    @Throws(UnsupportedDrmException::class)
    private fun configurePlayer(
        context: Context,
        parameters: KKSPlayerParameters,
        preCacheEnable: Boolean,
        needToTryOneSecondWorkaround: Boolean = false
    ) {
        drmProvider =
            parameters.buildMediaDrmProvider()
        drmSessionManager =
            parameters.buildDrmSessionManager(context, drmProvider)
        mediaSource = parameters.buildMediaSource(
            context,
            drmSessionManager!!,
            getOrCreateDownloadCache(context, preCacheEnable),
            streamKeys,
            preCacheEnable
        )

        trackSelector = parameters.createTrackSelector(context)
        val minBuffer = parameters.kksLoadControl?.minBufferMs ?: 15000
        val maxBuffer = parameters.kksLoadControl?.maxBufferMs ?: 50000
        val minPlayBack = parameters.kksLoadControl?.startPlaybackBufferMs ?: 2500
        val reBufferPlayBack = parameters.kksLoadControl?.startPlaybackReBufferMs ?: 5000
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(minBuffer, maxBuffer, minPlayBack, reBufferPlayBack)
            .createDefaultLoadControl()
        val builder = SimpleExoPlayer.Builder(context, parameters.buildRenderFactory(context))
        player = builder.setTrackSelector(trackSelector!!)
            .setLoadControl(loadControl)
            .build()
        // Values set before the player existed were only stored; applying them here brings the new
        // player and track selector up to date.
        applyTrackSelectorParameters()
        applyPlaybackSpeed()
        applyVolume()
    }

    /**
     * Files go to a "downloads" folder under the storage directory. SimpleCache allows only one
     * instance per folder, which is why the result is kept in the shared companion field.
     */
    private fun createCache(context: Context, preCacheEnable: Boolean): Cache {
        val storageDirectory = getStorageDirectory(context)
        val downloadDirectory = File(storageDirectory, "downloads")
        // Pre-caching keeps at most 100 MB, evicting the least recently used content
        val evictor: CacheEvictor = if (preCacheEnable) LeastRecentlyUsedCacheEvictor(104857600L) else NoOpCacheEvictor()
        return SimpleCache(downloadDirectory, evictor, ExoDatabaseProvider(context))
    }

    /**
     * Checks the field without locking first, then checks again inside the lock, so a cache is
     * created only when none is found under the lock.
     */
    private fun getOrCreateDownloadCache(context: Context, preCacheEnable: Boolean): Cache =
        downloadCache ?: synchronized(this) {
            downloadCache ?: createCache(context, preCacheEnable).also { downloadCache = it }
        }

    /**
     * Prefers app-specific external storage and falls back to internal files when
     * getExternalFilesDir returns null, for example when external storage is unavailable.
     */
    private fun getStorageDirectory(context: Context): File =
        context.getExternalFilesDir(null) ?: context.filesDir!!

    /**
     * Used only by init(context, playerConfig). A null trackSelectionController passes a null
     * adapter to the factory. Viewport constraints are cleared, and the text language and
     * tunneling come from the config.
     */
    private fun buildTrackSelector(context: Context, playerConfig: KKSPlayerConfig): DefaultTrackSelector {
        val trackSelectionController = playerConfig.trackSelectionController
        val controllerAdapter = trackSelectionController?.let { KKSTrackSelectionControllerAdapter(it) }
        val trackSelectionFactory = ControlledTrackSelectionFactory()
        trackSelectionFactory.setTrackSelectionController(controllerAdapter)
        val parameters = DefaultTrackSelector.ParametersBuilder(context).apply {
            clearViewportSizeConstraints()
            setPreferredTextLanguage(playerConfig.preferredTextLanguage)
            setTunnelingEnabled(playerConfig.tunnelPlaybackEnabled)
        }.build()
        val selector = DefaultTrackSelector(context, trackSelectionFactory)
        selector.setParameters(parameters)
        return selector
    }

    private fun isHdrSupported(context: Context, hdrEnabled: Boolean): Boolean {
        return hdrEnabled && context.packageManager.hasSystemFeature("com.samsung.feature.hdr_capable")
    }


    /**
     * Downloads the beginning (5 MB) of the stream unless it is already cached.
     */
    private suspend fun preCacheVideo(url: String) {
        // Checks whether the first 5 MB from position 0 under the URL key are already in the
        // shared cache. If they are, or if no downloader is registered for the URL, nothing is
        // downloaded. download blocks this IO thread until it finishes or is cancelled.
        withContext(Dispatchers.IO) {
            try {
                val isCached =
                    downloadCache?.isCached(url, 0, 5242880L)
                if (isCached != true) {
                    downloaderMap[url]?.let {
                        it.download(object : Downloader.ProgressListener {
                            override fun onProgress(
                                contentLength: Long,
                                bytesDownloaded: Long,
                                percentDownloaded: Float
                            ) {
                                // Example: progress at 3,000,000 bytes lets the download continue;
                                // at 5,300,000 it is cancelled and removed from the map, and the
                                // interrupted download ends in the catch below.
                                if (bytesDownloaded >= 5242880L) {
                                    it.cancel()
                                    downloaderMap.remove(url)
                                }
                                Log.d(
                                    TAG,
                                    "contentLength: $contentLength, " +
                                            "bytesDownloaded: $bytesDownloaded, " +
                                            "percentDownloaded: $percentDownloaded"
                                )
                            }
                        })
                    }
                }
            } catch (error: Throwable) {
                // Cancellation surfaces as InterruptedException and stays silent; any other
                // failure is only printed, and the player is not notified.
                if (error !is InterruptedException) {
                    error.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets playWhenReady and seeks before preparing, so the first frames load from startPosition.
     * resetPosition is true only when currentWindowIndex is C.INDEX_UNSET, and the state is never
     * reset.
     */
    internal fun prepare(
        player: SimpleExoPlayer,
        playWhenReady: Boolean,
        startPosition: Long?
    ) {
        Logger.info(
            TAG,
            "prepare media source with playWhenReady: $playWhenReady, startPosition: $startPosition"
        )
        player.playWhenReady = playWhenReady
        startPosition?.let { player.seekTo(it) }
        player.prepare(
            mediaSource!!,
            player.currentWindowIndex == C.INDEX_UNSET,
            false
        )
    }

    private fun removePlayerListeners() {
        // Clears the forwarder's own listener list as well as unregistering it from the player, so
        // no event reaches an old listener afterwards.
        playerListener.clearListeners()
        player?.run {
            removeListener(playerListener)
            removeAnalyticsListener(playerListener)
            videoComponent?.removeVideoListener(playerListener)
        }
    }

    /**
     * Applies [trackSelectorParameters] to [trackSelector].
     */
    private fun applyTrackSelectorParameters() {
        Logger.debug(TAG, "applyTrackSelectorParameters trackSelectorParameters: $trackSelectorParameters")
        // Does nothing before a track selector exists. buildUponParameters keeps every other
        // setting, such as tunneling or cleared viewport limits, and only overrides size and
        // languages; for example, setMaxVideoHeight(720) with width still Int.MAX_VALUE caps only
        // the height.
        trackSelector?.run {
            setParameters(
                buildUponParameters()
                    .setMaxVideoSize(
                        trackSelectorParameters.maxVideoWidth,
                        trackSelectorParameters.maxVideoHeight
                    )
                    .setPreferredAudioLanguage(trackSelectorParameters.audioTrack)
                    .setPreferredTextLanguage(trackSelectorParameters.subtitle)
            )
        }
    }

    /**
     * Applies the current playback speed to [player].
     */
    private fun applyPlaybackSpeed() {
        Logger.debug(TAG, "applyPlaybackSpeed speed: $speed")
        // Copied to a local value because a mutable property cannot be smart-cast after the null
        // check; applyVolume does the same.
        val player = player
        if (player != null) {
            val parameters = PlaybackParameters(speed)
            player.setPlaybackParameters(parameters)
        } else {
            Logger.debug(TAG, "applyPlaybackSpeed the player is null")
        }
    }

    /**
     * Applies the current volume to [player].
     */
    private fun applyVolume() {
        Logger.debug(TAG, "applyVolume volume: $volume")
        val player = player
        if (player != null) {
            player.volume = volume
        } else {
            Logger.debug(TAG, "applyVolume the player is null")
        }
    }

    private fun applySubtitleTrack(value: String?) {
        // Stores the value first so the currentSubtitle getter, which reads this field, reports
        // it.
        trackSelectorParameters.subtitle = value
        applyTrackSelectorParameters()
    }

    /**
     * Builds a bare player with no media source, DRM or listeners; prepareSrc and setEventListener
     * have to follow before anything plays. It does not call release, and of the stored settings
     * it applies only speed and volume, not trackSelectorParameters.
     */
    override fun init(context: Context, playerConfig: KKSPlayerConfig) {
        try {
            trackSelector = buildTrackSelector(context, playerConfig)
            val minBuffer = playerConfig.kksLoadControl?.minBufferMs ?: 15000
            val maxBuffer = playerConfig.kksLoadControl?.maxBufferMs ?: 50000
            val minPlayBack = playerConfig.kksLoadControl?.startPlaybackBufferMs ?: 2500
            val reBufferPlayBack = playerConfig.kksLoadControl?.startPlaybackReBufferMs ?: 5000
            // Same buffer defaults as configurePlayer, but built with build() instead of
            // createDefaultLoadControl().
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBuffer, maxBuffer, minPlayBack, reBufferPlayBack)
                .build()
            val renderersFactory = DefaultRenderersFactory(context)
            val builder = SimpleExoPlayer.Builder(context, renderersFactory)
            player = builder.setTrackSelector(trackSelector!!).setLoadControl(loadControl).build()
            if (playerConfig.audioFocusEnabled) {
                player?.setAudioAttributes()
            }
            applyPlaybackSpeed()
            applyVolume()
        } catch (exception: UnsupportedDrmException) {
            Logger.error(TAG, "init player error with UnsupportedDrmException", exception)
        }
    }
}
