/*
 * Builds ExoPlayer DASH media sources for playback parameters and for player sources, reading
 * media over HTTP through a shared download cache. The private helpers build cache-backed data
 * source factories: one only reads from the cache, and the other also writes fetched bytes into
 * it. Each buildMediaSource first builds a MediaItem from the url and live offsets, then picks a
 * factory by preCacheEnable. The parameters variant also applies an optional load error policy and
 * merges any subtitle tracks into the result.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSPlayerSource
import com.pritatia.android.ottfs.player.data.KKSSubtitleType
import com.pritatia.android.ottfs.player.error.LoadErrorPolicyAdapter
import app.raltenia.playback.Logger
import app.util.UserAgentUtils
import java.util.ArrayList

/**
 * The cache is read-only here: the null sink factory means bytes fetched from the network are
 * served but never written, while cached bytes are still read through FileDataSource.
 */
private fun createCachedDataSourceFactory(context: Context, cache: Cache): DataSource.Factory = createCacheDataSourceFactory(
    upstreamFactory = DefaultDataSourceFactory(context, createHttpDataSourceFactory()),
    cache = cache
)

/**
 * Every HTTP request made through these factories carries the app user agent.
 */
private fun createHttpDataSourceFactory(): HttpDataSource.Factory = DefaultHttpDataSourceFactory(UserAgentUtils.getUserAgent())

/**
 * FLAG_IGNORE_CACHE_ON_ERROR sends reads straight to upstream once a cache error occurs, rather
 * than failing the read.
 */
private fun createCacheDataSourceFactory(upstreamFactory: DefaultDataSourceFactory, cache: Cache): CacheDataSourceFactory = CacheDataSourceFactory(
    cache, upstreamFactory, FileDataSource.Factory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)

/**
 * Works like the read-only factory, but the sink writes upstream bytes into the cache as they
 * arrive, so later reads of the same ranges can come from disk.
 */
private fun createCachedDataSourceFactoryWithSink(
    cache: Cache,
    upstreamFactory: DefaultDataSourceFactory,
    cacheWriteDataSinkFactory: CacheDataSinkFactory
): DataSource.Factory =
    CacheDataSourceFactory(
        cache,
        upstreamFactory,
        FileDataSource.Factory(),
        cacheWriteDataSinkFactory,
        CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
        object : CacheDataSource.EventListener {
            // The listener is a no-op, so cache hits and ignored-cache reasons are not reported
            // anywhere.
            override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {}
            override fun onCacheIgnored(reason: Int) {}

        })

/**
 * cacheStreamKeys is only used when preCacheEnable is true.
 */
