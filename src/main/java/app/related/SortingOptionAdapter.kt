/*
 * Shows a single button whose icon reflects the current episode sort order, ascending or
 * descending. The state is replaced through setSortingStatus, often with a value built by
 * SortingStatusData.fromVideoDetail, and only the one item is refreshed. A tap reports the order
 * currently shown rather than a toggled one, so the listener must decide the new order and push it
 * back through setSortingStatus.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SortOptionBinding
import app.video.detail.VideoDetailData
import app.video.detail.VideoEpisodeOrderData
import com.lanretix.android.raltenia.R

class SortingOptionAdapter(
    private val sortingOptionClickListener: OnSortingOptionClickListener
) : RecyclerView.Adapter<SortingOptionAdapter.SortingOptionViewHolder>() {

    interface OnSortingOptionClickListener {
        fun onSortingOptionClick(orderStatus: SortingStatusData.OrderStatus)
    }

    class SortingOptionViewHolder private constructor(
        private val binding: SortOptionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
            ): SortingOptionViewHolder {
                val binding = SortOptionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                return SortingOptionViewHolder(binding)
            }
        }

        fun bind(
            data: SortingStatusData,
            listener: OnSortingOptionClickListener,
        ) {
            // Exhaustive over the sealed class, so a new OrderStatus subtype would have to be
            // added here before this compiles.
            val iconSrc = when (data.orderStatus) {
                SortingStatusData.OrderStatus.Ascending -> R.drawable.sort_ascending_order
                SortingStatusData.OrderStatus.Descending -> R.drawable.sort_descending_order
            }
            binding.root.setOnClickListener {
                // Passes the displayed order, not its opposite.
                listener.onSortingOptionClick(data.orderStatus)
            }
            binding.sortOptionImage.setImageResource(iconSrc)
        }
    }

    /**
     * Shows ascending until a status is set.
     */
    private var sortingStatus: SortingStatusData =
        SortingStatusData(orderStatus = SortingStatusData.OrderStatus.Ascending)

    fun setSortingStatus(sortingStatusData: SortingStatusData) {
        // Data-class equality on orderStatus, whose values are singleton objects, so repeating the
        // current order causes no redraw.
        if (sortingStatusData == sortingStatus) return
        sortingStatus = sortingStatusData
        // Position 0 is the only item, as getItemCount always returns 1.
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: SortingOptionViewHolder, position: Int) {
        holder.bind(sortingStatus, sortingOptionClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortingOptionViewHolder {
        return SortingOptionViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return 1
    }

    data class SortingStatusData(
        val orderStatus: OrderStatus,
    ) {
        sealed class OrderStatus {
            object Ascending : OrderStatus()
            object Descending : OrderStatus()
        }

        companion object {
            fun fromVideoDetail(videoDetailData: VideoDetailData): SortingStatusData {
                // The default episode order maps to Ascending and the reverse order maps to
                // Descending, with no other case possible in this when.
                val orderStatus = when (videoDetailData.episodeOrderData.orderStatus) {
                    is VideoEpisodeOrderData.OrderStatus.OrderStatusDefault -> OrderStatus.Ascending
                    is VideoEpisodeOrderData.OrderStatus.OrderStatusReverse -> OrderStatus.Descending
                }

                return SortingStatusData(orderStatus)
            }
        }
    }
}
