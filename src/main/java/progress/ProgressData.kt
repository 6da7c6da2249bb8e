/*
 * Gson model for one page of video progress: totals, paging position, the from/to item range, and
 * that page's videos.
 */
package progress

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.google.gson.annotations.SerializedName

data class ProgressData(
    @SerializedName("total") val total: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("last_page") val lastPage: Int,
    @SerializedName("from") val from: Int,
    @SerializedName("to") val to: Int,
    @SerializedName("videos") val videos: List<VideoProgress>
)
