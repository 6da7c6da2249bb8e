/*
 * Shows the catalogs of a catalog section as a row of genre tiles. submitState hands the catalogs
 * to the ListAdapter differ and records the section only once the list is committed. Each bind
 * reads that recorded section, loads the catalog's title image into the tile and wires a tap to
 * the shared item click listener. Sections of any other kind are ignored.
 */
package app.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import app.ui.binding.GenreItemBinding
import app.video.detail.Section
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.Catalog
import ui.item.SelectionItem

class GenreAdapter:
    BaseSectionAdapter<Catalog, GenreAdapter.GenreViewHolder>(CatalogDiffCallback())
{

    /**
     * Set only in the commit callback of submitState, so it matches the list on screen; stays null
     * until the first catalog section is committed.
     */
    private var currentState: Section.CatalogSection? = null

    /**
     * Every position reports the same view type, so one holder layout serves all tiles and
     * onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int) = SectionType.GENRE.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GenreViewHolder.inflate(parent)

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        holder.bind(currentState, getItem(position), onItemClickListener)
    }

    override fun submitState(data: Section) {
        if (data is Section.CatalogSection) {
            this.submitList(data.catalogs) {
                currentState = data
            }
        }
    }

    class GenreViewHolder private constructor(private val binding: GenreItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(section: Section.CatalogSection?,
                 catalog: Catalog,
                 onItemClickListener: (section: Section, position: Int, itemAttribute: SelectionItem?) -> Unit) {
            // Until a section has been committed, a holder binds nothing and leaves the tile as
            // inflated.
            if (section == null) return
            with(binding) {
                root.setOnClickListener {
                    // Genre taps carry no item; the receiver gets the section and the position at
                    // tap time, not at bind time.
                    onItemClickListener(section, bindingAdapterPosition, null)
                }
                catalog.apply {
                    // Loads titleImageUrl into the icon, passing the unavailable background
                    // drawable as the alternate image.
                    BitmapUtils.loadImageInto(
                        titleImageUrl,
                        R.drawable.background_unavailable,
                        genreIcon
                    )
                }

                // Icon size comes from dimension resources on every bind, overriding whatever the
                // layout declared.
                binding.genreIcon.layoutParams = (binding.genreIcon.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        width = root.context.resources.getDimensionPixelSize(R.dimen.genre_icon_width)
                        height = root.context.resources.getDimensionPixelSize(R.dimen.genre_icon_height)
                    }
            }
        }

        companion object {
            fun inflate(
                parent: ViewGroup
            ): GenreViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val itemBinding = GenreItemBinding.inflate(layoutInflater, parent, false)
                return GenreViewHolder(itemBinding)
            }
        }
    }

    class CatalogDiffCallback : DiffUtil.ItemCallback<Catalog>() {
        /**
         * Tiles are the same item when catalogId matches; areContentsTheSame then decides whether
         * that tile is rebound.
         */
        override fun areItemsTheSame(oldItem: Catalog, newItem: Catalog): Boolean = oldItem.catalogId == newItem.catalogId

        override fun areContentsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
           return oldItem.title == newItem.title &&
                    oldItem.imageUrl == newItem.imageUrl &&
                    oldItem.titleImageUrl == newItem.titleImageUrl &&
                    oldItem.subscribeType == newItem.subscribeType &&
                    oldItem.contentUrl == newItem.contentUrl &&
                    oldItem.itemId == newItem.itemId &&
                    oldItem.type == newItem.type &&
                    oldItem.isGenre == newItem.isGenre &&
                    oldItem.isEnabled == newItem.isEnabled
        }
    }
}
