/*
 * Builds the title, header and meta text for a detail screen, either from a series with one of its
 * episodes or from a single video. Both factories take the meta text and key button from the
 * caller as given and send episode titles through resolveVideoTitle.
 */
package app.video.detail

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

data class VideoInformationData(
    val title: String,
    val headerTitle: String,
    val videoTitle: String,
    val meta: String,
    val keyButton: KeyButton,
) {
    companion object {
        /**
         * For a series, title and headerTitle both use the series name, while videoTitle comes
         * from the target episode.
         */
        fun ofSeries(
            series: Series,
            targetVideo: Video,
            videoMetaTitle: String,
            keyButton: KeyButton,
        ): VideoInformationData {
            return VideoInformationData(
                title = series.getName(),
                headerTitle = series.getName(),
                videoTitle = resolveVideoTitle(targetVideo),
                meta = videoMetaTitle,
                keyButton = keyButton
            )
        }

        /**
         * For a single video, title is always the raw name, while headerTitle and videoTitle
         * prefer the original name.
         */
        fun ofVideo(video: Video, videoMetaTitle: String, keyButton: KeyButton): VideoInformationData {
            return VideoInformationData(
                title = video.name,
                headerTitle = resolveVideoTitle(video),
                videoTitle = resolveVideoTitle(video),
                meta = videoMetaTitle,
                keyButton = keyButton
            )
        }

        // Uses the original name unless it is blank, otherwise the video name.
        fun resolveVideoTitle(video: Video): String {
            // let turns a blank original name into null so the elvis falls back, e.g. originalName
            // "  " with name "Ep 1" gives "Ep 1".
            return video.originalName.isBlank().let {
                if (it) {
                    null
                } else {
                    video.originalName
                }
            } ?: video.name
        }
    }
}
