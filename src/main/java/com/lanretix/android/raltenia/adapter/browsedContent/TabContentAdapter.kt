/*
 * Shows section items as thumbnails loaded from each SelectionItem's description string, and sets
 * each name after the parent has bound its metadata.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment
import app.content2.BitmapUtils
import ui.item.SelectionItem
import java.util.ArrayList

open class TabContentAdapter : SectionContentAdapter {
    constructor(contents: ArrayList<*>?, context: Context?, fragment: KKFragment?, contentTitle: String?) : super(contents, context, fragment, contentTitle)

    constructor(contents: ArrayList<*>?, context: Context?, fragment: KKFragment?, contentTitle: String?, tabType: Int, sectionType: SectionType?) : super(contents, context, fragment, contentTitle, tabType, sectionType)

    /**
     * Every item must be a SelectionItem or the cast throws; the description value is used as the
     * image URL, with background_unavailable passed as the fallback drawable.
     */
    override fun setMainContent(viewHolder: BrowseContentAdapterBase.ContentViewHolder, position: Int) {
        val imgUrl = (getItem(position) as SelectionItem).getDescription()
        BitmapUtils.loadImageInto(imgUrl, R.drawable.background_unavailable, viewHolder.thumbnail)
    }

    /**
     * Sets the item name, prefixed with its rank in a ranking section.
     *
     * @param viewMetaData holds the metadata views.
     */
    override fun setMetadata(viewMetaData: View, position: Int) {
        // The parent binds logo, rating, tags and name first, and the name is then set again here
        // by the same rank rule.
        super.setMetadata(viewMetaData, position)
        val labelName = viewMetaData.findViewById<View>(R.id.label_name) as TextView
        val selectionItem = getItem(position)
        if (selectionItem is SelectionItem) {
            // In a ranking section, position 2 shows a bold "3. " before the name.
            if (sectionType === SectionType.RANKING) {
                labelName.text = Html.fromHtml("<b>" + (position + 1) + ". </b>" + selectionItem.getName())
            } else {
                labelName.text = selectionItem.getName()
            }
        }
    }
}
