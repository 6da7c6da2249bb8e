/*
 * Flattens cast groups into one fixed list when the adapter is built: each group's role heading is
 * followed by its artists. getItemViewType maps role items to 0 and artist items to 1, and
 * onCreateViewHolder uses the same numbers to pick the holder. onBindViewHolder then dispatches on
 * the holder's class. Taps on an artist name are passed to the supplied listener.
 */
package app.related

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CastsSectionHeaderItemBinding
import app.ui.binding.CastsSectionNameItemBinding
import app.video.detail.CastGroupData
import com.brivalor.video.library.objects.content.Artist

internal class VideoCastAdapter(
    private val artistClickListener: OnArtistClickListener,
    castGroups: List<CastGroupData>
) : RecyclerView.Adapter<VideoCastAdapter.CastViewHolder>() {
    /**
     * For example, groups (Director, [A]) and (Cast, [B, C]) give Director, A, Cast, B, C, which
     * is five items. A group with no artists still adds its heading.
     */
    private val items = mutableListOf<VideoCastItem>()

    init {
        castGroups.forEach { group ->
            items += VideoCastItem.RoleItem(group.role) // add role

            group.artists.forEach { artist ->
                items += VideoCastItem.ArtistItem(artist) // add artist
            }
        }
    }

    /**
     * These numbers must match getItemViewType; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> RoleViewHolder.create(parent)
        1 -> ArtistViewHolder.create(parent)
        else -> throw IllegalStateException("Unknown viewType: $viewType")
    }

    override fun onBindViewHolder(holder: CastViewHolder, position: Int) {
        when (holder) {
            is RoleViewHolder -> holder.bind(items[position])
            is ArtistViewHolder -> holder.bind(items[position], artistClickListener)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The when is exhaustive over the sealed class, so a new item subclass must be given a number
     * here and a holder above.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is VideoCastItem.RoleItem -> 0
        is VideoCastItem.ArtistItem -> 1
    }

    abstract class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class RoleViewHolder(
        private val binding: CastsSectionHeaderItemBinding
    ) : CastViewHolder(binding.root) {
        /**
         * The holder takes the base item type. A non-role item is ignored, and the previous text
         * stays.
         */
        fun bind(videoCastArtistData: VideoCastItem) {
            if (videoCastArtistData is VideoCastItem.RoleItem) {
                binding.text.setText(videoCastArtistData.role)
            }
        }

        companion object {
            fun create(parent: ViewGroup): RoleViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = CastsSectionHeaderItemBinding.inflate(inflater, parent, false)

                return RoleViewHolder(binding)
            }
        }
    }

    private class ArtistViewHolder(
        private val binding: CastsSectionNameItemBinding
    ) : CastViewHolder(binding.root) {
        fun bind(videoCastArtistData: VideoCastItem, artistClickListener: OnArtistClickListener) {
            if (videoCastArtistData is VideoCastItem.ArtistItem) {
                binding.text.setText(videoCastArtistData.artist.name)
                // The listener is replaced on every bind, so a recycled holder reports the artist
                // it was bound to last.
                binding.text.setOnClickListener {
                    artistClickListener.onArtistClick(videoCastArtistData.artist)
                }
            }
        }

        companion object {
            fun create(parent: ViewGroup): ArtistViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = CastsSectionNameItemBinding.inflate(inflater, parent, false)

                return ArtistViewHolder(binding)
            }
        }
    }

    /**
     * Two item kinds let headings and names share one list while the view type tells them apart.
     */
    sealed class VideoCastItem {
        class RoleItem(val role: String) : VideoCastItem()
        class ArtistItem(val artist: Artist) : VideoCastItem()
    }

    interface OnArtistClickListener {
        fun onArtistClick(artist: Artist)
    }

    companion object
}
