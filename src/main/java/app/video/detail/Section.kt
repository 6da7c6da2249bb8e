/*
 * Models the titled content sections of the detail screen; each subclass adds one typed payload
 * list to the shared header fields. Callers pick a subclass by payload kind and read the common
 * title, action title, content type, URL and section type through the base class.
 */
package app.video.detail

import app.coldstart3.WebLink
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.Catalog
import ui.item.SelectionItem

/**
 * The index field is a var, so it can be reassigned after construction, for example when sections
 * are reordered; the other header fields are fixed.
 */
sealed class Section(
    val title: String,
    val actionTitle: String,
    val contentType: Int,
    val contentUrl: String,
    var index: Int,
    val sectionType: SectionType
) {

    class CatalogSection(
        val catalogs: List<Catalog>,
        title: String,
        actionTitle: String,
        contentType: Int,
        contentUrl: String,
        index: Int,
        sectionType: SectionType
    ) : Section(title, actionTitle, contentType, contentUrl, index, sectionType)

    /**
     * itemAttributes is mutable, unlike the payloads of the other subclasses, so the list can be
     * replaced in place.
     */
    class ItemAttributesSection(
        var itemAttributes: List<SelectionItem>,
        title: String,
        actionTitle: String,
        contentType: Int,
        contentUrl: String,
        index: Int,
        sectionType: SectionType
    ) : Section(title, actionTitle, contentType, contentUrl, index, sectionType)

    class WebLinkSection(
        val webLinks: List<WebLink>,
        title: String,
        actionTitle: String,
        contentType: Int,
        contentUrl: String,
        index: Int,
        sectionType: SectionType
    ) : Section(title, actionTitle, contentType, contentUrl, index, sectionType)

    /**
     * Holds the same catalog payload as CatalogSection but lets callers omit sectionType, which
     * then defaults to NOT_ASSIGNED.
     */
    class DefaultCatalogSection(
        val catalogs: List<Catalog>,
        title: String,
        actionTitle: String,
        contentType: Int,
        contentUrl: String,
        index: Int,
        sectionType: SectionType = SectionType.NOT_ASSIGNED
    ) : Section(title, actionTitle, contentType, contentUrl, index, sectionType)
}
