/*
 * Shows the web links of a WebLinkSection as thumbnail cards in a RecyclerView. submitState
 * accepts only a WebLinkSection, hands its links to the diffing list, and stores the section once
 * that list has been committed. Each bound card then shows its link's title and image. A tap
 * reports the whole section and the card's adapter position to the shared click listener. Links
 * are matched by title and are redrawn when the image URL, the target URL or the external flag
 * changes.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.coldstart3.WebLink
import app.content2.BitmapUtils.loadImageInto
import app.ui.binding.CollectionItemBinding
import app.ui.extensions.setAspectRatio16x9
import app.video.detail.Section
import app.video.detail.Section.WebLinkSection
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

class PromotionAdapter :
    BaseSectionAdapter<WebLink, PromotionAdapter.PromotionViewHolder>(PromotionDiffCallback()) {

    /**
     * Stays null until the first commit finishes, and holders bound while it is null leave their
     * views untouched.
     */
    private var loadedData: WebLinkSection? = null

    override fun submitState(data: Section) {
        // Any other Section type is ignored and the current list stays as it is. The section is
        // stored in the commit callback, after diffing has been applied.
        if (data is WebLinkSection) submitList(data.webLinks) { loadedData = data }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same view type, so all cards share one holder pool.
        return SectionType.PROMOTION.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        return PromotionViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        holder.bind(loadedData, getItem(position), onItemClickListener)
    }

    private class PromotionDiffCallback : DiffUtil.ItemCallback<WebLink>() {

        /**
         * The title is the identity, so two links with equal titles count as the same item.
         */
        override fun areItemsTheSame(
            oldItem: WebLink,
            newItem: WebLink
        ) = oldItem.title == newItem.title

        /**
         * The title is left out here because items that reach this check already have equal
         * titles.
         */
        override fun areContentsTheSame(
            oldItem: WebLink,
            newItem: WebLink
        ) = oldItem.imageUrl == newItem.imageUrl
                && oldItem.url == newItem.url
                && oldItem.external == newItem.external
    }

    class PromotionViewHolder(private val binding: CollectionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(section: WebLinkSection?, webLink: WebLink, onItemClickListener: OnItemClickListener) {
            // Returns before touching any view, so the holder keeps its earlier text, image and
            // click listener.
            if (section == null) return

            binding.labelDescription.text = webLink.title
            // The label shows the title exactly as given, while the accessibility description
            // parses it as HTML.
            binding.viewThumbnailCard.thumbnail.contentDescription =
                HtmlCompat.fromHtml(webLink.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The click passes the section, not the single link. The position is read when the
            // click happens, so it reflects moves made after binding.
            binding.root.setOnClickListener { onItemClick(onItemClickListener, section, this) }
            loadImageInto(
                webLink.imageUrl,
                R.drawable.background_unavailable,
                binding.viewThumbnailCard.thumbnail
            )
            binding.viewAvodItemGroupLogo.visibility = View.GONE
            // The width comes from the width_horizontal_preview dimension and the height is
            // WRAP_CONTENT.
            binding.viewThumbnailCard.root.setAspectRatio16x9(
                binding.root.context.resources.getDimensionPixelSize(R.dimen.width_horizontal_preview),
                WRAP_CONTENT
            )
        }

        companion object {
            fun create(parent: ViewGroup) =
                PromotionViewHolder(
                    CollectionItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )

            private fun onItemClick(onItemClickListener: OnItemClickListener, section: Section, holder: RecyclerView.ViewHolder) {
                // bindingAdapterPosition is passed through unchanged, including
                // RecyclerView.NO_POSITION (-1) when the holder no longer maps to an item. The
                // third argument is always null.
                onItemClickListener.invoke(section, holder.bindingAdapterPosition, null)
            }
        }
    }
}
