/*
 * Shows the episodes of a video detail screen as a list in which one episode at a time is selected
 * and expanded to show its metadata, synopsis and action buttons. Callers pass VideoDetailData to
 * submitEpisodes, which turns each item into a VideoDetailEpisodeData with three sections.
 * ListAdapter diffs the new list, and the diff callback reports which sections changed so that
 * only those parts of a row are rebound. The selected id lives in the adapter and is compared at
 * each bind, and setSelectedEpisodeId asks for full rebinds of the old and new rows. Taps are
 * forwarded to the listeners with the item id and the adapter's source.
 */
package app.related

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel
import com.brivalor.video.KVAppBase
import app.ui.binding.EpisodeItemBinding
import app.video.detail.DownloadStatus
import app.video.detail.KeyButton
import app.video.detail.NormalizeVideoProgress
import app.video.detail.VideoDetailData
import app.video.detail.VideoOverviewData
import app.video.detail.VideoTagData
import app.content2.BitmapUtils
import app.raltenia.playback.DurationFormatter

/**
 * The source and the four listeners stay fixed for the adapter's life, and every row passes this
 * same source back with each click.
 */
class VideoDetailEpisodeAdapter(
    private val source: VideoDetailViewModel.Source,
    private val actionButtonClickListener: VideoDetailListener,
    private val overviewSeeMoreClickListener: OverviewSeeMoreListener,
    private val keyButtonClickListener: VideoDetailItemListener,
    private val episodeClickListener: EpisodeClickListener,
) : ListAdapter<VideoDetailEpisodeAdapter.VideoDetailEpisodeData, VideoDetailEpisodeAdapter.EpisodeViewHolder>(
    VideoDetailEpisodeDiffCallback
) {

    /**
     * Receives row taps. The adapter only reports the tapped id and does not change the selection
     * itself, so the receiver has to call setSelectedEpisodeId if the tap should select the row.
     */
    interface EpisodeClickListener {
        fun onEpisodeClick(videoId: Int, source: VideoDetailViewModel.Source)
    }

    /**
     * Id of the expanded row, or -1 before any selection. It is read at each bind instead of being
     * stored in the items, so changing it leaves the list contents unchanged and needs explicit
     * notifyItemChanged calls to show.
     */
    private var selectedEpisodeId = -1

    /**
     * Computes isSelected for this item and wraps the row tap in a lambda that captures this
     * item's id, so a recycled holder always reports the item it currently shows.
     */
    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val videoDetail = getItem(position)
        holder.bind(
            source,
            videoDetail,
            actionButtonClickListener,
            overviewSeeMoreClickListener,
            keyButtonClickListener,
            isSelected = videoDetail.id == selectedEpisodeId
        ) {
            episodeClickListener.onEpisodeClick(videoDetail.id, source)
        }
    }

    /**
     * RecyclerView calls this overload. An empty payload list comes from a plain notifyItemChanged
     * or a new row, and then the full bind does all the work because the loop below has nothing to
     * apply.
     */
    override fun onBindViewHolder(
        holder: EpisodeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Full bind
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }

        // Partial bind
        val videoDetail = getItem(position)
        // Selection comes from the adapter rather than the payload, so a section update still
        // renders with the row's current expanded or collapsed layout.
        val isSelected = videoDetail.id == selectedEpisodeId

        // Payloads from several diffs may arrive together; they are applied in order, so a later
        // section value overwrites an earlier one. Click listeners are not reset here: they were
        // set by the last full bind and only use the item id, which is equal for old and new items
        // in a payload update. An overview update is the exception: whether the synopsis takes taps
        // follows the overview, so it gets a full bind.
        payloads.filterIsInstance<VideoDetailEpisodeUpdatePayload>().forEach { payload ->
            payload.updateDataList.forEach { data ->
                when (data) {
                    is VideoDetailEpisodeData.VideoInformationData -> holder.bindVideoInformation(
                        data,
                        source,
                        isSelected
                    )
                    is VideoDetailEpisodeData.OverviewData -> onBindViewHolder(holder, position)
                    is VideoDetailEpisodeData.ActionButtonData -> holder.bindActionButtons(
                        data,
                        isSelected
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        return EpisodeViewHolder.create(parent)
    }

    /**
     * This companion object is also the DiffUtil callback passed to the ListAdapter constructor.
     * Rows are matched by id, and contents are compared with the overridden equals, which checks
     * the id and all three sections.
     */
    companion object VideoDetailEpisodeDiffCallback : DiffUtil.ItemCallback<VideoDetailEpisodeData>() {
        override fun areItemsTheSame(
            oldItem: VideoDetailEpisodeData,
            newItem: VideoDetailEpisodeData
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: VideoDetailEpisodeData,
            newItem: VideoDetailEpisodeData
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil asks for a payload only for matched items whose contents differ. Because the
         * ids already match, at least one section differs, so the list is never empty. Example: if
         * only the watch-later flag flipped, the list holds just the new ActionButtonData and only
         * the buttons are rebound.
         */
        override fun getChangePayload(
            oldItem: VideoDetailEpisodeData,
            newItem: VideoDetailEpisodeData
        ): Any? {
            // The list is typed as Any because the three section classes share no supertype here,
            // and the payload path tells them apart with a type check.
            val updateDataList: MutableList<Any> = mutableListOf()
            if (oldItem.videoInformationData != newItem.videoInformationData) {
                updateDataList += newItem.videoInformationData
            }
            if (oldItem.overviewData != newItem.overviewData) {
                updateDataList += newItem.overviewData
            }
            if (oldItem.actionButtonData != newItem.actionButtonData) {
                updateDataList += newItem.actionButtonData
            }
            return VideoDetailEpisodeUpdatePayload(updateDataList)
        }
    }

    class EpisodeViewHolder private constructor(val binding: EpisodeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): EpisodeViewHolder {
                // The view is inflated without attaching it, because RecyclerView attaches the
                // view itself.
                val inflater = LayoutInflater.from(parent.context)
                val binding = EpisodeItemBinding.inflate(inflater, parent, false)
                // The title starts out selected. bindVideoInformation later sets it to match the
                // row's selection.
                binding.expandedTitle.isSelected = true
                return EpisodeViewHolder(binding)
            }
        }

        /**
         * Replaces every listener before binding the sections, so no listener keeps the id of the
         * item this recycled holder showed before. The three section methods are also called alone
         * by the payload path, which is why each one takes its section and isSelected instead of
         * the whole item.
         */
        fun bind(
            source: VideoDetailViewModel.Source,
            videoDetail: VideoDetailEpisodeData,
            actionButtonClickListener: VideoDetailListener,
            overviewSeeMoreClickListener: OverviewSeeMoreListener,
            keyButtonClickListener: VideoDetailItemListener,
            isSelected: Boolean,
            clickCallback: () -> Unit,
        ) {
            // The selected row gets a flat color. Other rows keep the feedback drawable so that
            // taps give a visual response.
            if (isSelected) {
                binding.root.setBackgroundResource(R.color.orange_gray_1)
            } else {
                binding.root.setBackgroundResource(R.drawable.background_default_feedback)
            }

            // The divider is shown only under rows that are not selected.
            binding.episodeDivider.visibility =
                if (isSelected) View.GONE else View.VISIBLE

            // Whether the synopsis takes taps, and its feedback background, depend only on whether
            // the overview can expand, not on selection. bindVideoInformation hides the whole
            // synopsis area on rows that are not selected. Passing null and background 0 clears
            // whatever a previous item left on the holder.
            if (videoDetail.overviewData.isExpandable()) {
                binding.videoSynopsisContent.root.setOnClickListener {
                    overviewSeeMoreClickListener.onSeeMoreClick(videoDetail.id, source)
                }
                binding.videoSynopsisContent.root.setBackgroundResource(R.drawable.background_episode_feedback)
            } else {
                binding.videoSynopsisContent.root.setOnClickListener(null)
                binding.videoSynopsisContent.root.setBackgroundResource(0)
            }

            // Each action button reports the bound item's id together with the source. Whether a
            // button is visible or clickable is decided afterwards in bindActionButtons.
            binding.actionButtons.layoutPreview.setOnClickListener {
                actionButtonClickListener.onPreviewClick(videoDetail.id, source)
            }
            binding.actionButtons.layoutWatchLater.setOnClickListener {
                actionButtonClickListener.onWatchLaterClick(videoDetail.id, source)
            }
            binding.actionButtons.layoutShare.setOnClickListener {
                actionButtonClickListener.onShareClick(videoDetail.id, source)
            }
            binding.actionButtons.layoutOfficialSite.setOnClickListener {
                actionButtonClickListener.onOfficialSiteClick(videoDetail.id, source)
            }
            binding.actionButtons.layoutDownload.setOnClickListener {
                actionButtonClickListener.onDownloadClick(videoDetail.id, source)
            }
            binding.root.setOnClickListener {
                clickCallback.invoke()
            }
            binding.keyButton.setOnClickListener {
                keyButtonClickListener.onItemClick(videoDetail.id, source)
            }

            // These run after the listeners because setOnClickListener makes a view clickable
            // again. The isClickable false set in bindActionButtons would be undone if the order
            // were reversed.
            bindVideoInformation(videoDetail.videoInformationData, source, isSelected)
            bindOverview(videoDetail.overviewData, isSelected)
            bindActionButtons(videoDetail.actionButtonData, isSelected)
        }

        /**
         * Builds the text for a collapsed row: the duration, a middle dot and a tap hint from
         * string resources, as "<duration> · <hint>". The hint string is read through the
         * application context, not the row's context.
         */
        fun formatDurationWithLabel(duration: Long): String {
            val durationText = DurationFormatter.getDurationText(duration)
            val label = KVAppBase.getAppContext().getString(R.string.label_tap_to_view_detail)
            return "$durationText \u00B7 $label"
        }

        /**
         * Selected rows show only the duration, without the hint.
         */
        fun formatDuration(duration: Long): String {
            return DurationFormatter.getDurationText(duration)
        }

        /**
         * Each button is visible only when the row is selected and that button's has-flag is set,
         * and the whole bar is hidden on rows that are not selected. Example: a selected row with
         * hasShare false hides just the share button.
         */
        fun bindActionButtons(
            actionButtonData: VideoDetailEpisodeData.ActionButtonData,
            isSelected: Boolean
        ) {
                with(binding.actionButtons) {
                    layoutActionButton.visibility = if (isSelected) View.VISIBLE else View.GONE
                    layoutPreview.visibility =
                        if (isSelected && actionButtonData.hasPreview) View.VISIBLE else View.GONE
                    layoutDownload.visibility =
                        if (isSelected && actionButtonData.hasDownload) View.VISIBLE else View.GONE
                    layoutWatchLater.visibility =
                        if (isSelected && actionButtonData.hasWatchLater) View.VISIBLE else View.GONE
                    layoutShare.visibility =
                        if (isSelected && actionButtonData.hasShare) View.VISIBLE else View.GONE
                    layoutOfficialSite.visibility =
                        if (isSelected && actionButtonData.hasOfficialSite) View.VISIBLE else View.GONE

                    // Runs before the disable branches so that a disabled download can override
                    // the icon, label and progress bar chosen here.
                    bindDownloadStatus(
                        actionButtonData.downloadStatus,
                        actionButtonData.downloadProgress
                    )

                    // Both colors are resolved from the row's context on every call.
                    val grayColor = ContextCompat.getColor(
                        binding.root.context,
                        R.color.action_button_disabled
                    )
                    val whiteColor = ContextCompat.getColor(
                        binding.root.context,
                        R.color.text_action_button
                    )

                    // preview button
                    if (isSelected && actionButtonData.disablePreview) {
                        // When the row is not selected neither branch runs, so these views keep
                        // the state a previous item gave them. They are hidden anyway by the
                        // visibility set above.
                        previewIcon.setImageResource(R.drawable.ic_preview_disable)
                        labelPreview.setTextColor(grayColor)
                        labelPreview.alpha = 0.5f
                        labelPreview.setBackgroundResource(R.color.transparent)
                        // The click listener set in bind stays attached, but a view that is not
                        // clickable does not perform clicks from touches.
                        layoutPreview.isClickable = false
                    } else if (isSelected && !actionButtonData.disablePreview) {
                        // The enabled path restores the icon, full alpha and clickability, which
                        // undoes a disabled state left on this holder by an earlier item.
                        previewIcon.setImageResource(R.drawable.ic_detail_preview)
                        labelPreview.setTextColor(whiteColor)
                        labelPreview.alpha = 1f
                        layoutPreview.isClickable = true
                    }

                    // download button
                    if (isSelected && actionButtonData.disableDownload) {
                        // Overrides the icon, label and progress bar that bindDownloadStatus just
                        // set, whatever the download status is.
                        downloadIcon.setImageResource(R.drawable.ic_detail_availableoffline)
                        labelDownload.setTextColor(grayColor)
                        labelDownload.setText(R.string.video_is_available_offline)
                        labelDownload.alpha = 0.5f
                        layoutDownload.setBackgroundResource(R.color.transparent)
                        downloadProgressBar.isVisible = false
                        layoutDownload.isClickable = false
                    } else if (isSelected && !actionButtonData.disableDownload) {
                        // The enabled path keeps the icon and label from bindDownloadStatus and
                        // only restores the color, alpha and clickability.
                        labelDownload.setTextColor(whiteColor)
                        labelDownload.alpha = 1f
                        layoutDownload.isClickable = true
                    }

                    // The bookmark icon and label are applied whether or not the row is selected.
                    if (actionButtonData.isWatchLater) {
                        watchLaterIcon.setImageResource(R.drawable.ic_detail_bookmarked)
                        labelWatchLater.setText(R.string.status_saved)
                    } else {
                        watchLaterIcon.setImageResource(R.drawable.ic_detail_bookmark)
                        labelWatchLater.setText(R.string.status_watch_later)
                    }
                }
        }

        /**
         * Maps each of the four listed statuses to an icon, a label and the visibility of the
         * progress bar. The bar is shown only in the DownloadStatusFinished branch.
         */
        fun bindDownloadStatus(downloadStatus: DownloadStatus, downloadProgress: Int) {
                when (downloadStatus) {
                    DownloadStatus.DownloadStatusFailed,
                    DownloadStatus.DownloadStatusIdle -> {
                        with(binding.actionButtons) {
                            downloadIcon.setImageResource(R.drawable.ic_detail_download)
                            labelDownload.setText(R.string.video_can_download)
                            downloadProgressBar.isVisible = false
                        }
                    }

                    DownloadStatus.DownloadStatusQueued -> {
                        with(binding.actionButtons) {
                            downloadIcon.setImageResource(R.drawable.ic_detail_downloaded)
                            labelDownload.setText(R.string.video_downloaded)
                            downloadProgressBar.isVisible = false
                        }
                    }

                    DownloadStatus.DownloadStatusFinished -> {
                        with(binding.actionButtons) {
                            downloadIcon.setImageResource(R.drawable.ic_detail_downloading)
                            labelDownload.setText(R.string.video_is_downloading)
                            downloadProgressBar.isVisible = true
                            // Scales a 0–100 percent onto 0–360. Example: 50 gives 50 * 360 / 100
                            // = 180. Integer math multiplies first, so 33 gives 11880 / 100 = 118
                            // instead of losing precision early.
                            downloadProgressBar.progress = downloadProgress * 360 / 100
                        }
                    }
                }
        }

        fun bindOverview(overviewData: VideoDetailEpisodeData.OverviewData, isSelected: Boolean) {
            // The see-more arrow and hint appear only when the row is selected and the overview
            // can expand. The loading spinner starts hidden, and only the Loading state may show
            // it.
            val isExpandable = isSelected && overviewData.isExpandable()
            binding.videoSynopsisContent.videoOverviewSeeMoreArrow.isVisible = isExpandable
            binding.videoSynopsisContent.videoOverviewSeeMoreHint.isVisible = isExpandable
            binding.videoSynopsisContent.videoSeeMoreLoading.isVisible = false

            when (val state = overviewData.overviewUiState) {
                is VideoOverviewData.OverviewUiState.Loading -> {
                    binding.videoSynopsisContent.overviewText.text = state.synopsis
                    // Loading hides the arrow and hint even when the overview can expand, and
                    // shows the short synopsis while loading.
                    binding.videoSynopsisContent.videoOverviewSeeMoreArrow.isVisible = false
                    binding.videoSynopsisContent.videoOverviewSeeMoreHint.isVisible = false
                    // The spinner appears only on the selected row.
                    binding.videoSynopsisContent.videoSeeMoreLoading.isVisible = isSelected
                }

                is VideoOverviewData.OverviewUiState.Expanded -> {
                    binding.videoSynopsisContent.overviewText.text = state.longSynopsis
                    // Expanded clears the hint text but keeps the arrow, now pointing up. The
                    // arrow's visibility stays as computed from isExpandable.
                    binding.videoSynopsisContent.videoOverviewSeeMoreHint.text = ""
                    binding.videoSynopsisContent.videoOverviewSeeMoreArrow.setImageResource(R.drawable.ic_arrow_icn_arrow_small_up)
                }

                is VideoOverviewData.OverviewUiState.Init, is VideoOverviewData.OverviewUiState.Collapsed -> {
                    // Init and Collapsed both show the short synopsis. They set the hint text
                    // again because an earlier Expanded bind on this holder may have cleared it.
                    binding.videoSynopsisContent.overviewText.text = state.synopsis
                    binding.videoSynopsisContent.videoOverviewSeeMoreHint.setText(R.string.label_see_more)
                    binding.videoSynopsisContent.videoOverviewSeeMoreArrow.setImageResource(R.drawable.ic_arrow_icn_arrow_small_down)
                }
            }
        }

        fun bindVideoInformation(
            videoInformationData: VideoDetailEpisodeData.VideoInformationData,
            source: VideoDetailViewModel.Source,
            isSelected: Boolean
        ) {
            // Loads the thumbnail from the URL, with background_unavailable passed as the fallback
            // drawable.
            BitmapUtils.loadImageInto(
                videoInformationData.imageUrl,
                R.drawable.background_unavailable,
                binding.thumbnail
            )

            val progress = videoInformationData.videoProgress.progressPercent
            // The progress percent drives the key button's duration indicator.
            binding.keyButton.setVideoDurationPercentage(progress)

            val tagData = videoInformationData.tagData
            // Passes the two license tag values combined with or, then hides the tag list when
            // setTags leaves no tag visible.
            binding.tagList.setTags(tagData.licenseTagLevel3 or tagData.licenseTagLevel4)
            binding.tagList.isVisible = binding.tagList.hasAnyTagVisible()

            val keyButtonData: KeyButton = videoInformationData.keyButton
            binding.keyButton.setEpisodeButtonBackgroundDrawable(keyButtonData.episodeBackgroundRes)
            binding.keyButton.setEpisodeLabelDrawable(keyButtonData.episodeLabelRes)
            // The key button's progress is hidden when KeyButton.isPurchase is true for this
            // button.
            binding.keyButton.setProgressVisible(!KeyButton.isPurchase(keyButtonData))

            // The RELATION source shows videoName, which fromVideoDetail fills from
            // informationData.title. Every other source shows videoTitle, filled from
            // informationData.videoTitle.
            binding.expandedTitle.text =
                if (source == VideoDetailViewModel.Source.RELATION) videoInformationData.videoName else videoInformationData.videoTitle
            // A TextView marquee scrolls only while the view is selected, so this ties title
            // scrolling to row selection.
            binding.expandedTitle.isSelected = isSelected

            if (isSelected) {
                binding.playTimeMeta.text =
                    formatDuration(videoInformationData.videoProgress.duration)
                // The selected row shows the title on a single scrolling line.
                binding.expandedTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
                binding.expandedTitle.isSingleLine = true
            } else {
                binding.playTimeMeta.text =
                    formatDurationWithLabel(videoInformationData.videoProgress.duration)
                // Rows that are not selected turn off single-line mode but cap the title at one
                // line, so long titles end with an ellipsis instead of scrolling.
                binding.expandedTitle.ellipsize = TextUtils.TruncateAt.END
                binding.expandedTitle.isSingleLine = false
                binding.expandedTitle.maxLines = 1
            }

            binding.videoInfoMetaExpanded.text = videoInformationData.meta

            // The extra meta text and the synopsis area show only on the selected row.
            binding.videoInfoMetaExpanded.isVisible = isSelected
            binding.videoSynopsisContent.root.isVisible = isSelected
        }
    }

    /**
     * The hand-written equals, hashCode and toString cover every field, and the diff callback
     * relies on this equals.
     */
    class VideoDetailEpisodeData(
        val id: Int,
        val videoInformationData: VideoInformationData,
        val overviewData: OverviewData,
        val actionButtonData: ActionButtonData,
    ) {
        companion object {
            /**
             * Copies fields from VideoDetailData into the three sections. Note that the overview
             * flag hasLongOverview comes from hasLongSynopsis, and that videoTitle and videoName
             * come from two different fields of informationData.
             */
            fun fromVideoDetail(videoDetailData: VideoDetailData): VideoDetailEpisodeData {
                return VideoDetailEpisodeData(
                    videoDetailData.videoId,
                    VideoInformationData(
                        videoDetailData.thumbnailData.normalQualityImageUrl,
                        videoDetailData.informationData.videoTitle,
                        videoDetailData.informationData.title,
                        videoDetailData.informationData.meta,
                        videoDetailData.informationData.keyButton,
                        videoDetailData.episodeIds,
                        videoDetailData.progress,
                        videoDetailData.tagData,
                    ),
                    OverviewData(
                        videoDetailData.overviewData.overviewUiState,
                        videoDetailData.overviewData.hasLongSynopsis,
                        videoDetailData.overviewData.hasBeenTruncated,
                    ),
                    ActionButtonData(
                        videoDetailData.actionButtonData.hasPreview,
                        videoDetailData.actionButtonData.hasDownload,
                        videoDetailData.actionButtonData.hasWatchLater,
                        videoDetailData.actionButtonData.hasShare,
                        videoDetailData.actionButtonData.hasOfficialSite,
                        videoDetailData.actionButtonData.downloadStatus,
                        videoDetailData.actionButtonData.downloadProgress,
                        videoDetailData.actionButtonData.disablePreview,
                        videoDetailData.actionButtonData.disableDownload,
                        videoDetailData.actionButtonData.isWatchLater
                    )
                )
            }
        }

        /**
         * Used by areContentsTheSame. It checks the id and then each section through that
         * section's own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoDetailEpisodeData) return false

            if (id != other.id) return false
            if (videoInformationData != other.videoInformationData) return false
            if (overviewData != other.overviewData) return false
            if (actionButtonData != other.actionButtonData) return false

            return true
        }

        /**
         * Combines the fields with the usual multiplier of 31, over the same fields equals
         * compares, so equal items get equal hashes.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + videoInformationData.hashCode()
            result = 31 * result + overviewData.hashCode()
            result = 31 * result + actionButtonData.hashCode()
            return result
        }

        override fun toString(): String {
            return "VideoDetailEpisodeData(id=$id, videoInformationData=$videoInformationData, overviewData=$overviewData, actionButtonData=$actionButtonData)"
        }

        /**
         * All ten fields take part in equals, so a change to any of them, including
         * downloadProgress, yields an ActionButtonData payload.
         */
        class ActionButtonData(
            val hasPreview: Boolean,
            val hasDownload: Boolean,
            val hasWatchLater: Boolean,
            val hasShare: Boolean,
            val hasOfficialSite: Boolean,
            val downloadStatus: DownloadStatus,
            val downloadProgress: Int,
            val disablePreview: Boolean,
            val disableDownload: Boolean,
            val isWatchLater: Boolean,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ActionButtonData) return false

                if (hasPreview != other.hasPreview) return false
                if (hasDownload != other.hasDownload) return false
                if (hasWatchLater != other.hasWatchLater) return false
                if (hasShare != other.hasShare) return false
                if (hasOfficialSite != other.hasOfficialSite) return false
                if (downloadStatus != other.downloadStatus) return false
                if (downloadProgress != other.downloadProgress) return false
                if (disablePreview != other.disablePreview) return false
                if (disableDownload != other.disableDownload) return false
                if (isWatchLater != other.isWatchLater) return false

                return true
            }

            override fun hashCode(): Int {
                // Booleans count as 1 or 0. Example: with hasPreview true and hasDownload false,
                // the result is 31 * 1 + 0 = 31 after the second step.
                var result = if (hasPreview) 1 else 0
                result = 31 * result + (if (hasDownload) 1 else 0)
                result = 31 * result + (if (hasWatchLater) 1 else 0)
                result = 31 * result + (if (hasShare) 1 else 0)
                result = 31 * result + (if (hasOfficialSite) 1 else 0)
                result = 31 * result + downloadStatus.hashCode()
                result = 31 * result + downloadProgress.hashCode()
                result = 31 * result + (if (disablePreview) 1 else 0)
                result = 31 * result + (if (disableDownload) 1 else 0)
                result = 31 * result + (if (isWatchLater) 1 else 0)
                return result
            }

            override fun toString(): String {
                return "ActionButtonData(hasPreview=$hasPreview, hasDownload=$hasDownload, hasWatchLater=$hasWatchLater, hasShare=$hasShare, hasOfficialSite=$hasOfficialSite, downloadStatus=$downloadStatus, downloadProgress=$downloadProgress, disablePreview=$disablePreview, disableDownload=$disableDownload, isWatchLater=$isWatchLater)"
            }
        }

        class OverviewData(
            val overviewUiState: VideoOverviewData.OverviewUiState,
            val hasLongOverview: Boolean,
            val hasBeenTruncated: Boolean,
        ) {
            /**
             * True when either flag is set. It decides whether the synopsis takes taps and, on
             * selected rows, whether the see-more arrow and hint show.
             */
            fun isExpandable(): Boolean {
                return hasLongOverview || hasBeenTruncated
            }

            /**
             * overviewUiState is compared with its own equals. A state change such as Collapsed to
             * Expanded therefore yields an OverviewData payload, which the payload path handles
             * with a full bind.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OverviewData) return false

                if (overviewUiState != other.overviewUiState) return false
                if (hasLongOverview != other.hasLongOverview) return false
                if (hasBeenTruncated != other.hasBeenTruncated) return false

                return true
            }

            override fun hashCode(): Int {
                var result = overviewUiState.hashCode()
                result = 31 * result + (if (hasLongOverview) 1 else 0)
                result = 31 * result + (if (hasBeenTruncated) 1 else 0)
                return result
            }

            override fun toString(): String {
                return "OverviewData(overviewUiState=$overviewUiState, hasLongOverview=$hasLongOverview, hasBeenTruncated=$hasBeenTruncated)"
            }
        }

        /**
         * episodeIds takes part in equals, so a change to that list alone rebinds the video
         * information, although no code here displays it.
         */
        class VideoInformationData(
            val imageUrl: String,
            val videoTitle: String,
            val videoName: String,
            val meta: String,
            val keyButton: KeyButton,
            val episodeIds: List<Int>,
            val videoProgress: NormalizeVideoProgress,
            val tagData: VideoTagData,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is VideoInformationData) return false

                if (imageUrl != other.imageUrl) return false
                if (videoTitle != other.videoTitle) return false
                if (videoName != other.videoName) return false
                if (meta != other.meta) return false
                if (keyButton != other.keyButton) return false
                if (episodeIds != other.episodeIds) return false
                if (videoProgress != other.videoProgress) return false
                if (tagData != other.tagData) return false

                return true
            }

            override fun hashCode(): Int {
                var result = imageUrl.hashCode()
                result = 31 * result + videoTitle.hashCode()
                result = 31 * result + videoName.hashCode()
                result = 31 * result + meta.hashCode()
                result = 31 * result + keyButton.hashCode()
                result = 31 * result + episodeIds.hashCode()
                result = 31 * result + videoProgress.hashCode()
                result = 31 * result + tagData.hashCode()
                return result
            }

            override fun toString(): String {
                return "VideoInformationData(imageUrl=$imageUrl, videoTitle=$videoTitle, videoName=$videoName, meta=$meta, keyButton=$keyButton, episodeIds=$episodeIds, videoProgress=$videoProgress, tagData=$tagData)"
            }
        }
    }

    /**
     * Returns the index of the first item with this id, or 0 when no item has it. Example: with
     * ids [10, 20, 30], id 20 gives 1, while 99 or -1 gives 0, so a caller cannot tell a missing
     * id from the first row.
     */
    fun findPositionById(id: Int): Int {
        return currentList.indexOfFirst {
            it.id == id
        }.takeIf { it != -1 } ?: 0
    }

    /**
     * Converts each item and hands the list to submitList. ListAdapter diffs it off the main
     * thread, so currentList and the positions found by findPositionById reflect the new items
     * only after the diff is committed.
     */
    fun submitEpisodes(data: List<VideoDetailData>) {
        val list = data.map {
            VideoDetailEpisodeData.fromVideoDetail(it)
        }
        submitList(list)
    }

    /**
     * Passing the id that is already selected does nothing. Otherwise the old and new rows are
     * notified without a payload, so each gets a full bind with the new selection. On the first
     * selection the old id is -1, which findPositionById maps to 0, so row 0 is rebound too.
     */
    fun setSelectedEpisodeId(episodeId: Int) {
        val originSelectedEpisodeId = selectedEpisodeId
        if (originSelectedEpisodeId != episodeId) {
            selectedEpisodeId = episodeId

            val originSelectedPosition = findPositionById(originSelectedEpisodeId)
            val selectedPosition = findPositionById(selectedEpisodeId)

            notifyItemChanged(originSelectedPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Carries the section list built in getChangePayload, and equals and hashCode follow that
     * list.
     */
    class VideoDetailEpisodeUpdatePayload(
        val updateDataList: List<Any>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoDetailEpisodeUpdatePayload) return false

            if (updateDataList != other.updateDataList) return false

            return true
        }

        override fun hashCode(): Int {
            return updateDataList.hashCode()
        }

        override fun toString(): String {
            return "VideoDetailEpisodeUpdatePayload(updateDataList=$updateDataList)"
        }
    }
}
