/*
 * Reads a parsed DASH manifest to list segment URLs, pick the highest-bandwidth video and audio
 * representations, and get content protection data; only the first period is ever examined.
 * Segment listing walks every representation of every adaptation set, adding its initialization
 * URL and then media URLs by index until the representation returns null. Track selection filters
 * representations by MIME type and sorts them with BandwidthComparator. The remaining helpers
 * build the download folder path, cut a file name out of a URL, and delete a file.
 */
package app.network.download

import android.content.Context
import android.os.Environment
import android.util.Log
import com.pritatia.android.ottfs.offline.dash.ContentProtection
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.offline.dash.Representation
import java.io.File

internal class DashUtils {
    companion object {
        private val tag = DashUtils::class.java.simpleName

        /**
         * Get all segment urls from MPD.
         *
         * @param mpd   MPD bundle.
         * @return List of all segment urls.
         */
        fun getSegmentUrls(mpd: MediaPresentationDescription, baseUrl: String = ""): ArrayList<String> {
            val urls = ArrayList<String>()
            // An MPD with no period, or a first period with no adaptation sets, yields an empty
            // list rather than an exception.
            if (mpd.periods.isEmpty() || mpd.periods[0].adaptationSets.isEmpty()) {
                Log.e(tag, "period or adaptationSet is empty")
                return urls
            }
            // URLs are appended in adaptation set order, then representation order, with each
            // representation's initialization URL before its media URLs.
            for (adaptationSet in mpd.periods[0].adaptationSets) {
                for (representation in adaptationSet.representations) {
                    urls.addAll(getSegmentUrlsFor(representation, baseUrl))
                }
            }
            return urls
        }

        /**
         * Get the highest bandwidth of representation of specific type.
         *
         * @param mpd   MPD bundle.
         * @param type  Type of the representation to select.
         * @return The highest bandwidth of selected representation. Or null if there is no such type in MPD.
         */
        fun selectRepresentation(mpd: MediaPresentationDescription, type: String): Representation? {
            if (mpd.periods.isEmpty() || mpd.periods[0].adaptationSets.isEmpty()) {
                Log.e(tag, "period or adaptationSet is empty")
                return null
            }
            val representations = ArrayList<Representation>()
            for (adaptationSet in mpd.periods[0].adaptationSets) {
                for (representation in adaptationSet.representations) {
                    // The match is exact string equality, so a MIME type with different case or
                    // extra parameters is not selected.
                    if (representation.mimeType == type) {
                        representations.add(representation)
                    }
                }
            }
            // Returns null when no representation had the requested type.
            return selectHighestBandwidth(representations)
        }

        /**
         * Get video and audio track id.
         *
         * @param mpd   MPD bundle.
         * @return Video and audio track id.
         */
        fun getTrackIds(mpd: MediaPresentationDescription): List<String> {
            val ids: MutableList<String> = ArrayList()
            // The video id, if any, comes before the audio id; either may be absent, so the list
            // holds between 0 and 2 ids.
            val video = selectRepresentation(mpd, "video/mp4")
            if (video != null) {
                ids.add(video.id)
            }
            val audio = selectRepresentation(mpd, "audio/mp4")
            if (audio != null) {
                ids.add(audio.id)
            }
            return ids
        }

        fun getDownloadFolder(context: Context): String {
            // Builds the path "Download" under the app's external Movies directory; the directory
            // itself is not created here.
            return File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Download")
                .absolutePath
        }

        fun getFileNameFromUrl(url: String): String {
            val pos = url.lastIndexOf("/")
            return url.substring(if (pos == -1) 0 else pos)
        }

        private fun selectHighestBandwidth(representations: List<Representation>): Representation? {
            // sortedWith is stable, so among representations with equal bandwidth the first in
            // manifest order is chosen.
            return representations
                .sortedWith(BandwidthComparator())
                .firstOrNull()
        }

        private fun getSegmentUrlsFor(representation: Representation, baseUrl: String): List<String> {
            val urls: MutableList<String> = ArrayList()
            // An empty baseUrl selects the overloads that take no base URL, both for the
            // initialization URL and for every media URL.
            if (baseUrl.isEmpty()) {
                urls.add(representation.initialization())
            } else {
                urls.add(representation.initialization(baseUrl))
            }

            // Media indices start at 0; the first index where media returns null ends the list, so
            // no later index is tried.
            var i = 0L
            while (true) {
                val url = if (baseUrl.isEmpty()) {
                    representation.media(i)
                } else {
                    representation.media(i, baseUrl)
                }
                if (url != null) {
                    urls.add(url)
                } else {
                    break
                }
                i++
            }
            return urls
        }

        fun deleteFile(filePath: String) {
            val file = File(filePath)
            // The Boolean result of delete is not returned, so the caller gets no indication of
            // whether the file was removed.
            file.delete()
        }

        fun getContentProtections(mpd: MediaPresentationDescription): List<ContentProtection> {
            // Unlike the other lookups, this one also needs a representation in the first
            // adaptation set, because protections are read only from that first representation.
            if (mpd.periods.isEmpty() || mpd.periods[0].adaptationSets.isEmpty() || mpd.periods[0].adaptationSets[0].representations.isEmpty()) {
                Log.e(tag, "period or adaptationSet is empty")
                return emptyList()
            }
            return mpd.periods[0].adaptationSets[0].representations[0].contentProtections
        }
    }
}
