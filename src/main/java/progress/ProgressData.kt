package progress

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import json.JsonField

/**
 * Paging metadata plus one page of videos. Each field maps to the JSON key named in its
 * annotation.
 */
data class ProgressData(
    @JsonField("total") val total: Int,
    @JsonField("per_page") val perPage: Int,
    @JsonField("current_page") val currentPage: Int,
    @JsonField("last_page") val lastPage: Int,
    @JsonField("from") val from: Int,
    @JsonField("to") val to: Int,
    @JsonField("videos") val videos: List<VideoProgress>
)
