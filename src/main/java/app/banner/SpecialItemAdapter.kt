/*
 * Backs the nested list of a SPECIAL_ITEM section. submitState takes a DefaultCatalogSection,
 * diffs its catalogs into the list and keeps the section for click callbacks. Each row shows a
 * catalog's title and a 16:9 thumbnail loaded from its image URL. A tap reports the section and
 * the row's current position, with no SelectionItem. Section kinds other than
 * DefaultCatalogSection are ignored by submitState.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import app.ui.binding.CollectionItemBinding
import app.ui.extensions.setAspectRatio16x9
import app.video.detail.Section
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.Catalog
import ui.item.SelectionItem

class SpecialItemAdapter : BaseSectionAdapter<Catalog, SpecialItemAdapter.CatalogViewHolder>(
    CatalogDiffCallback()
) {
    /**
     * Set only in the commit callback of submitList. While it is null, bindCatalog returns early
     * and leaves the row as it was.
     */
    private var catalogLine: Section.DefaultCatalogSection? = null

    class CatalogViewHolder private constructor(private val binding: CollectionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun createViewHolder(parent: ViewGroup): CatalogViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = CollectionItemBinding.inflate(layoutInflater, parent, false)
                return CatalogViewHolder(binding)
            }
        }

        fun bindCatalog(
            catalogLine: Section.DefaultCatalogSection?,
            catalog: Catalog,
            onItemClickListener: (Section, Int, SelectionItem?) -> Unit
        ) {
            val line = catalogLine ?: return

            binding.labelDescription.text = catalog.title
            // The label shows the raw title, while the thumbnail's content description is the
            // title parsed as HTML.
            binding.viewThumbnailCard.thumbnail.contentDescription =
                HtmlCompat.fromHtml(catalog.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // bindingAdapterPosition is read when the tap happens, so the reported index follows
            // any moves made after this bind.
            binding.root.setOnClickListener { onItemClickListener(line, bindingAdapterPosition, null) }

            BitmapUtils.loadImageInto(
                catalog.imageUrl,
                R.drawable.background_unavailable,
                binding.viewThumbnailCard.thumbnail
            )
            // The logo view is hidden on every row of this adapter.
            binding.viewAvodItemGroupLogo.visibility = View.GONE

            // Width is fixed from a dimension resource, and height is passed as WRAP_CONTENT.
            binding.viewThumbnailCard.root.setAspectRatio16x9(
                binding.root.context.resources.getDimensionPixelSize(
                    R.dimen.width_horizontal_preview
                ),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    }

    class CatalogDiffCallback : DiffUtil.ItemCallback<Catalog>() {
        override fun areItemsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
            // Catalogs are the same item when their catalogId matches. Their contents count as
            // unchanged only if all eight compared fields match, so a change in any one of them
            // rebinds the row.
            return oldItem.catalogId == newItem.catalogId
        }

        override fun areContentsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
           return oldItem.title == newItem.title &&
                   oldItem.imageUrl == newItem.imageUrl &&
                   oldItem.subscribeType == newItem.subscribeType &&
                   oldItem.contentUrl == newItem.contentUrl &&
                   oldItem.itemId == newItem.itemId &&
                   oldItem.type == newItem.type &&
                   oldItem.isGenre == newItem.isGenre &&
                   oldItem.isEnabled == newItem.isEnabled
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row has the same view type, so all holders are interchangeable.
        return SectionType.SPECIAL_ITEM.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
        return CatalogViewHolder.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
        holder.bindCatalog(
            catalogLine,
            getItem(position),
            onItemClickListener
        )
    }

    override fun submitState(data: Section) {
        if (data is Section.DefaultCatalogSection) {
            // The section is stored only after the list is committed, so catalogLine and the
            // displayed catalogs change together.
            submitList(data.catalogs) {
                catalogLine = data
            }
        }
    }
}
