/*
 * Lets one row type create its view holder and then bind items into it.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface RowAdapterDelegate {
    fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder
    /**
     * The item is typed Any, so each implementation must cast it to its own type.
     */
    fun bind(holder: RecyclerView.ViewHolder, item: Any, position: Int)
}
