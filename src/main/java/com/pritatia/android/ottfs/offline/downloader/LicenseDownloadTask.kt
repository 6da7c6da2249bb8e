/*
 * Fetches DRM licenses for offline downloads. execute builds a DrmInfo from the DRM data and the
 * entity's content protections, wraps it in a LicenseFetchRunnable and posts that to the worker
 * thread. The runnable opens a download-mode session manager and acquires a session, and DRM
 * events on the worker looper end it. Each ending releases the session and hands the runnable to a
 * main-looper handler, which removes it from the shared runnables map and calls onSuccess or
 * onError. At most one runnable is tracked per download id, and a newer execute or a cancel flags
 * the previous one as cancelled.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.collection.ArrayMap
import app.download.entity.DownloadEntity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.WidevineKeySetIdsUtils
import com.google.android.exoplayer2.drm.setKeySetIdsUtils
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.MimeTypes
import com.pritatia.android.ottfs.offline.dash.ContentProtection
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.extensions.buildDrmSessionManagerV18
import com.pritatia.android.ottfs.player.extensions.buildKKDRMSessionManager
import com.pritatia.android.ottfs.player.extensions.buildKKDRMSessionManagerClearKey
import com.pritatia.android.ottfs.player.extensions.buildMediaDrmProvider
import app.raltenia.playback.Logger
import java.lang.ref.WeakReference
import java.util.UUID

class LicenseDownloadTask(
    applicationContext: Context,
    private val workerThread: WorkerThread,
    callback: DownloadCallback
) {
    interface DownloadCallback {
        fun onSuccess(entity: DownloadEntity)
        fun onError(entity: DownloadEntity, error: Downloader.Error)
    }

    companion object {
        /**
         * The tag comes from DownloadScheduler's class name, so log lines from this class appear
         * under that name.
         */
        private val TAG = DownloadScheduler::class.java.simpleName
    }

    private val appContext = applicationContext
    /**
     * Maps a download id to its current runnable. It is written by execute and cancel and read by
     * the result handler on the main looper.
     */
    private val runnables = ArrayMap<Int, LicenseFetchRunnable>()
    private val resultHandler = DownloadResultHandler(this, callback)

    /**
     * Cancelling only sets a flag. A runnable that has not started releases its managers and
     * returns. One already started still finishes, and handleMessage drops its result. An unknown
     * id does nothing.
     */
    fun cancel(entity: DownloadEntity) {
        val old = runnables.get(entity.downloadId)
        if (old != null) {
            old.isCancelled = true
            runnables.remove(entity.downloadId)
        }
    }

    @Throws(UnsupportedDrmException::class)
    fun execute(entity: DownloadEntity, drmData: KKSDrmData) {
        Logger.log(TAG, "execute ${entity.downloadId} runnable")

        // Re-executing the same download id replaces the old job, and the flag makes any result it
        // still posts be ignored.
        val old = runnables.get(entity.downloadId)
        if (old != null) {
            old.isCancelled = true
            runnables.remove(entity.downloadId)
        }

        val drmInfo = DrmInfo(drmData, entity.contentProtections)
        // The runnable's init builds the media DRM provider and session manager here on the
        // calling thread, so an UnsupportedDrmException leaves execute before anything is posted
        // or stored in the map.
        val runnable =
            LicenseFetchRunnable(
                entity,
                workerThread,
                appContext,
                resultHandler,
                DrmSessionEventListener.EventDispatcher(),
                drmInfo
            )
        workerThread.post(runnable)
        runnables.put(entity.downloadId, runnable)
    }

    private class LicenseFetchRunnable
    @Throws(UnsupportedDrmException::class)
    constructor(
        val entity: DownloadEntity,
        private val workerThread: WorkerThread,
        context: Context,
        uiHandler: DownloadResultHandler,
        private val eventDispatcher: DrmSessionEventListener.EventDispatcher,
        drmInfo: DrmInfo
    ) : Runnable {
        // It is written on the caller's thread and read on the worker thread in run and on the
        // main thread in handleMessage, so it is volatile.
        @Volatile
        var isCancelled = false

        // A null value when the result is delivered means success. It is set either by run when no
        // session is acquired or by the listener's fail.
        var error: Downloader.Error? = null
        var drmSession: DrmSession? = null

        // The handler is held weakly, so results are only delivered while it is still reachable.
        private val uiHandlerRef = WeakReference(uiHandler)
        // This handler is bound to the worker looper, and DRM listener callbacks are delivered
        // through it.
        private val handler = Handler(workerThread.looper)
        private val mediaDrmProvider: ExoMediaDrm.Provider?
        private val drmSessionManager: DrmSessionManager
        private val drmInitData: DrmInitData

        // Releases the session, if one was acquired, and then the manager.
        fun release() {
            drmSession?.release(eventDispatcher)
            drmSessionManager.release()
        }

        override fun run() {
            if (isCancelled) {
                release()
                return
            }

            val self = uiHandlerRef.get()!!
            // The listener is registered with the worker-looper handler, so DRM events, and the
            // release() they trigger, run on the worker thread that owns the session.
            eventDispatcher.addEventListener(handler, listener)
            // The session manager must be prepared before acquireSession is called.
            drmSessionManager.prepare()

            // The Format carries only the DRM init data, which is enough to open a session. In
            // download mode the license request then proceeds asynchronously, and its outcome
            // arrives through the listener rather than through this return value.
            drmSession =
                drmSessionManager.acquireSession(
                    workerThread.looper,
                    eventDispatcher,
                    Format.Builder().setDrmInitData(drmInitData).build()
                )
            if (drmSession == null) {
                release()
                error =
                    Downloader.Error(
                        Downloader.Error.TYPE.ILLEGAL_STATE,
                        "can not acquire media session"
                    )
                uiHandlerRef.get()?.sendResult(this)
            }
        }

        private val listener =
            object : DrmSessionEventListener {
                // For example, if onDrmSessionManagerError records an error and onDrmKeysLoaded
                // then calls fail(null), the manager error is kept and onError is reported.
                fun fail(failure: Downloader.Error?) {
                    // The first reported error wins
                    error = error ?: failure
                    release()
                    uiHandlerRef.get()?.sendResult(this@LicenseFetchRunnable)
                }

                override fun onDrmKeysLoaded(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?
                ) {
                    // Loaded keys finish the task without an error, so the result handler reports
                    // onSuccess.
                    fail(null)
                }

                override fun onDrmKeysRemoved(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?
                ) {
                    // Removing or restoring keys is not expected during a download fetch, so
                    // either event ends the task as an illegal state.
                    fail(
                        Downloader.Error(
                            Downloader.Error.TYPE.ILLEGAL_STATE,
                            "should not invoke onDrmKeysRemoved() while downloading"
                        )
                    )
                }

                override fun onDrmKeysRestored(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?
                ) {
                    fail(
                        Downloader.Error(
                            Downloader.Error.TYPE.ILLEGAL_STATE,
                            "should not invoke onDrmKeysRestored() while downloading"
                        )
                    )
                }

                override fun onDrmSessionManagerError(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?,
                    error: Exception
                ) {
                    // The exception's message becomes the error text, with a fixed fallback when
                    // the message is null.
                    fail(
                        Downloader.Error(
                            Downloader.Error.TYPE.ILLEGAL_STATE,
                            error.message ?: "onDrmSessionManagerError() with null error"
                        )
                    )
                }
            }

        init {
            // The provider is created first because the ClearKey branch and the default branch of
            // createSessionManager dereference it with !!. No load error handling policy is
            // passed.
            mediaDrmProvider = drmInfo.createMediaDrmProvider()
            drmSessionManager = drmInfo.createSessionManager(context, mediaDrmProvider, null)
            drmInitData = drmInfo.initData
        }
    }

    /**
     * Bound to the main looper, so DownloadCallback methods always run on the main thread.
     */
    private class DownloadResultHandler(
        private val downloadTask: LicenseDownloadTask,
        private val callback: DownloadCallback
    ) : Handler(Looper.getMainLooper()) {
        fun sendResult(runnable: LicenseFetchRunnable) {
            val msg = obtainMessage()
            // Zero is the only message type this handler sends or handles.
            msg.what = 0
            msg.obj = runnable
            msg.sendToTarget()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    val runnable = msg.obj as LicenseFetchRunnable
                    // Cancelled results are dropped without touching the map, since cancel or a
                    // newer execute has already removed or replaced that id's entry.
                    if (runnable.isCancelled) return
                    downloadTask.runnables.remove(runnable.entity.downloadId)

                    val error = runnable.error
                    if (error != null) {
                        callback.onError(runnable.entity, error)
                    } else {
                        callback.onSuccess(runnable.entity)
                    }
                }
            }
        }
    }

    private class DrmInfo {
        val drmData: KKSDrmData
        val drmUuid: UUID
        val initData: DrmInitData

        constructor(drmData: KKSDrmData, contentProtections: List<ContentProtection>) {
            this.drmData = drmData
            // Only PLAYREADY maps to the PlayReady UUID. Every other scheme, CLEARKEY included,
            // uses the Widevine UUID.
            drmUuid =
                when (drmData.scheme) {
                    KKSDrmScheme.PLAYREADY -> {
                        C.PLAYREADY_UUID
                    }

                    else -> {
                        C.WIDEVINE_UUID
                    }
                }

            // Takes the first content protection matching the scheme. If none matches, cpd is null
            // and the scheme data is built without PSSH bytes.
            val cpd =
                when (drmData.scheme) {
                    KKSDrmScheme.PLAYREADY -> contentProtections.firstOrNull { it.isPlayReady }

                    else -> contentProtections.firstOrNull { it.isWidevine }
                }

            // The license server URL is stored in the scheme data alongside the UUID, the MP4
            // video MIME type and the PSSH.
            val schemeData =
                DrmInitData.SchemeData(
                    drmUuid,
                    drmData.serverUrl,
                    MimeTypes.VIDEO_MP4,
                    cpd?.pssh
                )

            initData = DrmInitData(schemeData)
        }

        @Throws(UnsupportedDrmException::class)
        fun createSessionManager(
            context: Context,
            mediaDrmProvider: ExoMediaDrm.Provider?,
            loadErrorHandlingPolicy: LoadErrorHandlingPolicy?
        ): DrmSessionManager {
            // All three branches set download mode, but only PLAYREADY is built from the context
            // without the provider. The default branch also attaches a Widevine key-set-id helper.
            val drmSessionManager: DrmSessionManager =
                when (drmData.scheme) {
                    KKSDrmScheme.PLAYREADY -> {
                        buildKKDRMSessionManager(drmData, context)
                            .apply { setMode(DefaultDrmSessionManager.MODE_DOWNLOAD) }
                    }

                    KKSDrmScheme.CLEARKEY -> {
                        buildKKDRMSessionManagerClearKey(drmData, mediaDrmProvider!!)
                            .apply {
                                // In download mode, a null offline key set id asks for a fresh
                                // license instead of restoring a stored one.
                                setMode(
                                    DefaultDrmSessionManager.MODE_DOWNLOAD,
                                    null
                                )
                            }
                    }

                    else -> {
                        buildDrmSessionManagerV18(
                            drmData,
                            mediaDrmProvider!!,
                            loadErrorHandlingPolicy
                        )
                            .apply {
                                setMode(
                                    DefaultDrmSessionManager.MODE_DOWNLOAD,
                                    null
                                )
                                setKeySetIdsUtils(WidevineKeySetIdsUtils(context))
                            }
                    }
                }

            return drmSessionManager
        }

        @Throws(UnsupportedDrmException::class)
        fun createMediaDrmProvider(): ExoMediaDrm.Provider? {
            // Delegates to buildMediaDrmProvider. The result may be null, in which case the
            // ClearKey and default branches of createSessionManager throw on !!.
            return buildMediaDrmProvider(drmData)
        }
    }
}
