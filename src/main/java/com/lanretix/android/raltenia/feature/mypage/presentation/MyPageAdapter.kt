/*
 * Shows content items as thumbnail cards in a RecyclerView list, diffed through the companion
 * callback. onCreateViewHolder inflates one CollectionItemBinding per row. onBindViewHolder passes
 * each item, with the progressMap from the State.Result given at construction, to
 * ContentViewHolder.bindContent. bindContent fills in the thumbnail, name and badges, adds a
 * countdown for purchase-history items, and binds the watch-progress bar last. Row clicks go back
 * through the state's onItemClick.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageViewModel.State
import app.content2.BitmapUtils
import app.content2.ItemBadges
import app.update.CountdownHelper
import app.ui.binding.CollectionItemBinding
import app.ui.extensions.setTopLeftTag
import app.ui.extensions.setTopRightTag
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentItem
import app.util2.doubleToIntOrZero

/**
 * uiState is fixed for the adapter's life, so every row reads the same onItemClick callback and
 * progressMap, and only the item list changes between submitted lists.
 */
class MyPageAdapter(private val uiState: State.Result) :
    ListAdapter<ContentItem, MyPageAdapter.ContentViewHolder>(MyPageDiffCallback) {
    companion object MyPageDiffCallback : DiffUtil.ItemCallback<ContentItem>() {
        override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean =
            oldItem == newItem

        // Items are matched by instance, contents by equality
        override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean =
            oldItem === newItem
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = getItem(position)

        // The listener is set again on every bind because holders are recycled across positions,
        // and the lambda captures the item for this position.
        with(holder.itemView) {
            setOnClickListener { uiState.onItemClick(item) }
        }
        holder.bindContent(
            contentItem = item, progressMap = uiState.progressMap
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ContentViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself, and parent is still
        // passed so layout params are resolved from it.
        val binding = CollectionItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ContentViewHolder(binding)
    }

    class ContentViewHolder(
        val binding: CollectionItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindContent(
            contentItem: ContentItem,
            progressMap: Map<Int, VideoProgress>?,
        ) {
            BitmapUtils.loadImageInto(
                url = contentItem.thumbnailUrl,
                placeholder = R.drawable.background_unavailable,
                view = binding.viewThumbnailCard.thumbnail
            )
            binding.labelDescription.text = contentItem.name
            binding.setTopLeftTag(
                ItemBadges.getExtendedBadges(
                    item = contentItem,
                    level = ItemBadges.PlaybackLevel.BasicLevel
                )
            )
            binding.setTopRightTag(
                ItemBadges.getBasicBadges(
                    item = contentItem,
                    level = ItemBadges.PlaybackLevel.BasicLevel
                )
            )

            if (contentItem.sectionType == SectionType.PURCHASE_HISTORY) {
                bindPurchaseStatus(contentItem = contentItem)
            }
            // Both early returns leave bindContent, not just this block. That works only because
            // the progress bar is the last thing bound, so any step added below would be skipped
            // for rows without progress.
            binding.viewThumbnailCard.videoProgress.apply {
                val isNoProgress = progressMap.isNullOrEmpty()
                if (isNoProgress) {
                    visibility = View.GONE
                    return
                }
                // An item with no entry under its id hides the bar, just as a null or empty map
                // does.
                val vp = progressMap[contentItem.id] ?: run {
                    visibility = View.GONE
                    return
                }
                // Example: seekFrom 30 and duration 120 give 30 * 100 / 120 = 25.0, so the bar is
                // set to 25.
                val progressValue = progressPercent(vp.seekFrom, vp.duration)
                progress = progressValue
                // A value of 0 hides the bar, so an item with an entry but no watched percent
                // shows nothing.
                visibility =
                    if (progressValue > 0) View.VISIBLE else View.GONE
            }
        }


        /**
         * Makes the sub-description visible, then fills it with either the expired text or a
         * remaining-time text.
         */
        private fun bindPurchaseStatus(contentItem: ContentItem) {
            binding.labelSubDescription.apply {
                isVisible = true
                if (contentItem.isExpired) {
                    text = context.getString(R.string.purchase_expired)
                } else {
                    val time = contentItem.remainingMillis
                    // Each override writes its formatted count into the label, and CountdownHelper
                    // decides which override runs for remainingMillis.
                    val countdownHelper = object : CountdownHelper.CountdownTimer(time) {
                        override fun onDays(days: Long) {
                            text = String.format(context.getString(R.string.purchase_day_left), days)
                        }

                        override fun onHours(hours: Long) {
                            text =
                                String.format(context.getString(R.string.purchase_hour_left), hours)
                        }

                        override fun onMinutes(minutes: Long) {
                            text =
                                String.format(context.getString(R.string.purchase_mins_left), minutes)
                        }
                    }
                    CountdownHelper.runCountdown(countdownHelper)
                }
            }
        }

        /**
         * Multiplying before dividing turns the ratio into a whole percent, which is then
         * converted through doubleToIntOrZero.
         */
        fun progressPercent(seekFrom: Double, duration: Double): Int =
            (seekFrom * 100 / duration).doubleToIntOrZero()

    }
}
