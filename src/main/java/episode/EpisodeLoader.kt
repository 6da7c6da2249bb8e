package episode

import api.request.BaseVideoRequest
import api.request.ContentListRequest
import app.coldstart3.RelatedItemViewModel
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import org.json.JSONObject

/**
 * Loads what is recommended with one video (videos/{id}/recommend) as related items: that video
 * first (the entry RelatedItemsPresenter drops from each loaded list), then the videos and series
 * of every sub-section, each under the sub-section's title as its tab name, with its watch-later
 * flag as the highlight.
 */
class EpisodeLoader(private val videoId: Int) : BaseVideoRequest(BaseVideoRequest.urlResolver.url + "videos/$videoId/recommend") {
    var items: List<RelatedItemViewModel> = ArrayList()
        private set

    override fun parseData(data: JSONObject): Int {
        val loaded = arrayListOf(RelatedItemViewModel("", false, Video(videoId)))
        val sections = data.optJSONObject("recommends")?.optJSONArray("sections")
        for (i in 0 until (sections?.length() ?: 0)) {
            val subSections = sections!!.optJSONObject(i).optJSONArray("sub_sections") ?: continue
            for (j in 0 until subSections.length()) {
                val subSection = subSections.optJSONObject(j)
                val tabName = subSection.optString("title")
                val contents = subSection.optJSONArray("items") ?: continue
                for (k in 0 until contents.length()) {
                    when (val content = ContentListRequest.parseContent(contents.optJSONObject(k))) {
                        is Video -> loaded.add(RelatedItemViewModel(tabName, content.status.favorite, content))
                        is Series -> loaded.add(RelatedItemViewModel(tabName, content.status.isSubscribed, content))
                    }
                }
            }
        }
        items = loaded
        return 0
    }
}
