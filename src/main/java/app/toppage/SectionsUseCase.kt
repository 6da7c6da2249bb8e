/*
 * Converts content collections into line-group section data, choosing the section class by each
 * collection's sectionType. Promotion collections become web-link sections, genre collections
 * catalog sections, special-item collections default catalog sections, and every other type
 * becomes a selection-item section. Each kept section carries a flag-based action label and its
 * position among the kept sections. Collections whose data is null, empty or not a List are
 * skipped. The dispatcher defaults to Dispatchers.Default.
 */
package app.toppage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import app.content.ContentCollection
import app.coldstart3.WebLink
import app.video.detail.Section
import app.video.detail.SectionData
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Catalog
import ui.item.SelectionItem
import usecase.UseCase

class SectionsUseCase(
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UseCase<SectionsUseCase.Params, SectionData.LineGroupItemsData>(defaultDispatcher) {
    data class Params(
        val sections: List<ContentCollection>,
    )

    /**
     * Reads localized strings through the application context, so it needs KVAppBase.appContext to
     * be set; both flags give the edit string, a slash and the see-more string, one flag gives
     * just its string, and neither gives an empty string.
     */
    fun buildActionString(section: ContentCollection): String {
        val actionStringBuilder = StringBuilder()
        // flag 4 adds the edit action, flag 2 the see-more action
        if (section.hasFlag(4)) {
            actionStringBuilder.append(KVAppBase.appContext.getString(R.string.edit))
        }
        if (section.hasFlag(2)) {
            if (actionStringBuilder.isNotEmpty()) {
                actionStringBuilder.append("/")
            }
            actionStringBuilder.append(KVAppBase.appContext.getString(R.string.see_more))
        }
        return actionStringBuilder.toString()
    }

    /**
     * Null, as returned by a failed safe cast below, counts the same as an empty list.
     */
    fun isListEmpty(sections: List<*>?) = sections == null || sections.isEmpty()

    override suspend fun execute(param: Params): SectionData.LineGroupItemsData {
        // Its current size is passed to each new section as its index, so indices count kept
        // sections only; if the second of three collections is skipped, the third gets index 1,
        // not 2.
        val sections = mutableListOf<Section>()
        param.sections.forEach { section ->
            when (section.sectionType) {
                SectionType.PROMOTION -> {
                    // This cast checks only that data is a List. Element types are erased, so the
                    // mapNotNull below removes nulls, and an element of another type throws
                    // ClassCastException.
                    val webLinks = section.data as? List<WebLink?>
                    // A list that holds only nulls still passes this check. It adds a section with
                    // an empty item list.
                    if (!isListEmpty(webLinks)) {
                        sections.add(
                            Section.WebLinkSection(
                                webLinks.orEmpty().mapNotNull { it },
                                section.title,
                                buildActionString(section),
                                section.requestType,
                                section.url,
                                sections.size,
                                section.sectionType
                            )
                        )
                    }
                }

                SectionType.GENRE -> {
                    // Same cast and emptiness check as the promotion branch, with Catalog elements
                    // going into a CatalogSection.
                    val catalogs = section.data as? List<Catalog?>
                    if (!isListEmpty(catalogs)) {
                        sections.add(
                            Section.CatalogSection(
                                catalogs.orEmpty().mapNotNull { it },
                                section.title,
                                buildActionString(section),
                                section.requestType,
                                section.url,
                                sections.size,
                                section.sectionType
                            )
                        )
                    }
                }

                SectionType.SPECIAL_ITEM -> {
                    val catalogs = section.data as? MutableList<Catalog?>
                    if (!isListEmpty(catalogs)) {
                        sections.add(
                            Section.DefaultCatalogSection(
                                catalogs.orEmpty().mapNotNull { it },
                                section.title,
                                buildActionString(section),
                                section.requestType,
                                section.url,
                                sections.size,
                                section.sectionType,
                            )
                        )
                    }
                }

                else -> {
                    // Every section type not matched above ends up here, so its data is read as
                    // SelectionItem elements, with the same cast behaviour as the promotion
                    // branch.
                    val items = section.data as? List<SelectionItem?>
                    if (!isListEmpty(items)) {
                        sections.add(
                            Section.ItemAttributesSection(
                                items.orEmpty().mapNotNull { it },
                                section.title,
                                buildActionString(section),
                                section.requestType,
                                section.url,
                                sections.size,
                                section.sectionType
                            )
                        )
                    }
                }
            }
        }
        // Sections follow input order; an empty input list gives data with an empty section list.
        return SectionData.LineGroupItemsData(sections)
    }
}