internal fun KKSPlayerParameters.buildMediaSource(
    context: Context,
    drmSessionManager: DrmSessionManager,
    downloadCache: Cache,
    cacheStreamKeys: ArrayList<StreamKey>,
    preCacheEnable: Boolean
): MediaSource {
    val mediaSource = MediaItem.Builder()
        .setUri(Uri.parse(videoUrl))
        .setLiveTargetOffsetMs(targetLiveOffset)
        .setLiveMaxOffsetMs(maxLiveOffset)
        .setLiveMinOffsetMs(minLiveOffset)
        .build()

    val videoSource =
        if (preCacheEnable) {
            // The sink fragment size is 5 * 1024 * 1024 = 5,242,880 bytes, so cached data is
            // stored in files of at most that size.
            val cacheDataSourceFactory = createCachedDataSourceFactoryWithSink(
                downloadCache,
                DefaultDataSourceFactory(context, createHttpDataSourceFactory()),
                CacheDataSinkFactory(downloadCache, (5 * 1024 * 1024).toLong())
            )

            // setStreamKeys limits the manifest to the representations named in cacheStreamKeys,
            // and an empty list keeps all of them.
            DashMediaSource.Factory(cacheDataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .apply {
                    // A caller-supplied policy replaces the default retry handling for manifest
                    // and segment loads, and with null the factory keeps its default.
                    loadErrorPolicy?.let { policy ->
                        setLoadErrorHandlingPolicy(LoadErrorPolicyAdapter(policy))
                    }
                }
                .setStreamKeys(cacheStreamKeys)
                .createMediaSource(mediaSource)
        } else {
            // Without pre-caching, media is read through the cache but not stored. The provider
            // lambda hands out the same DRM manager for every item. The 10_000 ms fallback target
            // live offset applies only when neither the MediaItem nor the manifest sets one.
            DashMediaSource.Factory(createCachedDataSourceFactory(context, downloadCache))
                .setDrmSessionManagerProvider { drmSessionManager }
                .apply {
                    loadErrorPolicy?.let { policy ->
                        setLoadErrorHandlingPolicy(LoadErrorPolicyAdapter(policy))
                    }
                }
                .setFallbackTargetLiveOffsetMs(10_000)
                .createMediaSource(mediaSource)
        }

    // Subtitles are all or nothing: any exception while building them, including the require
    // failure for an empty url, is caught and logged, and the video then plays with no subtitle
    // tracks.
    val subtitleSources = subtitles?.let { subtitleList ->
        try {
            // Subtitle files use their own factory, which bypasses the download cache.
            val subtitleDataSourceFactory = DefaultDataSourceFactory(
                context,
                DefaultHttpDataSourceFactory(UserAgentUtils.getUserAgent())
            )

            subtitleList.map { subtitle ->
                val mineType = when (subtitle.mineType) {
                    KKSSubtitleType.VTT -> MimeTypes.TEXT_VTT
                    KKSSubtitleType.TTML -> MimeTypes.APPLICATION_TTML
                }

                // Each subtitle is marked as a default selection and tagged with its language.
                val format = Format.createTextSampleFormat(
                    null,
                    mineType,
                    C.SELECTION_FLAG_DEFAULT,
                    subtitle.language
                )

                require(subtitle.url.isNotEmpty()) { "url must not be empty" }

                // The duration is left unknown (C.TIME_UNSET), and the whole file is loaded as one
                // sample.
                SingleSampleMediaSource
                    .Factory(subtitleDataSourceFactory)
                    .createMediaSource(Uri.parse(subtitle.url), format, C.TIME_UNSET)
            }
        } catch (e: Exception) {
            // Returning null makes the return below fall back to the video source alone.
            Logger.log(KKSPlayer.getTag(), "Can't create subtitle source: ${e.message}")
            null
        }
    }

    // For example, two subtitles give a MergingMediaSource of three children with video first. A
    // null list returns videoSource unchanged, while an empty list still wraps it in a merge of
    // one.
    return subtitleSources?.let { sources ->
        MergingMediaSource(videoSource, *sources.toTypedArray())
    } ?: videoSource
}

/**
 * Uses the same two cache paths as the parameters variant, with live offsets from
 * kksLiveSourceConfig. It applies no load error policy and merges no subtitles.
 */
internal fun KKSPlayerSource.buildMediaSource(
    context: Context,
    drmSessionManager: DrmSessionManager,
    downloadCache: Cache,
    cacheStreamKeys: ArrayList<StreamKey>,
    preCacheEnable: Boolean
): MediaSource {
    val mediaSource = MediaItem.Builder()
        .setUri(Uri.parse(url))
        .setLiveTargetOffsetMs(kksLiveSourceConfig.targetLiveOffset)
        .setLiveMaxOffsetMs(kksLiveSourceConfig.maxLiveOffset)
        .setLiveMinOffsetMs(kksLiveSourceConfig.minLiveOffset)
        .build()
    val dashMediaSource =
        if (preCacheEnable) {
            val cacheDataSourceFactory = createCachedDataSourceFactoryWithSink(
                downloadCache,
                DefaultDataSourceFactory(context, createHttpDataSourceFactory()),
                CacheDataSinkFactory(downloadCache, (5 * 1024 * 1024).toLong())
            )
            DashMediaSource.Factory(cacheDataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .setStreamKeys(cacheStreamKeys)
                .createMediaSource(mediaSource)
        } else {
            DashMediaSource.Factory(createCachedDataSourceFactory(context, downloadCache))
                .setDrmSessionManagerProvider { drmSessionManager }
                .setFallbackTargetLiveOffsetMs(10_000)
                .createMediaSource(mediaSource)
        }

    return dashMediaSource
}
