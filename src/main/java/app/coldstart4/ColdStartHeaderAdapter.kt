/*
 * Shows a list of ColdStartItem rows, binding each one through ControlIconsBinding.setState.
 * Tapping either of a row's two icons passes that item to presenter.remove. submitItems hands new
 * lists to an AsyncListDiffer, which holds the current list that binding, clicks and getItemCount
 * all read. The differ matches items by id and compares their contents with equals.
 */
package app.coldstart4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jb.PlaylistEntry
import app.coldstart3.ColdStartItem
import app.ui.binding.ControlIconsBinding
import com.lanretix.android.raltenia.R

class ColdStartHeaderAdapter(
    private val presenter: PlaylistEntry
) : RecyclerView.Adapter<ColdStartHeaderAdapter.HeaderViewHolder>() {
    private val listDiffer = AsyncListDiffer<ColdStartItem>(
        this, ItemDiffCallback()
    )

    inner class HeaderViewHolder(var binding: ControlIconsBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.firstIcon.setOnClickListener(this)
            binding.secondIcon.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A holder that is being removed or is not yet laid out reports NO_POSITION, and
            // indexing currentList with -1 would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = listDiffer.currentList[adapterPosition]
            presenter.remove(item)
        }
    }

    override fun onBindViewHolder(
        holder: HeaderViewHolder,
        position: Int
    ) {
        val item = listDiffer.currentList[position]
        with (holder.binding) {
            setState(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HeaderViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.view_cold_start_header_view,
            parent,
            false
        )
        // The cast throws ClassCastException if the inflated layout's binding is not a
        // ControlIconsBinding.
        return HeaderViewHolder(binding as ControlIconsBinding)
    }

    fun submitItems(
        items: List<ColdStartItem>
    ) {
        // The differ may compute its diff off the main thread and sends its own change events when
        // it finishes. notifyDataSetChanged redraws at once from whatever currentList holds at
        // that moment.
        listDiffer.submitList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = listDiffer.currentList.size

    class ItemDiffCallback : DiffUtil.ItemCallback<ColdStartItem>() {
        override fun areItemsTheSame(
            oldItem: ColdStartItem,
            newItem: ColdStartItem
        ) : Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ColdStartItem,
            newItem: ColdStartItem
        ) : Boolean {
            return oldItem == newItem
        }
    }
}
