/*
 * Adds item selection to a tab content adapter by routing clicks, selection and main-content
 * binding through one SelectionDelegate built around this adapter.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import android.content.Context
import android.view.View
import com.lanretix.android.raltenia.adapter.SelectionDelegate
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment

abstract class BrowseSelectableAdapterBase(
    contents: ArrayList<*>?,
    context: Context?,
    fragment: KKFragment?,
    contentTitle: String,
    tabType: Int,
    sectionType: SectionType?
) : TabContentAdapter(contents, context, fragment, contentTitle, tabType, sectionType) {

    val selectionController = SelectionDelegate(this)

    /**
     * A listener from the selection controller takes precedence; a null one falls back to the base
     * listener.
     */
    override fun getOnClickListener(position: Int): View.OnClickListener =
        selectionController.createClickListener(position) ?: super.getOnClickListener(position)

    override fun setSelected(position: Int) = selectPosition(position)

    /**
     * The base selection is recorded first, and then the options menu is refreshed for that
     * position.
     */
    open fun selectPosition(position: Int) {
        super.setSelected(position)
        selectionController.refreshOptionsMenu(position)
    }

    override fun setMainContent(viewHolder: BrowseContentAdapterBase.ContentViewHolder, position: Int) {
        super.setMainContent(viewHolder, position)
        // Runs after the base binding so the selection state is applied on top of it.
        selectionController.bindSelectionState(viewHolder, position)
    }
}
