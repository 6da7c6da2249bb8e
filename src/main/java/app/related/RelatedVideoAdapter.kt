/*
 * Binds one horizontal row of related preview items to thumbnail cards, showing image, title,
 * tags, AVOD logo and watch progress, and forwarding taps to the given listener. The list is fixed
 * at construction and the adapter has no update methods. RelatedSetAdapter supplies a new instance
 * each time it binds a row.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import app.ui.binding.CollectionItemBinding
import app.ui.extensions.setAspectRatio16x9
import app.ui.extensions.setTopLeftTag
import app.ui.extensions.setTopRightTag
import app.video.detail.RelatedPreviewItem
import com.lanretix.android.raltenia.R

/**
 * getItemCount and onBindViewHolder both read this list directly, so it must not change size while
 * the adapter is attached.
 */
class RelatedVideoAdapter(
    private val relatedVideos: List<RelatedPreviewItem>,
    private val relatedItemClickListener: OnRelatedVideoClickListener,
) : RecyclerView.Adapter<RelatedVideoAdapter.RelatedVideoViewHolder>() {

    interface OnRelatedVideoClickListener {
        fun onItemClick(relatedPreviewItemData: RelatedPreviewItem)
    }

    class RelatedVideoViewHolder private constructor(
        private val binding: CollectionItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): RelatedVideoViewHolder {
                val binding = CollectionItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )

                return RelatedVideoViewHolder(binding)
            }
        }

        fun bind(
            relatedPreviewItemData: RelatedPreviewItem,
            relatedItemClickListener: OnRelatedVideoClickListener,
        ) {
            // Passes the item's image URL, the drawable resource R.drawable.background_unavailable
            // and the thumbnail view to BitmapUtils.
            BitmapUtils.loadImageInto(
                relatedPreviewItemData.imageUrl,
                R.drawable.background_unavailable,
                binding.viewThumbnailCard.thumbnail,
            )
            with(relatedPreviewItemData) {
                // The logo is hidden unless isAvod is true.
                binding.viewAvodItemGroupLogo.isGone = !isAvod
                binding.labelDescription.text = relatedPreviewItemData.title
                binding.setTopLeftTag(metaTag)
                binding.setTopRightTag(licenseTag)
                // The bar is gone when there is no progress object, and when there is one it shows
                // only for a positive percent, so 0 leaves it hidden and 35 shows it at 35.
                binding.viewThumbnailCard.videoProgress.isGone = videoProgress == null
                videoProgress?.let {
                    val progress = it.progressPercent
                    binding.viewThumbnailCard.videoProgress.setProgress(progress)
                    binding.viewThumbnailCard.videoProgress.isVisible = progress > 0
                }
            }
            // Set again on every bind and capturing this item, so a recycled view reports the item
            // it currently shows.
            binding.root.setOnClickListener {
                relatedItemClickListener.onItemClick(relatedPreviewItemData)
            }

            with(binding) {
                // Sizes the card to the width given by R.dimen.width_horizontal_preview, with its
                // height set to wrap content.
                viewThumbnailCard.root.setAspectRatio16x9(
                    layoutWidth = root.context.resources.getDimensionPixelSize(R.dimen.width_horizontal_preview),
                    layoutHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RelatedVideoViewHolder, position: Int) {
        val relatedPreviewItemData = relatedVideos[position]
        holder.bind(relatedPreviewItemData, relatedItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedVideoViewHolder {
        return RelatedVideoViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return relatedVideos.size
    }
}
