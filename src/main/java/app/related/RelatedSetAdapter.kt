/*
 * Shows a vertical list of related-video sets, each row holding a horizontal list driven by its
 * own RelatedVideoAdapter, and keeps every row's horizontal scroll position when rows are
 * recycled. onCreateViewHolder gives each holder a callback that turns the holder's current
 * position into the set's id and stores the inner layout state in scrollStates. onBindViewHolder
 * reads that state back by the same id, and bind either restores it or scrolls to the start.
 * onViewRecycled calls unbind, which removes the scroll listener that bind adds, so each
 * bind/recycle cycle registers it exactly once. All inner lists share one RecycledViewPool.
 */
package app.related

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewHorizontalRelatedSectionBinding
import app.video.detail.RelatedVideoSet

class RelatedSetAdapter(
    private val relatedItemClickListener: RelatedVideoAdapter.OnRelatedVideoClickListener,
) : ListAdapter<RelatedVideoSet, RelatedSetAdapter.RelatedSetViewHolder>(
    RelatedSetDiffCallback
) {
    /**
     * Handed to every row's inner RecyclerView in create, so item views scrolled out of one row
     * can be reused by another row.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    // Horizontal scroll state of each row, keyed by the set's id
    private val scrollStates = HashMap<Any?, Parcelable?>()

    companion object RelatedSetDiffCallback : DiffUtil.ItemCallback<RelatedVideoSet>() {

        // Rows are matched by set id, so a set whose content changes is treated as an update of
        // the same row rather than a removal plus an insertion.
        override fun areItemsTheSame(oldItem: RelatedVideoSet, newItem: RelatedVideoSet): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: RelatedVideoSet, newItem: RelatedVideoSet): Boolean {
            // Relies on RelatedVideoSet's equals, and a matched row is rebound only when that
            // returns false.
            return oldItem == newItem
        }
    }

    class RelatedSetViewHolder private constructor(
        private val binding: ViewHorizontalRelatedSectionBinding,
        private val stateUpdateCallback: (Int, Parcelable?) -> Unit,
    ) : RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * Saves the inner list's layout state on every scroll event. It is reported with this holder's
         * position at that moment and stored in the adapter's map, so it outlives the holder.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val parcelable = recyclerView.layoutManager?.onSaveInstanceState()
                // bindingAdapterPosition can be NO_POSITION while the holder is being removed or
                // an update is pending, and the adapter's callback ignores that case.
                stateUpdateCallback(this@RelatedSetViewHolder.bindingAdapterPosition, parcelable)
                super.onScrolled(recyclerView, dx, dy)
            }
        }

        fun bind(
            relatedSet: RelatedVideoSet,
            scrollState: Parcelable?,
            relatedItemClickListener: RelatedVideoAdapter.OnRelatedVideoClickListener
        ) {
            val relatedVideos = relatedSet.relatedVideos
            val adapter = RelatedVideoAdapter(relatedVideos, relatedItemClickListener)

            binding.relatedSectionTitle.text = relatedSet.title
            binding.relatedVideoContainer.adapter = adapter
            // RecyclerView keeps listeners in a list, so adding the same one twice would save
            // state twice per scroll; the removal in unbind keeps this balanced.
            binding.relatedVideoContainer.addOnScrollListener(scrollListener)
            // A null state means this set was never scrolled, so the recycled layout manager is
            // reset to the start instead of keeping the previous set's offset.
            if (scrollState == null) {
                binding.relatedVideoContainer.layoutManager?.scrollToPosition(0)
            } else {
                binding.relatedVideoContainer.layoutManager?.onRestoreInstanceState(scrollState)
            }
        }

        fun unbind() {
            binding.relatedVideoContainer.removeOnScrollListener(scrollListener)
        }

        companion object {
            fun create(
                parent: ViewGroup,
                viewPool: RecyclerView.RecycledViewPool,
                stateUpdateCallback: (Int, Parcelable?) -> Unit,
            ): RelatedSetViewHolder {
                val binding = ViewHorizontalRelatedSectionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                // Shares the adapter-wide pool.
                binding.relatedVideoContainer.setRecycledViewPool(viewPool)

                return RelatedSetViewHolder(binding, stateUpdateCallback)
            }
        }
    }

    override fun onViewRecycled(holder: RelatedSetViewHolder) {
        // Must run before the holder is rebound, or bind would add a second scroll listener.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: RelatedSetViewHolder, position: Int) {
        val item = getItem(position)
        // Reads with the same set id key that the scroll callback writes with.
        holder.bind(item, scrollStates[item.id], relatedItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedSetViewHolder {
        // The callback maps the position at scroll time to the set id, so a stored state stays
        // attached to its set even if rows are later moved.
        return RelatedSetViewHolder.create(parent, recycledViewPool) { position, parcelable ->
            if (position != RecyclerView.NO_POSITION) scrollStates[getItem(position).id] = parcelable
        }
    }
}
