/*
 * Holds the synopsis display state for a series or a video. The factories shorten the synopsis
 * into an Init state and keep the full text in synopsisCache. Later copies move the UI state among
 * Init, Loading, Expanded and Collapsed. hasBeenTruncated is worked out here from the text length,
 * while hasLongSynopsis is copied from the source object.
 */
package app.video.detail

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

data class VideoOverviewData(
    val overviewUiState: OverviewUiState,
    val synopsisCache: String,
    val hasBeenTruncated: Boolean,
    val hasLongSynopsis: Boolean,
) {
    companion object {
        fun fromSeries(series: Series): VideoOverviewData {
            val synopsis = series.seriesSynopsis
            val hasBeenTruncated = isLongSynopsis(synopsis)

            return VideoOverviewData(
                overviewUiState = OverviewUiState.Init(truncateSynopsis(synopsis)),
                synopsisCache = series.seriesSynopsis,
                hasBeenTruncated = hasBeenTruncated,
                hasLongSynopsis = series.hasLongSynopsis
            )
        }

        fun fromVideo(video: Video): VideoOverviewData {
            val synopsis = video.synopsis
            val hasBeenTruncated = isLongSynopsis(synopsis)

            return VideoOverviewData(
                overviewUiState = OverviewUiState.Init(truncateSynopsis(synopsis)),
                synopsisCache = video.synopsis,
                hasBeenTruncated = hasBeenTruncated,
                hasLongSynopsis = video.hasLongSynopsis
            )
        }

        fun isLongSynopsis(synopsis: String): Boolean {
            // Only text strictly longer than 70 characters counts as long, so a synopsis of
            // exactly 70 characters is kept whole.
            return synopsis.length > OVERVIEW_LENGTH
        }

        fun truncateSynopsis(synopsis: String): String {
            return if (isLongSynopsis(synopsis)) {
                // Keeps the first 70 characters and adds three dots, so a 100-character synopsis
                // becomes 73 characters.
                synopsis.substring(0 until OVERVIEW_LENGTH) + "..."
            } else {
                synopsis
            }
        }

        private const val OVERVIEW_LENGTH = 70
    }

    /**
     * Replaces only the UI state, and copy keeps the cache and both flags.
     */
    fun update(uiState: OverviewUiState): VideoOverviewData {
        return copy(overviewUiState = uiState)
    }

    /**
     * Collapses an expanded synopsis, keeping both the short and the long text.
     * Any other state is returned unchanged.
     */
    fun resetToShortDescription(): VideoOverviewData {
        return if (overviewUiState is OverviewUiState.Expanded) {
            copy(
                overviewUiState = OverviewUiState.Collapsed(
                    synopsis = overviewUiState.synopsis,
                    longSynopsis = overviewUiState.longSynopsis
                )
            )
        } else {
            this
        }
    }

    /**
     * Every state carries the short synopsis, and only Expanded and Collapsed also carry the long
     * text.
     */
    sealed class OverviewUiState(open val synopsis: String) {
        data class Init(override val synopsis: String) : OverviewUiState(synopsis)
        data class Loading(override val synopsis: String) : OverviewUiState(synopsis)
        data class Expanded(override val synopsis: String, val longSynopsis: String) : OverviewUiState(synopsis)
        data class Collapsed(override val synopsis: String, val longSynopsis: String) : OverviewUiState(synopsis)
    }
}
