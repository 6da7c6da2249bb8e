/*
 * Adapts a content section for a horizontal list on top of ProgressVideoAdapter's row views. For
 * sections of kind 2, 3 or 4, a click first sends a click_group_item tracking event with the
 * section header and item, then opens the item through a VideoClickListener whose status comes
 * from the section kind; other kinds keep the parent's listener. After the parent builds each
 * view, SelectionItem entries get corner tags from ItemAttributeMapper masks.
 */
package fenladex

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.analytics.ItemAttributeMapper
import app.analytics.trackItemClick
import app.content.ContentCollection
import app.ui.extensions.setTopLeftTag
import app.ui.extensions.setTopRightTag
import app.update.VersionStatusMapper
import clicklisteners.VideoClickListener
import com.brivalor.toolkit.app.KKFragment
import ui.item.SelectionItem

class HorizontalSectionAdapter(collection: ContentCollection?, context: Context?, private val fragment: KKFragment) : ProgressVideoAdapter(collection, context, null) {

    // sections of kind 2, 3 and 4 track the click before handing it to VideoClickListener
    override fun createClickListener(position: Int): View.OnClickListener =
        if (data.kind == 2 || data.kind == 3
            || data.kind == 4) {
            View.OnClickListener { v -> clickListener(position, v) }
        } else {
            super.createClickListener(position)
        }

    /**
     * Casts context to Activity, so this path requires the adapter to be built with an Activity
     * context.
     */
    private fun clickListener(position: Int, v: View) {
        (context as Activity).trackItemClick(
            fragment,
            "click_group_item",
            data.header,
            getItem(position)
        )

        // A fresh listener is built per click and invoked directly with the clicked view.
        val listener = VideoClickListener(context,
            getItem(position),
            VersionStatusMapper.toStatus(data.kind))

        listener.onClick(v)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        super.getView(position, convertView, parent).also {
            // Assumes the parent stored a ContentListAdapter.ViewHolder in the view's tag; any
            // other tag type throws ClassCastException.
            bindThumbnailTags(it.tag as ContentListAdapter.ViewHolder, getItem(position))
        }

    /**
     * Items that are not SelectionItem are left untouched.
     */
    private fun bindThumbnailTags(holder: ContentListAdapter.ViewHolder, item: Any) {
        if (item is SelectionItem) {
            holder.binding.collectionBinding.apply {
                setTopLeftTag(ItemAttributeMapper.getSecondaryMask(item, ItemAttributeMapper.Level.PRIMARY))
                setTopRightTag(ItemAttributeMapper.getPrimaryMask(item, ItemAttributeMapper.Level.PRIMARY))
            }
        }
    }
}
