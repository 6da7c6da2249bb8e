/*
 * Builds the ordered tab list for the video detail screen. The add helpers each append one tab
 * with a fixed id, and buildTabs calls them in the order detail, relation, related. The relation
 * tab is appended only when relation data exists, so ids run 0,1,2 or 0,2 and list position does
 * not equal tab id.
 */
package app.video.detail

import app.video.detail.LocalizedText.LocaleText
import app.video.detail.LocalizedText.ResourceText
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.api.data.series.RelationTab
import java.util.Locale

/**
 * tabId is fixed per kind: 0 for detail, 1 for relation, 2 for related.
 */
data class VideoTabData(val tabId: Int, val tabName: LocalizedText) {
    companion object {
        fun addDetailTab(tabs: ArrayList<VideoTabData>) {
            tabs.add(
                VideoTabData(
                    0,
                    ResourceText(R.string.detail_tab_title)
                )
            )
        }

        fun addRelatedTab(tabs: ArrayList<VideoTabData>) {
            tabs.add(
                VideoTabData(
                    2,
                    ResourceText(R.string.relate_tab_title)
                )
            )
        }

        /**
         * A null relationTab appends nothing, leaving the list unchanged.
         */
        fun addRelationTab(
            tabItems: ArrayList<VideoTabData>,
            relationTab: RelationTab?
        ) {
            // The localized name pairs are keyed by Locale.displayName, which is rendered in the
            // current default locale at call time, with the relation_tab_title resource as the
            // fallback text.
            relationTab?.let { relation ->
                val relationTabName = LocaleText(
                    ResourceText(R.string.relation_tab_title),
                    Pair(Locale.JAPAN.displayName, relation.tabNameJp),
                    Pair(Locale.ENGLISH.displayName, relation.tabNameEn)
                )
                tabItems.add(
                    VideoTabData(
                        1,
                        relationTabName
                    )
                )
            }
        }

        fun buildTabs(relationTabData: RelationTab?): List<VideoTabData> {
            return arrayListOf<VideoTabData>().apply {
                addDetailTab(this)
                addRelationTab(this, relationTabData)
                addRelatedTab(this)
            }
        }

        /**
         * Returns a one-element list holding only the related tab, id 2.
         */
        fun buildBasicTabs(): List<VideoTabData> {
            return arrayListOf<VideoTabData>().apply {
                addRelatedTab(this)
            }
        }
    }
}
