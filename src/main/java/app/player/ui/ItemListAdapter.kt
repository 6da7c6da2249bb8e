/*
 * Shows a SelectionList as rows, with the size of its selections as the row count. Each row reads
 * its title, label, selected state and default indicator from the page by position, and a tap
 * hands that row's selection string to onItemSelected.
 */
package app.player.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlayerSettingsDetailItemBinding
import app.video.detail.SelectionList

class ItemListAdapter(
    private val detailPage: SelectionList,
    private val onItemSelected: (String) -> Unit
) :
    RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position, detailPage, onItemSelected)
    }

    override fun getItemCount(): Int {
        return detailPage.selections.size
    }

    class ItemViewHolder(val binding: PlayerSettingsDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            position: Int,
            detailPage: SelectionList?,
            onItemSelected: (String) -> Unit
        ) {
            val context = binding.root.context
            // A null page skips all binding for the row.
            detailPage?.let { page ->
                binding.root.setOnClickListener { listItem ->
                    onItemClick(onItemSelected, page, position, listItem)
                }
                binding.title.text = page.getTitle(context, position)

                binding.description.text = page.getLabel(context, position)
                // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected
                // rows stay aligned.
                binding.selectedIcon.visibility = if (page.isSelected(page.selections[position])) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                // Shown only when the page has a non-empty default indicator equal to this row's
                // selection; an empty indicator hides it on every row.
                binding.speedIndicator.visibility =
                    if (page.getDefaultIndicator().isNotEmpty() && page.selections[position] == page.getDefaultIndicator()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Hide description if it is empty
                binding.description.visibility =
                    if (binding.description.text.isNotEmpty()) View.VISIBLE else View.GONE

                // Hidden only on the last row: with three selections, position 2 has no divider.
                binding.divider.visibility =
                    if (position != (page.selections.size - 1)) View.VISIBLE else View.GONE
            }
        }

        companion object {
            fun from(parent: ViewGroup): ItemViewHolder {
                return ItemViewHolder(
                    PlayerSettingsDetailItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            private fun onItemClick(
                onItemSelected: (String) -> Unit,
                detailPage: SelectionList,
                position: Int,
                listItem: View
            ) {
                onItemSelected(detailPage.selections[position])
            }
        }
    }
}
