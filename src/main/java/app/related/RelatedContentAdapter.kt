/*
 * Shows one fixed row in a RecyclerView whose text comes from a string resource, which defaults to
 * R.string.no_related_content. The adapter holds the current resource id. The view holder inflates
 * the layout and turns that id into text when it binds. setMessageRes swaps the id and redraws row
 * 0.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RelatedEmptySectionBinding
import com.lanretix.android.raltenia.R

class RelatedContentAdapter : RecyclerView.Adapter<RelatedContentAdapter.RelatedContentViewHolder>() {

    @StringRes
    private var messageRes: Int = R.string.no_related_content

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedContentViewHolder {
        return RelatedContentViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RelatedContentViewHolder, position: Int) {
        holder.bindMessage(messageRes)
    }

    /**
     * There is always exactly one row, so position 0 is the only index that is ever bound or
     * notified.
     */
    override fun getItemCount(): Int = 1

    fun setMessageRes(@StringRes messageRes: Int) {
        // Returning early when the id is unchanged skips a needless rebind of the row.
        if (this.messageRes == messageRes) return
        this.messageRes = messageRes
        notifyItemChanged(0)
    }

    class RelatedContentViewHolder(
        val binding: RelatedEmptySectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindMessage(@StringRes messageRes: Int) {
            binding.text.text = binding.root.context.getString(messageRes)
        }

        companion object {
            fun create(parent: ViewGroup): RelatedContentViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = RelatedEmptySectionBinding.inflate(inflater, parent, false)
                return RelatedContentViewHolder(binding)
            }
        }
    }
}
