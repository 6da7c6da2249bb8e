/*
 * Renders a vertical list of Section rows, each holding its own horizontal RecyclerView. Each
 * row's content is driven by a BaseSectionAdapter chosen from the section's SectionType, whose
 * ordinal serves as the row's view type. Each bind passes the screen width, the section, the video
 * progress map and the click and scroll callbacks to the row, which forwards them to its nested
 * adapter. Nested scroll positions are saved per section index when a row is recycled and restored
 * on the next bind. startIndexInConcatAdapter gives the offset of this adapter's first row within
 * the RecyclerView's whole list.
 */
package app.banner

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.locale.getLocalizedString
import app.playback.SpacingCalculator
import app.ui.binding.SubscribePlanItemSectionBinding
import app.ui.extensions.addFirstVisibleItemListener
import app.ui.extensions.notifyVisibleItemsChanged
import app.util.DeviceUtils
import app.video.detail.Section
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import ui.decoration.EdgeSpacingDecoration
import ui.item.SelectionItem
import java.util.Locale

class SectionGroupAdapter(
    private val startIndexInConcatAdapter: Int,
    private var currentScreenWidthPx: Int,
    private var videoProgressMap: Map<Int, VideoProgress>?,
    private val onActionButtonClickListener: (Section) -> Unit,
    private val onItemClickListener: (Section, Int, SelectionItem?) -> Unit,
    private val onScrollListener: (Section, Int) -> Unit,
    private val onOptionButtonClicked: (SelectionItem) -> Unit
) : ListAdapter<Section, SectionGroupAdapter.SectionViewHolder>(SectionDiffCallback()) {
    
    // RecycledViewPool shared by the default section lines
    private val sharedRecycledViewPool = RecyclerView.RecycledViewPool()
    
    // Per-line scroll state storage
    private val lineScrollStates = mutableMapOf<Int, Parcelable?>()

    /**
     * Only CatalogSection rows are rebound, because their spacing decoration is the only part
     * computed from the screen width.
     */
    fun updateScreenWidth(width: Int) {
        currentScreenWidthPx = width
        for (i in 0 until itemCount) {
            if (getItem(i) is Section.CatalogSection) notifyItemChanged(i)
        }
    }

    class SectionDiffCallback : DiffUtil.ItemCallback<Section>() {
        override fun areItemsTheSame(oldItem: Section, newItem: Section): Boolean {
            // Sections are matched by title alone, so two sections with the same title count as
            // one item to the diff. Their contents are compared with ==.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Section, newItem: Section): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // sharedRecycledViewPool is passed as collectionLineViewPool, so only rows that fall to
        // the default SectionAdapter branch share nested views. The other branches get a null
        // pool.
        return SectionViewHolder.createViewHolder(parent, viewType, sharedRecycledViewPool)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val line = getItem(position)
        holder.bind(
            currentScreenWidthPx,
            line,
            videoProgressMap,
            onActionButtonClickListener,
            onItemClickListener,
            onScrollListener,
            onOptionButtonClicked
        )
        // Reads the state that onViewRecycled stored under this adapter-local position. The value
        // is null when nothing has been saved yet.
        holder.restoreScrollState(lineScrollStates[position])
    }
    
    override fun onViewRecycled(holder: SectionViewHolder) {
        // layoutPosition counts rows of the whole RecyclerView, so subtracting the offset converts
        // it to this adapter's index. Example: with startIndexInConcatAdapter 2, layout position 5
        // is stored under key 3, which onBindViewHolder reads for position 3.
        val adapterPosition = holder.layoutPosition
        if (adapterPosition != RecyclerView.NO_POSITION) {
            val s = adapterPosition - startIndexInConcatAdapter
            lineScrollStates[s] = holder.saveScrollState()
        }
        super.onViewRecycled(holder)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateVideoProgress(videoProgressMap: Map<Int, VideoProgress>) {
        this.videoProgressMap = videoProgressMap
        // Every row is rebound so that each nested adapter receives the new map through
        // updateProgress. The sections themselves do not change.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val sectionType = getItem(position).sectionType
        // createViewHolder turns the ordinal back into a SectionType. As a result, holders are
        // reused only for sections of the same type and keep the matching nested adapter.
        return sectionType.ordinal
    }

    class SectionViewHolder(
        private val binding: SubscribePlanItemSectionBinding,
        private val adapter: BaseSectionAdapter<*, *>
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun createViewHolder(
                parent: ViewGroup,
                viewType: Int,
                collectionLineViewPool: RecyclerView.RecycledViewPool? = null,
                specialLineViewPool: RecyclerView.RecycledViewPool? = null,
                promotionLineViewPool: RecyclerView.RecycledViewPool? = null,
                rankingLineViewPool: RecyclerView.RecycledViewPool? = null,
                genreLineViewPool: RecyclerView.RecycledViewPool? = null
            ): SectionViewHolder {
                val binding = SubscribePlanItemSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                
                val sectionType = SectionType.fromOrdinal(viewType)
                // RANKING, GENRE_RANKING, BECAUSE_YOU_WATCH and CONTINUOUS_WATCH share a
                // SectionAdapter built with their type, using the ranking pool. Any other unlisted
                // type gets a default SectionAdapter and the collection pool.
                val (adapter, pool) = when (sectionType) {
                    SectionType.SPECIAL_ITEM -> SpecialItemAdapter() to specialLineViewPool
                    SectionType.PROMOTION -> PromotionAdapter() to promotionLineViewPool
                    SectionType.RANKING,
                    SectionType.GENRE_RANKING,
                    SectionType.BECAUSE_YOU_WATCH,
                    SectionType.CONTINUOUS_WATCH -> SectionAdapter(sectionType) to rankingLineViewPool
                    SectionType.GENRE -> GenreAdapter() to genreLineViewPool
                    else -> SectionAdapter() to collectionLineViewPool
                }
                
                // A null pool leaves the nested list with its own pool.
                return SectionViewHolder(binding, adapter).also { holder ->
                    pool?.let { holder.setRecycledViewPool(it) }
                }
            }
        }

        init {
            binding.itemContainer.apply {
                // The nested adapter is attached here once for the holder's lifetime, and later
                // binds only feed it new state. With the item animator set to null, nested updates
                // appear without change animations.
                setHasFixedSize(true)
                itemAnimator = null
                this.adapter = this@SectionViewHolder.adapter
            }
        }

        fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
            binding.itemContainer.setRecycledViewPool(pool)
        }

        private fun addSpacingDecoration(screenWidthPx: Int, line: Section) {
            // The check counts every decoration, not only EdgeSpacingDecoration, so a list holding
            // any other decoration gets no spacing. bind clears the spacing decorations just
            // before calling this.
            if (line is Section.CatalogSection && binding.itemContainer.itemDecorationCount == 0) {
                val itemCount = line.catalogs.size
                val context = binding.itemContainer.context
                val minPadding =
                    context.resources.getDimensionPixelOffset(R.dimen.genre_icon_min_single_side_padding)
                val maxPadding =
                    context.resources.getDimensionPixelOffset(R.dimen.genre_icon_full_max_padding)
                val itemWidth =
                    context.resources.getDimensionPixelOffset(R.dimen.genre_icon_width)
                val listWidth =
                    SpacingCalculator.calculateListWidth(itemCount, minPadding, itemWidth)

                val horizontalPadding = context.resources.getDimensionPixelOffset(
                    R.dimen.padding_horizontal_section_content
                )
                // Example: a 1080 px screen with 48 px horizontal padding leaves 1080 - 2 * 48 =
                // 984 px for the items.
                val containerWidth = screenWidthPx - 2 * horizontalPadding
                val spacing = SpacingCalculator.calculatePadding(
                    itemCount,
                    minPadding,
                    maxPadding,
                    itemWidth,
                    containerWidth,
                    DeviceUtils.isTabletDevice(),
                    listWidth
                )
                val decoration = EdgeSpacingDecoration(
                    itemCount,
                    spacing
                )
                binding.itemContainer.addItemDecoration(decoration)
            }
        }

        private fun clearSpacingDecorations() {
            if (binding.itemContainer.itemDecorationCount == 0) return

            // Indices are collected first and then removed from the highest down, so removing one
            // does not shift the indices still waiting. For indices 0 and 2, index 2 is removed
            // before 0.
            val indicesToDelete = mutableListOf<Int>()
            binding.itemContainer.apply {
                for (i in 0 until this.itemDecorationCount) {
                    val decor = this.getItemDecorationAt(i)
                    if (decor is EdgeSpacingDecoration) indicesToDelete.add(i)
                }
                for (i in indicesToDelete.size - 1 downTo 0) {
                    this.removeItemDecoration(this.getItemDecorationAt(indicesToDelete[i]))
                }
            }
        }

        fun bind(
            screenWidthPx: Int,
            lineGroupData: Section,
            videoProgressMap: Map<Int, VideoProgress>?,
            onActionButtonClickListener: (Section) -> Unit,
            onItemClickListener: (Section, Int, SelectionItem?) -> Unit,
            onScrollListener: (Section, Int) -> Unit,
            onOptionButtonClicked: (SelectionItem) -> Unit
        ) {
            binding.header.apply {
                // For CONTINUOUS_WATCH the section title is ignored and a string resolved with
                // Locale.JAPANESE is shown instead.
                titleText.text = when (lineGroupData.sectionType) {
                    SectionType.CONTINUOUS_WATCH -> root.context.getLocalizedString(
                        Locale.JAPANESE,
                        R.string.continue_watching_title
                    )
                    else -> lineGroupData.title
                }
            }
            // Both branches set the visibility and the click listener, so a recycled row never
            // keeps the action of an earlier section.
            if (lineGroupData.actionTitle.isNotEmpty()) {
                binding.header.actionIcon.visibility = View.VISIBLE
                binding.header.root.setOnClickListener { onActionButtonClickListener(lineGroupData) }
            } else {
                binding.header.actionIcon.visibility = View.GONE
                binding.header.root.setOnClickListener(null)
            }

            // Only RANKING sets a background. Since holders are reused only within one view type,
            // this colour stays on RANKING rows.
            when (lineGroupData.sectionType) {
                SectionType.RANKING -> {
                    val context = binding.itemContainer.context
                    binding.layout.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.ranking_section_background)
                    )
                }
                else -> {}
            }

            clearSpacingDecorations()
            addSpacingDecoration(screenWidthPx, lineGroupData)

            // The nested adapter receives the section first, then both click listeners and the
            // progress map.
            adapter.submitState(lineGroupData)
            adapter.onItemClickListener = onItemClickListener
            adapter.onOptionButtonClickListener = onOptionButtonClicked
            adapter.updateProgress(videoProgressMap)

            binding.itemContainer.apply {
                // Reports the first visible nested position together with the section being bound.
                // The listener of an earlier bind is dropped first, so only this section reports.
                clearOnScrollListeners()
                addFirstVisibleItemListener { position ->
                    onScrollListener(lineGroupData, position)
                }
                notifyVisibleItemsChanged()
            }
        }
        
        fun restoreScrollState(state: Parcelable?) {
            // When nothing was saved for this position, a null state is passed straight to the
            // layout manager.
            binding.itemContainer.layoutManager?.onRestoreInstanceState(state)
        }
        
        fun saveScrollState(): Parcelable? {
            return binding.itemContainer.layoutManager?.onSaveInstanceState()
        }
    }
}
