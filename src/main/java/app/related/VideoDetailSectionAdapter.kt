/*
 * Shows one video's detail section as the only item of a RecyclerView. setSection stores the new
 * VideoInfoSectionData and then either asks for a full rebind or posts a payload that names only
 * the parts that changed. On the payload path, each changed part goes to bindTags, bindInformation
 * or bindActionButtons on the single view holder. The full path goes through bind, which also
 * connects the click handlers to the three listeners given to the constructor.
 * VideoInfoSectionData splits a VideoDetailData into tag, information and action-button parts, so
 * that data-class equality can decide what changed.
 */
package app.related

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoDetailInfoSectionBinding
import app.content2.BitmapUtils
import app.video.detail.DownloadStatus
import app.video.detail.KeyButton
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source

/**
 * The three listeners are kept for the adapter's lifetime and passed into every full bind. The
 * promotion listener is also used on the payload path, because bindInformation can attach a new
 * click handler to the promotion image.
 */
class VideoDetailSectionAdapter constructor(
    private val actionButtonClickListener: VideoDetailListener,
    private val keyButtonClickListener: VideoDetailItemListener,
    private val seriesPromotionClickListener: SeriesPromotionClickListener
) :
    RecyclerView.Adapter<VideoDetailSectionAdapter.VideoInfoSectionViewHolder>() {
    /**
     * The only section shown. It is null until setSection supplies one; while it is null,
     * onBindViewHolder leaves the holder's views as they are, although getItemCount still reports
     * one item.
     */
    private var currentSection: VideoInfoSectionData? = null

    /**
     * A full bind uses whatever section is current when the bind runs, not the one that was
     * current when the change was requested.
     */
    public override fun onBindViewHolder(holder: VideoInfoSectionViewHolder, position: Int) {
        currentSection?.let {
            holder.bind(
                it,
                actionButtonClickListener,
                keyButtonClickListener,
                seriesPromotionClickListener
            )
        }
    }

    public override fun onBindViewHolder(
        holder: VideoInfoSectionViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // No payload means RecyclerView wants a full rebind, and the loop below then runs zero
        // times.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        for (payload in payloads) {
            // Only payloads from setSection are handled. Each updated part is matched by its
            // class, and objects of any other type are ignored. If several payloads are queued
            // before one bind, they are applied in order, so a later part overwrites an earlier
            // one.
            if (payload is VideoInfoSectionUpdatePayload) {
                for (item in payload.updatedList) {
                    if (item is VideoInfoSectionData.TagData) {
                        holder.bindTags(item)
                    } else if (item is VideoInfoSectionData.VideoInformationData) {
                        holder.bindInformation(item, seriesPromotionClickListener)
                    } else if (item is VideoInfoSectionData.ActionButtonData) {
                        holder.bindActionButtons(item)
                    }
                }
            }
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoInfoSectionViewHolder {
        return VideoInfoSectionViewHolder.create(parent)
    }

    /**
     * Compares the old and new section to choose the cheapest notification. Going from null to a
     * section, or from a section to null, gives notifyItemChanged(0). A change of id from 7 to 8,
     * or the same id with originalVideoId changing from 3 to 4, gives a full rebind. The same ids
     * with only actionButtonData different gives a payload holding just that ActionButtonData.
     * Equal sections notify nothing.
     */
    fun setSection(section: VideoInfoSectionData?) {
        val oldSection = currentSection

        // Stored before notifying, so the full-bind path, which reads currentSection, sees the new
        // value.
        currentSection = section

        // Same item: only the changed parts are sent as a payload
        if (oldSection != null && section != null) {
            if (!oldSection.isSameId(section) || oldSection.originalVideoId != section.originalVideoId)
                notifyItemChanged(0)
            else {
                // Data-class equality across all five properties; when they are all equal there is
                // nothing to redraw.
                if (oldSection.isSameContent(section))
                    return

                // A changed originalVideoId takes the full rebind above, so this list holds only
                // the parts that differ.
                val partialUpdates = mutableListOf<Any>()
                // The ids are equal here and the sections are not, so at least one of the three
                // parts differs and the payload list is never empty.
                if (oldSection.tagData != section.tagData)
                    partialUpdates.add(section.tagData)
                if (oldSection.videoInformationData != section.videoInformationData) {
                    partialUpdates.add(section.videoInformationData)
                }

                if (oldSection.actionButtonData != section.actionButtonData) {

                    partialUpdates.add(section.actionButtonData)
                }

                // The click handlers set in bind read only id and originalVideoId. Both are
                // unchanged on this path, so a payload bind does not need to set them again.
                notifyItemChanged(0, VideoInfoSectionUpdatePayload(partialUpdates))
            }
        } else
            notifyItemChanged(0)
    }

    /**
     * Always exactly one row, whether or not a section has been set.
     */
    public override fun getItemCount(): Int {
        return 1
    }

    /**
     * Holds the changed parts as plain objects; onBindViewHolder tells them apart by their runtime
     * class.
     */
    data class VideoInfoSectionUpdatePayload internal constructor(val updatedList: List<Any>)

    /**
     * The three part binders can run on their own (payload path) or together through bind (full
     * path).
     */
    class VideoInfoSectionViewHolder private constructor(private val binding: VideoDetailInfoSectionBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * Combines the two level-3 tag masks with a bitwise OR before passing them to the tag
         * list. For example, 0b0101 or 0b0010 gives 0b0111. The list is hidden when none of the
         * resulting tags is visible.
         */
        fun bindTags(tagData: VideoInfoSectionData.TagData) {
            binding.tagList.setTags(tagData.metaTagLevel3 or tagData.licenseTagLevel3)
            binding.tagList.visibility = if (binding.tagList.hasAnyTagVisible())
                View.VISIBLE
            else
                View.GONE
        }

        fun bindInformation(
            informationData: VideoInfoSectionData.VideoInformationData,
            promotionClickListener: SeriesPromotionClickListener
        ) {
            // The promotion image loads asynchronously. The view is shown and made clickable only
            // inside onSuccess with a non-null bitmap. It is hidden when the load fails or when
            // the promotion is turned off.
            if (informationData.isSeriesPromotionVisible)
                BitmapUtils.loadBitmap(informationData.seriesPromotionImageUrl, object:BitmapUtils.BitmapCallback{
                    override fun onSuccess(bitmap: Bitmap?) {
                        bitmap?.let {
                            binding.videoPromotion.setImageBitmap(bitmap)
                            binding.videoPromotion.visibility = View.VISIBLE
                            binding.videoPromotion.setOnClickListener {
                                promotionClickListener.onClick()
                            }
                        }
                    }

                    override fun onFailure() {
                        binding.videoPromotion.visibility = View.GONE                    }

                })
            else
                binding.videoPromotion.visibility = View.GONE
            binding.titleText.text = informationData.videoTitle
            binding.metaText.text = informationData.meta

            // -1 means no resource. The call is skipped and the container keeps the background it
            // already has.
            if (informationData.keyButton.largeBackgroundRes != -1)
                binding.keyButton.container.setBackgroundResource(
                    informationData.keyButton.largeBackgroundRes
                )

            if (informationData.keyButton.largeLabelRes != -1)
                binding.keyButton.keyButtonLabel.setImageResource(
                    informationData.keyButton.largeLabelRes
                )

            ViewCompat.setElevation(
                binding.keyButton.root,
                binding.root.resources.getDimension(R.dimen.key_button_elevation)
            )
            // The label image is shown only when a label resource exists, using the same -1 check
            // as the setImageResource call above.
            binding.keyButton.keyButtonLabel.visibility =
                if (informationData.keyButton.largeLabelRes != -1)
                    View.VISIBLE
                else
                    View.GONE

            // Title and meta are resolved against the view's context. When meta is null, the meta
            // view is hidden and its text is set to null.
            binding.keyButton.title.text =
                informationData.keyButton.largeTitle.resolve(binding.root.context)
            binding.keyButton.keyButtonMeta.visibility =
                if (informationData.keyButton.meta != null)
                    View.VISIBLE
                else
                    View.GONE
            binding.keyButton.keyButtonMeta.text =
                informationData.keyButton.meta?.resolve(binding.root.context)

            // The title and meta colours use the same enabled check, so both switch to the
            // disabled colour together.
            binding.keyButton.title.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (isKeyButtonEnabled(informationData.keyButton))
                        R.color.text_key_button_title_enabled
                    else
                        R.color.text_key_button_disabled
                )
            )
            binding.keyButton.keyButtonMeta.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (isKeyButtonEnabled(informationData.keyButton))
                        R.color.text_key_button_description_enabled
                    else
                        R.color.text_key_button_disabled
                )
            )

            binding.episodeCount.visibility =
                if (informationData.episodeIds.isEmpty())
                    View.GONE
                else
                    View.VISIBLE
            // The count is formatted from the number of episode ids; for example, three ids pass 3
            // to key_episodes. With no ids the view is hidden and its text is left as it was.
            if (informationData.episodeIds.isNotEmpty()) {
                val text = binding.root.resources.getString(
                    R.string.key_episodes, informationData.episodeIds.size
                )
                binding.episodeCount.text = text
            }
        }

        /**
         * Returns false for the four KeyButton subtypes listed and true for every other subtype.
         */
        fun isKeyButtonEnabled(keyButton: KeyButton): Boolean {
            return !(keyButton is KeyButton.ExpiredKeyButton
                    || keyButton is KeyButton.UltraHdUnavailableKeyButton
                    || keyButton is KeyButton.HdrUnavailableKeyButton
                    || keyButton is KeyButton.UnavailableKeyButton)
        }

        /**
         * Sets visibility flags first, then the download status, then the enabled or disabled
         * styling. Because of this order, the disableDownload branch's icon, label text and hidden
         * progress bar replace what bindDownloadStatus has just set.
         */
        fun bindActionButtons(actionButtonData: VideoInfoSectionData.ActionButtonData) {
            binding.actionButtons.layoutPreview.visibility =
                if (actionButtonData.hasPreview) View.VISIBLE else View.GONE
            binding.actionButtons.layoutDownload.visibility =
                if (actionButtonData.hasDownload) View.VISIBLE else View.GONE
            binding.actionButtons.layoutWatchLater.visibility =
                if (actionButtonData.hasWatchLater) View.VISIBLE else View.GONE
            binding.actionButtons.layoutShare.visibility =
                if (actionButtonData.hasShare) View.VISIBLE else View.GONE
            binding.actionButtons.layoutOfficialSite.visibility =
                if (actionButtonData.hasOfficialSite) View.VISIBLE else View.GONE

            bindDownloadStatus(
                actionButtonData.downloadStatus,
                actionButtonData.downloadProgress
            )

            // Both colours are looked up from the view's context on every call.
            val disabledColor = ContextCompat.getColor(
                binding.root.context,
                R.color.action_button_disabled
            )
            val enableColor = ContextCompat.getColor(
                binding.root.context,
                R.color.text_action_button
            )

            // A disabled preview is drawn at half alpha and made non-clickable. The listener from
            // bind stays attached, but taps on layoutPreview no longer trigger it.
            if (actionButtonData.disablePreview) {
                binding.actionButtons.previewIcon.setImageResource(R.drawable.ic_preview_disable)
                binding.actionButtons.labelPreview.setTextColor(disabledColor)
                binding.actionButtons.labelPreview.alpha = 0.5f
                binding.actionButtons.labelPreview.setBackgroundResource(R.color.transparent)
                binding.actionButtons.layoutPreview.isClickable = false
            } else {
                binding.actionButtons.previewIcon.setImageResource(R.drawable.ic_detail_preview)
                binding.actionButtons.labelPreview.setTextColor(enableColor)
                binding.actionButtons.labelPreview.alpha = 1f
                binding.actionButtons.layoutPreview.isClickable = true
            }

            // A disabled download shows the available-offline icon and label and hides the
            // progress bar, replacing the status-based look.
            if (actionButtonData.disableDownload) {
                binding.actionButtons.downloadIcon.setImageResource(R.drawable.ic_detail_availableoffline)
                binding.actionButtons.labelDownload.setTextColor(disabledColor)
                binding.actionButtons.labelDownload.setText(R.string.video_is_available_offline)
                binding.actionButtons.labelDownload.alpha = 0.5f
                binding.actionButtons.layoutDownload.setBackgroundResource(R.color.transparent)
                binding.actionButtons.downloadProgressBar.visibility = View.GONE
                binding.actionButtons.layoutDownload.isClickable = false
            } else {
                binding.actionButtons.labelDownload.setTextColor(enableColor)
                binding.actionButtons.labelDownload.alpha = 1f
                binding.actionButtons.layoutDownload.isClickable = true
            }

            // The saved flag only swaps the icon and label; the tap itself is handled by the
            // listener set in bind.
            if (actionButtonData.isWatchLater) {
                binding.actionButtons.watchLaterIcon.setImageResource(R.drawable.ic_detail_bookmarked)
                binding.actionButtons.labelWatchLater.setText(R.string.status_saved)
            } else {
                binding.actionButtons.watchLaterIcon.setImageResource(R.drawable.ic_detail_bookmark)
                binding.actionButtons.labelWatchLater.setText(R.string.status_watch_later)
            }
        }

        /**
         * Each of the four statuses sets the download icon, the label and the progress bar's
         * visibility. Only the DownloadStatusFinished branch shows the bar and sets its value.
         */
        fun bindDownloadStatus(downloadStatus: DownloadStatus, downloadProgress: Int) {
            when (downloadStatus) {
                DownloadStatus.DownloadStatusFailed -> {
                    binding.actionButtons.downloadIcon.setImageResource(R.drawable.ic_detail_download)
                    binding.actionButtons.labelDownload.setText(R.string.video_can_download)
                    binding.actionButtons.downloadProgressBar.visibility = View.GONE
                }
                DownloadStatus.DownloadStatusQueued -> {
                    binding.actionButtons.downloadIcon.setImageResource(R.drawable.ic_detail_downloaded)
                    binding.actionButtons.labelDownload.setText(R.string.video_downloaded)
                    binding.actionButtons.downloadProgressBar.visibility = View.GONE
                }
                DownloadStatus.DownloadStatusFinished -> { //is downloading
                    binding.actionButtons.downloadIcon.setImageResource(R.drawable.ic_detail_downloading)
                    binding.actionButtons.labelDownload.setText(R.string.video_is_downloading)
                    binding.actionButtons.downloadProgressBar.visibility = View.VISIBLE
                    // Scales a 0–100 percentage to 0–360 with integer arithmetic. For example, 50
                    // gives 180, and 33 gives 11880 / 100 = 118.
                    binding.actionButtons.downloadProgressBar.progress = 360 * downloadProgress / 100
                }
                DownloadStatus.DownloadStatusIdle -> {
                    binding.actionButtons.downloadIcon.setImageResource(R.drawable.ic_detail_download)
                    binding.actionButtons.labelDownload.setText(R.string.video_can_download)
                    binding.actionButtons.downloadProgressBar.visibility = View.GONE
                }
            }
        }

        /**
         * Inflates without attaching to the parent, because RecyclerView attaches item views
         * itself.
         */
        companion object Factory {
            fun create(parent: ViewGroup): VideoInfoSectionViewHolder {
                val binding = VideoDetailInfoSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                // Set once for each created holder, not on each bind; the selected state stays
                // when the title text is rebound.
                binding.titleText.isSelected = true
                return VideoInfoSectionViewHolder(binding)
            }
        }

        /**
         * Full bind: binds the parts first, then sets click handlers that capture this section's
         * ids, then binds the action buttons.
         */
        fun bind(
            section: VideoInfoSectionData,
            actionButtonClickListener: VideoDetailListener,
            keyButtonClickListener: VideoDetailItemListener,
            seriesPromotionClickListener: SeriesPromotionClickListener
        ) {
            bindTags(section.tagData)
            bindInformation(section.videoInformationData, seriesPromotionClickListener)

            binding.actionButtons.layoutPreview.setOnClickListener {
                actionButtonClickListener.onPreviewClick(section.id, Source.VIDEO)
            }

            binding.actionButtons.layoutWatchLater.setOnClickListener {
                actionButtonClickListener.onWatchLaterClick(section.id, Source.VIDEO)
            }

            binding.actionButtons.layoutShare.setOnClickListener {
                actionButtonClickListener.onShareClick(section.id, Source.VIDEO)
            }

            binding.actionButtons.layoutOfficialSite.setOnClickListener {
                actionButtonClickListener.onOfficialSiteClick(section.id, Source.VIDEO)
            }

            binding.actionButtons.layoutDownload.setOnClickListener {
                // Download and the key button report originalVideoId, while the other actions
                // report id.
                actionButtonClickListener.onDownloadClick(section.originalVideoId, Source.VIDEO)
            }

            binding.keyButton.root.setOnClickListener {
                keyButtonClickListener.onItemClick(section.originalVideoId, Source.VIDEO)
            }

            // Runs after the listeners because setOnClickListener makes a view clickable again.
            // Binding last lets isClickable = false from the disable branches take effect.
            bindActionButtons(section.actionButtonData)
        }
    }

    /**
     * Equality of this data class and of its three nested parts decides whether setSection
     * requests a full or a partial rebind.
     */
    data class VideoInfoSectionData(
        val id: Int,
        val originalVideoId: Int,
        val tagData: TagData,
        val videoInformationData: VideoInformationData,
        val actionButtonData: ActionButtonData
    ) {

        /**
         * Structural equality over id, originalVideoId and the three parts; the episode id list is
         * compared element by element.
         */
        fun isSameContent(newData: VideoInfoSectionData): Boolean {
            return this == newData
        }

        /**
         * Compares only id; setSection checks originalVideoId separately.
         */
        fun isSameId(newData: VideoInfoSectionData): Boolean {
            return this.id == newData.id
        }

        companion object {
            /**
             * Copies the fields this section shows from a VideoDetailData into new part objects.
             * id comes from videoId and originalVideoId comes from originalVideo.id.
             */
            fun fromVideoDetail(videoDetailData: VideoDetailData): VideoInfoSectionData {
                val actionButtonData = ActionButtonData(
                    hasPreview = videoDetailData.actionButtonData.hasPreview,
                    hasDownload = videoDetailData.actionButtonData.hasDownload,
                    hasWatchLater = videoDetailData.actionButtonData.hasWatchLater,
                    hasShare = videoDetailData.actionButtonData.hasShare,
                    hasOfficialSite = videoDetailData.actionButtonData.hasOfficialSite,
                    downloadStatus = videoDetailData.actionButtonData.downloadStatus,
                    downloadProgress = videoDetailData.actionButtonData.downloadProgress,
                    disablePreview = videoDetailData.actionButtonData.disablePreview,
                    disableDownload = videoDetailData.actionButtonData.disableDownload,
                    isWatchLater = videoDetailData.actionButtonData.isWatchLater,
                )
                val tagData = TagData(
                    hasHDR = videoDetailData.tagData.hasHDR,
                    metaTagLevel3 = videoDetailData.tagData.metaTagLevel3,
                    licenseTagLevel3 = videoDetailData.tagData.licenseTagLevel3,
                    metaTagLevel4 = videoDetailData.tagData.metaTagLevel4,
                    licenseTagLevel4 = videoDetailData.tagData.licenseTagLevel4
                )
                // Episode ids come from the top level of VideoDetailData and the promotion fields
                // from its promotionData, not from informationData.
                val videoInformationData = VideoInformationData(
                    videoTitle = videoDetailData.informationData.videoTitle,
                    meta = videoDetailData.informationData.meta,
                    keyButton = videoDetailData.informationData.keyButton,
                    episodeIds = videoDetailData.episodeIds,
                    isSeriesPromotionVisible = videoDetailData.promotionData.isPromotionLinkVisible,
                    seriesPromotionImageUrl = videoDetailData.promotionData.promotionImageUrl
                )

                return VideoInfoSectionData(
                    videoDetailData.videoId,
                    videoDetailData.originalVideo.id,
                    tagData,
                    videoInformationData,
                    actionButtonData
                )
            }
        }

        /**
         * The has* flags control visibility, and the disable* flags control dimming and
         * clickability.
         */
        data class ActionButtonData constructor(
            val hasPreview: Boolean,
            val hasDownload: Boolean,
            val hasWatchLater: Boolean,
            val hasShare: Boolean,
            val hasOfficialSite: Boolean,
            val downloadStatus: DownloadStatus,
            val downloadProgress: Int,
            val disablePreview: Boolean,
            val disableDownload: Boolean,
            val isWatchLater: Boolean
        )

        /**
         * bindTags reads only the two level-3 masks, but every field takes part in equality. A
         * change to any of them therefore sends a tag update.
         */
        data class TagData constructor(
            val hasHDR: Boolean,
            val metaTagLevel3: Int,
            val licenseTagLevel3: Int,
            val metaTagLevel4: Int,
            val licenseTagLevel4: Int
        )

        /**
         * seriesPromotionImageUrl may be null; it is passed to the bitmap loader only when
         * isSeriesPromotionVisible is true.
         */
        data class VideoInformationData constructor(
            val videoTitle: String,
            val meta: String,
            val keyButton: KeyButton,
            val episodeIds: List<Int>,
            val isSeriesPromotionVisible: Boolean,
            val seriesPromotionImageUrl: String?
        )
    }

    /**
     * Called when the series promotion image is tapped. Its handler is attached only after that
     * image has loaded successfully.
     */
    interface SeriesPromotionClickListener {
        public fun onClick()
    }

}
