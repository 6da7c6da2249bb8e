/*
 * Shows one section's items as a horizontal row of thumbnail cards, at most thirty per section.
 * submitState trims the items, submits them to the ListAdapter differ and records the section once
 * the list is committed. updateProgress keeps a copy of the watch-progress map and redraws only
 * the rows it affects. Each bind reads both, so a card's tags, buttons, ranking number or progress
 * bar depend on the section type given at construction and the latest map.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ItemAttributeMapper
import app.content2.BitmapUtils
import app.ui.binding.CollectionItemBinding
import app.ui.extensions.hide
import app.ui.extensions.setAspectRatio16x9
import app.ui.extensions.setOnSingleClickListener
import app.ui.extensions.setRankingNumberImage
import app.ui.extensions.setTopLeftTag
import app.ui.extensions.setTopRightTag
import app.ui.extensions.show
import app.util2.doubleToIntOrZero
import app.video.detail.Section
import app.video.detail.Section.ItemAttributesSection
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.Series
import ui.item.SelectionItem

/**
 * groupSectionType is fixed per adapter and selects, for every card, the button set, the ranking
 * number and how progress is looked up.
 */
class SectionAdapter(
    private val groupSectionType: SectionType = SectionType.GENRE
) : BaseSectionAdapter<SelectionItem, SectionAdapter.SectionViewHolder>(
        SectionDiffCallback()
) {

    /**
     * Progress keyed by video id; while null, every card's bar is removed.
     */
    private var progressMap: Map<Int, VideoProgress>? = null
    /**
     * Assigned only in submitList's commit callback so it stays in step with the displayed list;
     * bind does nothing while it is null.
     */
    private var currentData: ItemAttributesSection? = null
    private var lastData: Section? = null

    override fun getItemViewType(position: Int) = SectionType.COLLECTION.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SectionViewHolder.inflate(parent)

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(progressMap, currentData, getItem(position), groupSectionType, onItemClickListener, onOptionButtonClickListener)
    }

    override fun updateProgress(map: Map<Int, VideoProgress>?) {

        // Kotlin == compares map contents, so an equal map does not trigger a redraw. A copy is
        // kept: the repository fills one shared map in place, which would always equal itself.
        if (progressMap == map) return

        progressMap = map?.toMap()
        // Only rows whose key has an entry in the new map are redrawn; in a continue-watching row,
        // a series whose last played episode has videoId 42 is refreshed at its index when the map
        // holds key 42.
        currentData?.let {
            it.itemAttributes?.forEachIndexed { index, itemAttributes ->
                val key = if (groupSectionType == SectionType.CONTINUOUS_WATCH && itemAttributes is Series) itemAttributes.lastPlayed?.videoId else itemAttributes.id
                if (key != null && map?.get(key) != null) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    override fun submitState(data: Section) {
        lastData = data

        if (data is Section.ItemAttributesSection) {
            // A 45-item section is cut to its first 30 items, and the cut list is reassigned on
            // the section object passed in.
            if (data.itemAttributes.size > MAX_ITEM_COUNT) {
                data.itemAttributes = data.itemAttributes.subList(0, MAX_ITEM_COUNT)
            }
            this.submitList(data.itemAttributes) {
                currentData = data
            }
        }
    }


    companion object {
        private const val MAX_ITEM_COUNT = 30
    }

    class SectionViewHolder private constructor(private val binding: CollectionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            progressMap: Map<Int, VideoProgress>?,
            section: Section.ItemAttributesSection?,
            itemAttribute: SelectionItem,
            sectionType: SectionType,
            onItemClickListener: (section: Section, position: Int, itemAttribute: SelectionItem) -> Unit,
            onOptionButtonClicked: (itemAttribute: SelectionItem) -> Unit) {
            if (section == null) return
            with(binding) {
                bindOptionButton(binding, itemAttribute, sectionType, onOptionButtonClicked)
                // The name is parsed as HTML for the accessibility description, while the visible
                // label set in bindOptionButton uses it raw.
                viewThumbnailCard.thumbnail.contentDescription =
                    HtmlCompat.fromHtml(itemAttribute.name, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // The thumbnail is loaded from the item's subtitle field, with the unavailable
                // background as the alternate drawable.
                BitmapUtils.loadImageInto(
                    itemAttribute.subtitle,
                    R.drawable.background_unavailable,
                    viewThumbnailCard.thumbnail
                )
                // Single-click guard; the position is read when the tap happens, so it reflects
                // moves since binding.
                root.setOnSingleClickListener {
                    onItemClickListener(section, bindingAdapterPosition, itemAttribute)
                }

                // Both corner tags use the primary level; the secondary mask goes top left and the
                // primary mask top right.
                val level = ItemAttributeMapper.Level.PRIMARY
                binding.setTopLeftTag(ItemAttributeMapper.getSecondaryMask(itemAttribute, level))
                binding.setTopRightTag(ItemAttributeMapper.getPrimaryMask(itemAttribute, level))

                when (sectionType) {
                    SectionType.RANKING, SectionType.GENRE_RANKING -> {
                        // Ranking rows draw a number from the holder's layout position instead of
                        // a progress bar.
                        ranking.setRankingNumberImage(root.context, layoutPosition)
                    }

                    else -> {
                        updateProgressBar(sectionType, progressMap, itemAttribute, this)
                    }
                }

                viewThumbnailCard.root.setAspectRatio16x9(
                    root.context.resources.getDimensionPixelSize(R.dimen.width_horizontal_preview),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        private fun bindOptionButton(itemBinding: CollectionItemBinding, itemAttribute: SelectionItem, type: SectionType, onOptionButtonClicked: (itemAttribute: SelectionItem) -> Unit) {
            with(itemBinding) {
                labelDescription.text = itemAttribute.name
                // Only continue-watching rows show play and option buttons; other rows hide them,
                // since a recycled holder may have shown them before.
                if (type == SectionType.CONTINUOUS_WATCH) {
                    playButton.show()
                    optionButton.show()
                    optionButton.setOnClickListener { onOptionButtonClicked(itemAttribute) }
                } else {
                    playButton.hide()
                    optionButton.hide()
                }
            }
        }

        private fun updateProgressBar(type: SectionType, progressMap: Map<Int, VideoProgress>?, itemAttribute: SelectionItem, itemBinding: CollectionItemBinding) {
            // With no map at all the bar is removed entirely (GONE).
            if (progressMap == null) {
                itemBinding.viewThumbnailCard.videoProgress.visibility = View.GONE
            } else {
                // Continue-watching series are keyed by their last played episode
                val id = when {
                    // A series with no last played episode has no progress entry, so the bar is removed.
                    type == SectionType.CONTINUOUS_WATCH && itemAttribute is Series ->
                        itemAttribute.lastPlayed?.videoId

                    else -> itemAttribute.id
                }
                // A missing id or missing entry also removes the bar and returns before any
                // percent is set.
                val progress = id?.let { progressMap[it] } ?: run {
                    itemBinding.viewThumbnailCard.videoProgress.visibility = View.GONE
                    return
                }
                // seekFrom 30 and duration 120 give 3000 / 120 = 25, converted to Int through
                // doubleToIntOrZero, so the bar shows 25.
                val progressPercent = calculateProgressPercent(progress.seekFrom, progress.duration)
                itemBinding.viewThumbnailCard.videoProgress.progress = progressPercent
                // A zero percent hides the bar but keeps its space (INVISIBLE), unlike the GONE
                // cases above.
                itemBinding.viewThumbnailCard.videoProgress.visibility =
                    if (progressPercent > 0) View.VISIBLE else View.INVISIBLE
            }
        }

        private fun calculateProgressPercent(seekFrom: Double, duration: Double): Int {
            return ((seekFrom * 100) / duration).doubleToIntOrZero()
        }

        companion object {
            fun inflate(
                parent: ViewGroup
            ): SectionViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val itemBinding = CollectionItemBinding.inflate(layoutInflater, parent, false)
                return SectionViewHolder(itemBinding)
            }
        }
    }

    class SectionDiffCallback : DiffUtil.ItemCallback<SelectionItem>() {
        /**
         * Items match by id; contents then compare count, name, subtitle, icon, enabled state,
         * index and score, while progress changes go through updateProgress.
         */
        override fun areItemsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
            return oldItem.count == newItem.count &&
                    oldItem.name == newItem.name &&
                    oldItem.subtitle == newItem.subtitle &&
                    oldItem.subtitle == newItem.subtitle &&
                    oldItem.iconUrl == newItem.iconUrl &&
                    oldItem.isEnabled == newItem.isEnabled &&
                    oldItem.index == newItem.index &&
                    oldItem.score == newItem.score

        }
    }
}
