/*
 * Flattens a RelatedDataBean into one RelatedVideoSet per subsection across all sections, keeping
 * source order. Each set takes its subsection's title, and its parent section's title becomes
 * categoryTitle.
 */
package app.video.detail

import com.brivalor.video.library.api.data.related.RecommendSubsectionItemData
import com.brivalor.video.library.api.data.related.RelatedDataBean
import java.util.UUID

/**
 * id is a fresh random UUID, so two results built from the same bean never compare equal.
 */
data class RelatedVideoSet(
    val id: String,

    val title: String,

    val categoryTitle: String,

    val relatedVideos: List<RelatedPreviewItem>
) {

    /**
     * The label reads RelatedVideoSetData, not the class name.
     */
    override fun toString(): String {
        return "RelatedVideoSetData(" +
                "id=$id, " +
                "title=$title, " +
                "categoryTitle=$categoryTitle, " +
                "relatedVideos=$relatedVideos)"
    }

    companion object Factory {
        /**
         * No sections or subsections yield an empty list, and a subsection without items still
         * yields a set with empty relatedVideos.
         */
        fun fromRelatedData(relatedDataBean: RelatedDataBean): List<RelatedVideoSet> = mutableListOf<RelatedVideoSet>().apply {
            relatedDataBean.recommends.sections.forEach { recommend ->
                recommend.subSections.forEach { section ->
                    add(
                        RelatedVideoSet(
                            id = UUID.randomUUID().toString(),

                            title = section.title,

                            categoryTitle = recommend.title,

                            relatedVideos = section.items.map {
                                // This when has no else branch, so a new item data subtype fails
                                // to compile here until it is mapped.
                                when (val data = it.data) {
                                    is RecommendSubsectionItemData.VideoData -> RelatedPreviewItem.fromVideoData(data)

                                    is RecommendSubsectionItemData.SeriesData -> RelatedPreviewItem.fromSeriesData(data)
                                }
                            }
                        )
                    )
                }
            }
        }
    }
}
