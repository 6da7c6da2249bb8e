package app.banner

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.video.detail.Section
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import ui.item.SelectionItem

/**
 * The listeners default to no-op objects, so rows can be clicked before a screen assigns its own
 * handlers.
 */
/** What a section row calls when one of its items is tapped: the section, the item position and the item. */
typealias OnItemClickListener = (section: Section, position: Int, itemAttribute: SelectionItem?) -> Unit

abstract class BaseSectionAdapter<T: Any, VH: RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(diffCallback) {
    var onItemClickListener: (section: Section, position: Int, itemAttribute: SelectionItem?) -> Unit = DefaultItemClickListener
    var onOptionButtonClickListener: (itemAttribute: SelectionItem) -> Unit = DefaultOptionClickListener
    abstract fun submitState(data: Section)

    /**
     * Does nothing unless an adapter displays progress.
     */
    open fun updateProgress(progressMap: Map<Int, VideoProgress>?) {}
}
