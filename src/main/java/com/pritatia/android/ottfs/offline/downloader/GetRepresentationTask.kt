/*
 * Downloads an MPD manifest with OkHttp on an AsyncTask background thread, parses it and gathers
 * the representations from every adaptation set of its first period. Failures are recorded in the
 * error field instead of being thrown. onPostExecute then delivers either the representation list
 * or the last recorded error on the main thread. The callback is held weakly, so nothing is
 * delivered once it has been collected.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.AsyncTask
import android.util.Log
import app.network.download.FileUtils
import app.network.download.OkHttpClientProvider
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.offline.dash.Representation
import okhttp3.Request
import okhttp3.Response
import app.raltenia.playback.Logger
import java.io.IOException
import java.lang.ref.WeakReference

internal class GetRepresentationTask(private val mpdUrl: String, callback: Callback) : AsyncTask<String, Void, Unit>() {

    internal interface Callback {
        fun onSuccess(representations: List<Representation>)
        fun onError(error: Downloader.Error)
    }

    companion object {
        private val TAG = GetRepresentationTask::class.java.simpleName
    }

    private val callbackRef: WeakReference<Callback> = WeakReference(callback)
    private var error: Downloader.Error? = null
    private val representations = ArrayList<Representation>()

    override fun doInBackground(vararg p0: String) {
        fetchMpd(*p0)
    }

    private fun fetchMpd(vararg urls: String) {
        var response: Response? = null
        try {
            // execute is a blocking call, which is why it runs from doInBackground and not on the
            // main thread.
            response = executeRequest()
            // A non-success code records the error but does not stop parsing; because error stays
            // set, onPostExecute reports it even if representations get filled.
            if (response.isSuccessful.not())
                reportError(Downloader.Error(Downloader.Error.TYPE.NETWORK_ERROR, "GetRepresentation $mpdUrl failed, code: ${response.code}"))
            if (response.body == null)
                reportError(Downloader.Error(Downloader.Error.TYPE.NETWORK_ERROR, "GetRepresentation $mpdUrl failed, response body null"))
            val mpdContent = response.body!!.string()
            val mpd = MediaPresentationDescription.create(mpdUrl, mpdContent)
            val reps = collectRepresentations(mpd)
            representations.addAll(reps)
        } catch (e: IOException) {
            // IOException from the call or from reading the body, and IllegalStateException raised
            // anywhere in the try, become typed errors that carry the stack trace.
            reportError(Downloader.Error(Downloader.Error.TYPE.IO_EXCEPTION, "GetRepresentation $mpdUrl failed, ${Log.getStackTraceString(e)}"))
        } catch (e: IllegalStateException) {
            reportError(Downloader.Error(Downloader.Error.TYPE.ILLEGAL_STATE, "GetRepresentation $mpdUrl failed, ${Log.getStackTraceString(e)}"))
        } finally {
            // Runs on every path, and receives null when executeRequest threw before assigning
            // response.
            FileUtils.closeQuietly(TAG, response)
        }
    }

    private fun executeRequest(): Response {
        val request = Request.Builder()
                .url(mpdUrl)
                .build()
        return OkHttpClientProvider.client.newCall(request).execute()
    }

    private fun reportError(error: Downloader.Error) {
        Logger.error(TAG, error.msg)
        // A later error overwrites an earlier one, so only the last recorded error reaches
        // onError.
        this.error = error
    }

    override fun onPostExecute(result: Unit) {
        // If the callback has been garbage-collected, the result is dropped without notice.
        val callback = callbackRef.get() ?: return
        // Success depends on error, not on the list, so an empty list with no recorded error is
        // still delivered through onSuccess.
        if (error == null)
            callback.onSuccess(representations)
        else
            callback.onError(error!!)
    }

    fun collectRepresentations(mpd: MediaPresentationDescription): List<Representation> {
        val representations = ArrayList<Representation>()
        // Only the first period is read. Example: two adaptation sets holding three and two
        // representations yield five, in set order.
        if (mpd.periods.size == 0) {
            reportError(Downloader.Error(Downloader.Error.TYPE.MPD_FORMAT_ERROR, "GetRepresentation $mpdUrl failed, period is empty"))
            return representations
        }
        // An empty first period records a format error and returns an empty list, which leaves
        // representations empty and error set.
        if (mpd.periods[0].adaptationSets.size == 0) {
            reportError(Downloader.Error(Downloader.Error.TYPE.MPD_FORMAT_ERROR, "GetRepresentation $mpdUrl failed, adaptationSet is empty"))
            return representations

        }
        mpd.periods[0].adaptationSets.forEach { adaptationSet ->
            representations.addAll(adaptationSet.representations)
        }
        return representations
    }

}
