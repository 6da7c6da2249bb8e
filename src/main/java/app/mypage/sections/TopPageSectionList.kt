/*
 * Parses each JSON item into a MyPageNoticeSection and tidies the list before listeners are
 * notified. notifyCompleted first drops redundant banners, then, if filtering is on, moves
 * header-type sections out of items into sections. Only then does it call super, so listeners see
 * the final lists.
 */
package app.mypage.sections

import app.content.MyPageNoticeSection
import app.util.DeviceUtils
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import org.json.JSONObject

open class TopPageSectionList(apiUrl: String?) : MyPageSectionList(apiUrl) {
    override fun parseItem(jsonObject: JSONObject): Any {
        return MyPageNoticeSection(jsonObject)
    }

    override fun notifyCompleted() {
        clearRedundantSections()

        if (isFilterEnabled) {
            sections = ArrayList(2)
            // The cast assumes every item came from parseItem; any other type throws
            // ClassCastException.
            items.forEach { item ->
                val section = item as MyPageNoticeSection
                if (section.sectionType.isHeaderSection()) {
                    sections.add(item)
                }
            }

            // For example, items [BANNER, NOTICE, a non-header section] become sections [BANNER,
            // NOTICE] and items holding only the non-header section.
            items.removeAll(sections)
        }
        super.notifyCompleted()
    }

    /**
     * Searches only items, so when filtering is on a header section that was moved into sections
     * is not found.
     */
    fun findSectionByType(sectionType: SectionType): MyPageNoticeSection? =
        items
            .filterIsInstance<MyPageNoticeSection>()
            .firstOrNull { it.sectionType == sectionType }

    private fun SectionType.isHeaderSection() =
        this == SectionType.BANNER ||
                this == SectionType.DMP_BANNER ||
                this == SectionType.NOTICE ||
                this == SectionType.CATCHUP_BANNER

    // On phones a DMP banner replaces the regular banner; otherwise the DMP banner is dropped.
    private fun removeRedundantBanners() {
        // For example, on a phone with a DMP_BANNER present, the target becomes BANNER and all
        // BANNER items are removed; otherwise all DMP_BANNER items go.
        var removeBannerTypeIndex = SectionType.DMP_BANNER
        for (item in items) {
            val section = item as MyPageNoticeSection
            if (section.sectionType == SectionType.DMP_BANNER && DeviceUtils.isPhoneDevice()) {
                removeBannerTypeIndex = SectionType.BANNER
                break
            }
        }

        // An explicit iterator is used so items can be removed during the walk without a
        // ConcurrentModificationException.
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val section = iterator.next() as MyPageNoticeSection
            if (section.sectionType == removeBannerTypeIndex) {
                iterator.remove()
            }
        }
    }

    private fun clearRedundantSections() {
        removeRedundantBanners()
    }
}
