/*
 * Shows paged episode rows and tracks a single selected video id. Row taps call updateSelection,
 * which stores the new id and rebinds the old and new rows. Each bind then compares the item's id
 * with the stored id to choose the background, title style, duration text and synopsis visibility.
 * Key-button taps go straight to the injected listener, and rows are diffed by id first, then by
 * equality.
 */
package app.episodes

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EpisodeItemBinding
import com.lanretix.android.raltenia.R
import com.brivalor.video.KVAppBase
import app.content2.BitmapUtils
import app.video.detail.KeyButton
import app.video.detail.VideoTagData as TagData
import app.video.detail.VideoDetailData
import app.raltenia.playback.DurationFormatter

class EpisodeListAdapter(
    private val playerEpisodeKeyButtonClickListener: EpisodeKeyClickListener
) : PagingDataAdapter<VideoDetailData, EpisodeListAdapter.EpisodeViewHolder>(DiffCallback) {

    /**
     * Stores the selected videoId, not a list index; it starts at NO_SELECTED_POSITION, -1, which
     * means nothing is selected yet.
     */
    private var selectedPosition = NO_SELECTED_POSITION

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // getItem returns null for unloaded placeholders, and such rows are left unbound.
        getItem(position)?.let { item ->
            val isSelected: Boolean = selectedPosition == item.videoId
            holder.bind(item, isSelected, playerEpisodeKeyButtonClickListener) { videoId -> updateSelection(videoId) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EpisodeViewHolder = EpisodeViewHolder.Factory.create(parent)

    // Position of the item with the given id; 0 when it is not among the loaded items.
    private fun indexOfId(id: Int): Int {
        val index = snapshot().items.indexOfFirst { it.videoId == id }
        return if (index != -1) index else 0
    }

    fun updateSelection(videoId: Int) {
        if (selectedPosition == videoId) return

        val previousVideoId: Int = selectedPosition
        selectedPosition = videoId
        // Example: moving from id 7 at index 2 to id 9 at index 5 rebinds rows 2 and 5; when
        // nothing was selected, -1 is not found and maps to index 0.
        val oldSelectedPos: Int = indexOfId(previousVideoId)
        val newSelectedPos: Int = indexOfId(selectedPosition)
        // Both rows are notified because bind reads selectedPosition, and that value is what moves
        // the selected styling.
        notifyItemChanged(oldSelectedPos)
        notifyItemChanged(newSelectedPos)
    }

    class EpisodeViewHolder private constructor(
        private val binding: EpisodeItemBinding
    ): RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs on every rebind, including for recycled holders, so the background, title style and
         * synopsis visibility are set for both selected and unselected states instead of relying
         * on earlier values.
         */
        fun bind(
            videoDetailData: VideoDetailData,
            isSelected: Boolean,
            playerEpisodeKeyButtonClickListener: EpisodeKeyClickListener,
            episodeItemClickCallback: (Int) -> Unit
        ) {

            // select state
            if (isSelected) {
                binding.root.setBackgroundResource(R.color.background_recommended_item_layout)
            } else {
                binding.root.setBackgroundResource(R.drawable.background_default_feedback)
            }

            // click event
            binding.root.setOnClickListener {
                // Uses the id captured at bind time, so a recycled holder reports the item it was
                // last bound to.
                episodeItemClickCallback.invoke(videoDetailData.videoId)
            }

            // color
            binding.videoSynopsisContent.overviewText.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.recommended_item_video_overview_content_text)
            )

            bindDetails(videoDetailData, isSelected, playerEpisodeKeyButtonClickListener)
            bindSynopsis(videoDetailData)
        }

        /**
         * Builds the unselected meta text: the formatted duration, a middle dot, then the
         * tap-to-view-detail label.
         */
        private fun formatDurationWithHint(duration: Long): String {
            val formattedDuration = DurationFormatter.getDurationText(duration)
            val viewDetail = KVAppBase.getAppContext().getString(R.string.label_tap_to_view_detail)
            return "$formattedDuration · $viewDetail"
        }

        private fun formatDuration(duration: Long): String = DurationFormatter.getDurationText(duration)

        private fun bindDetails(
            videoDetailData: VideoDetailData,
            isSelected: Boolean,
            clickListener: EpisodeKeyClickListener) {

            // thumbnail
            BitmapUtils.loadImageInto(
                url = videoDetailData.thumbnailData.normalQualityImageUrl,
                placeholder = R.drawable.background_unavailable,
                view = binding.thumbnail
            )

            // progress
            binding.keyButton.setVideoDurationPercentage(videoDetailData.progress.progressPercent)
            // key button type
            val keyButtonType: KeyButton = videoDetailData.informationData.keyButton
            binding.keyButton.setEpisodeButtonBackgroundDrawable(keyButtonType.episodeBackgroundRes)
            binding.keyButton.setEpisodeLabelDrawable(keyButtonType.episodeLabelRes)
            // 是否需要展示續看 label
            val isApproachingUnavailable = keyButtonType is KeyButton.ExpiringResumeKeyButton
            // Progress is shown only for the resume and expiring-resume key button types; all
            // other types hide it.
            val isResume = isApproachingUnavailable || keyButtonType is KeyButton.ResumeKeyButton
            binding.keyButton.setProgressVisible(isResume)
            // button click event
            binding.keyButton.setOnClickListener { clickListener.onClick(videoDetailData) }

            // title
            binding.expandedTitle.text = videoDetailData.informationData.title
            // Title selection pairs with the marquee ellipsize set below, because TextView only
            // scrolls marquee text while the view is selected or focused.
            binding.expandedTitle.isSelected = isSelected

            // meta tag
            val tagData: TagData = videoDetailData.tagData
            binding.tagList.setTags(tagData.licenseTagLevel4 or tagData.metaTagLevel4)
            // if tag list all gone => gone tag list
            binding.tagList.isVisible = binding.tagList.hasAnyTagVisible()

            // meta info
            if (isSelected) {
                // Selected rows get the bare duration and a single-line marquee title; the else
                // branch adds the hint and caps the title at MAX_LINE lines with an end ellipsis.
                binding.playTimeMeta.text = formatDuration(videoDetailData.progress.duration)
                binding.expandedTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
                binding.expandedTitle.isSingleLine = true
            } else {
                binding.playTimeMeta.text = formatDurationWithHint(videoDetailData.progress.duration)
                binding.expandedTitle.ellipsize = TextUtils.TruncateAt.END
                binding.expandedTitle.isSingleLine = false
                binding.expandedTitle.maxLines = MAX_LINE
            }

            binding.videoSynopsisContent.root.isVisible = isSelected
        }

        private fun bindSynopsis(videoDetailData: VideoDetailData) {
            binding.videoSynopsisContent.overviewText.text = videoDetailData.overviewData.overviewUiState.synopsis
            // The see-more loading indicator, hint and arrow are always hidden, which leaves only
            // the synopsis text.
            binding.videoSynopsisContent.videoSeeMoreLoading.isVisible = false
            binding.videoSynopsisContent.videoOverviewSeeMoreHint.isVisible = false
            binding.videoSynopsisContent.videoOverviewSeeMoreArrow.isVisible = false
        }

        companion object Factory {
            /**
             * Inflates without attaching to the parent, since RecyclerView attaches rows itself,
             * and hides the action buttons and expanded meta info once per holder.
             */
            fun create(parent: ViewGroup): EpisodeViewHolder =
                EpisodeViewHolder(
                    binding = EpisodeItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ).apply {
                        actionButtons.root.isVisible = false
                        videoInfoMetaExpanded.isVisible = false
                    }
                )
        }
    }

    /**
     * Receives the row's item when its key button is tapped, separately from the row tap that
     * changes the selection.
     */
    interface EpisodeKeyClickListener{
        fun onClick(videoDetailData: VideoDetailData)
    }

    companion object DiffCallback : DiffUtil.ItemCallback<VideoDetailData>() {
        private const val MAX_LINE = 1
        const val NO_SELECTED_POSITION = -1

        /**
         * Two items are the same entry when videoId matches, which is the same key that selection
         * uses.
         */
        override fun areItemsTheSame(oldItem: VideoDetailData, newItem: VideoDetailData): Boolean {
            return oldItem.videoId == newItem.videoId
        }

        override fun areContentsTheSame(oldItem: VideoDetailData, newItem: VideoDetailData): Boolean {
            // Content equality uses VideoDetailData's equals; any difference rebinds that row.
            return oldItem == newItem
        }
    }
}
