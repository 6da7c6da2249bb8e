/*
 * Shows paged search results in a RecyclerView grid. PagingDataAdapter supplies
 * SearchContentItems, onCreateViewHolder inflates a grid cell, and onBindViewHolder passes each
 * item and the current progress map to the view holder. The holder fills in the thumbnail, title,
 * badge tags and a watch-progress bar. The progress map is adapter state replaced through
 * updateVideoProgressMap, and each replacement rebinds rows so the bars follow the newest map.
 * Clicks go out through ClickListener.
 */
package com.lanretix.android.raltenia.feature.search.presentation.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import app.content2.BitmapUtils
import app.content2.ItemBadges
import app.ui.binding.GridBrowseContentBinding
import app.search.model.SearchContentItem
import app.util2.doubleToIntOrZero

class SearchContentAdapter(
    private val clickListener: ClickListener
) : PagingDataAdapter<SearchContentItem, SearchContentAdapter.SearchContentViewHolder>(SearchContentDiffCallback) {

    // Any change of the progress map rebinds every visible item
    private var progressMap: Map<Int, VideoProgress> = emptyMap()
        set(value) {
            // The field must hold the new map before the change notification, because the rebinds
            // it triggers read progressMap.
            field = value
            notifyItemRangeChanged(0, itemCount)
        }

    override fun onBindViewHolder(holder: SearchContentViewHolder, position: Int) {
        // getItem returns null for paging placeholders, and such positions get no listener and no
        // bind.
        getItem(position)?.let { searchContentItem ->
            holder.itemView.setOnClickListener {
                clickListener.onContentClick(searchContentItem)
            }

            holder.bind(searchContentItem, progressMap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchContentViewHolder {
        // attachToParent is false because RecyclerView adds the view itself.
        val binding = GridBrowseContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SearchContentViewHolder(binding)
    }

    /**
     * Assigning goes through the custom setter, so a call with an equal map still rebinds every
     * row.
     */
    fun updateVideoProgressMap(videoProgressMap: Map<Int, VideoProgress>) {
        this.progressMap = videoProgressMap
    }

    class SearchContentViewHolder(
        private val binding: GridBrowseContentBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(searchContentItem: SearchContentItem, progressMap: Map<Int, VideoProgress>?) {
            BitmapUtils.loadImageInto(
                searchContentItem.getImageUrl(),
                R.drawable.background_unavailable,
                binding.thumbnailCard.thumbnail
            )

            bindTitle(binding, searchContentItem)
            bindTags(binding, searchContentItem)
            binding.thumbnailCard.videoProgress.apply {
                // A null or empty map hides the bar for every item. Otherwise an item with no
                // entry for its videoId also stays hidden.
                if (progressMap == null || progressMap.isEmpty()) {
                    isVisible = false
                } else {
                    progressMap[searchContentItem.videoId]?.apply {
                        // Example: seekFrom 30.0 and duration 120.0 give 25, so the bar shows 25.
                        // A percent of 0 keeps it hidden.
                        val percent = calculateProgressPercent(seekFrom, duration)
                        progress = percent
                        isVisible = percent > 0
                    } ?: run { isVisible = false }
                }
            }
        }

        private fun bindTags(binding: GridBrowseContentBinding, item: SearchContentItem) {
            // The extended and basic badge masks for the standard playback level are merged with
            // bitwise or, so a tag set in either mask is shown.
            val mask = ItemBadges.getExtendedBadges(
                item, ItemBadges.PlaybackLevel.StandardLevel
            ) or
                    ItemBadges.getBasicBadges(
                        item,
                        ItemBadges.PlaybackLevel.StandardLevel
                    )
            binding.metaDataBinding.videoMetadataTagList.setTags(mask)
        }

        private fun bindTitle(binding: GridBrowseContentBinding, item: SearchContentItem) {
            binding.metaDataBinding.labelName.text = item.title
        }

        private fun calculateProgressPercent(
            seekFrom: Double,
            duration: Double
        ): Int {
            // The position is scaled to a percentage before conversion. For example, 45.0 of 60.0
            // gives 75.0, then 75.
            return ((seekFrom * 100) / duration).doubleToIntOrZero()
        }
    }

    /**
     * Used as the adapter's diff callback, so PagingData updates only touch rows whose identity or
     * content changed.
     */
    companion object SearchContentDiffCallback : DiffUtil.ItemCallback<SearchContentItem>() {
        override fun areItemsTheSame(
            oldItem: SearchContentItem,
            newItem: SearchContentItem
        ): Boolean {
            // Items with the same video id count as the same item, even across new page instances.
            // Series entries all have video id -1, so their series ids tell them apart.
            return oldItem.videoId == newItem.videoId && oldItem.seriesIds == newItem.seriesIds
        }

        override fun areContentsTheSame(
            oldItem: SearchContentItem,
            newItem: SearchContentItem
        ): Boolean {
            // Relies on SearchContentItem's equals. When it returns false, the row is rebound in
            // place.
            return oldItem == newItem
        }

    }

    interface ClickListener {
        fun onContentClick(searchContentItem: SearchContentItem)
    }
}
