/*
 * Shows one page of ColdStartItem as checkable tiles. Each tile's check box reflects whether the
 * item is in favoriteItems, and checking or unchecking it calls presenter.add or presenter.remove.
 * The starting favorites and selection flag come from presenter.getItems() and
 * presenter.isPlaying(). showFavoriteItems and hideFavoriteItems replace the list, set the flag
 * and rebind every tile.
 */
package app.coldstart4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import jb.PlaylistEntry
import app.coldstart3.ColdStartItem
import app.ui.binding.CheckableItemBinding
import com.lanretix.android.raltenia.R

class RecommendedItemsAdapter(
    private val items: List<ColdStartItem>,
    private val itemHeight: Int,
    private val presenter: PlaylistEntry
) : RecyclerView.Adapter<RecommendedItemsAdapter.RecommendedViewHolder>() {
    private var selectionEnabled: Boolean = presenter.isPlaying()
    private var favoriteItems = presenter.getItems()

    inner class RecommendedViewHolder(val binding: CheckableItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // A tap anywhere on the tile clicks the check box, which fires whichever
            // checked-change listener is attached at that time.
            binding.root.setOnClickListener { v -> onRootClick(binding, v) }
            with(binding.checkBox) {
                // bindFavoriteCheckBox replaces this position-based listener on every bind.
                setOnCheckedChangeListener(::onCheckedChanged)
            }

            val layoutParams = binding.iconView.layoutParams
            // Set before the first layout pass, so the icon takes the page's shared item height.
            layoutParams.height = itemHeight
        }

        private fun onRootClick(binding: CheckableItemBinding, v: View) {
            binding.checkBox.performClick()
        }

        private fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            if (checked) {
                presenter.add(items[adapterPosition])
            } else {
                presenter.remove(items[adapterPosition])
            }
        }
    }

    private fun onFavoriteToggled(
        item: ColdStartItem,
        button: CompoundButton?,
        checked: Boolean
    ) {
        if (checked) {
            presenter.add(item)
        } else {
            presenter.remove(item)
        }
    }

    private fun CheckableItemBinding.bindFavoriteCheckBox(item: ColdStartItem) {
        with (checkBox) {
            // Detaching the listener first stops the isChecked assignment below from calling
            // presenter.add or presenter.remove.
            setOnCheckedChangeListener(null)
            isChecked = isFavorite(item)
            // The item is captured here, so the listener does not need to look up an adapter
            // position when the box changes.
            setOnCheckedChangeListener {
                button, checked -> onFavoriteToggled(item, button, checked)
            }
        }
    }

    fun showFavoriteItems(favoriteItems: List<ColdStartItem>) {
        this.favoriteItems = favoriteItems
        selectionEnabled = true
        notifyDataSetChanged()
    }

    fun hideFavoriteItems(favoriteItems: List<ColdStartItem>) {
        this.favoriteItems = favoriteItems
        selectionEnabled = false
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * contains compares items with equals.
     */
    private fun isFavorite(item: ColdStartItem) = favoriteItems.contains(item)

    override fun onBindViewHolder(
        holder: RecommendedViewHolder,
        position: Int
    ) {
        val binding = holder.binding
        with(binding) {
            setItem(items[position])
            binding.bindFavoriteCheckBox(item = items[position])
            // This has to run after bindFavoriteCheckBox, which sets isChecked. With selection
            // enabled, a favorite item is drawn unselected and any other item is drawn selected.
            setSelected(selectionEnabled && !checkBox.isChecked)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.view_cold_start_recommended_item,
            parent,
            false
        )
        return RecommendedViewHolder(binding as CheckableItemBinding)
    }
}
