/*
 * A RecyclerView adapter that shows its own copy of an item list. It hands view-holder creation
 * and binding to a replaceable delegate and reports row clicks to an optional callback. setItems
 * swaps the contents and redraws every row; each bound row's click passes the item at that row's
 * position to onItemClickListener.
 */
package ui.list

import app.ui.adapter.CarouselRowAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.itemlist.VideoItemDelegate
import java.util.ArrayList

class ItemListAdapter(
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    private val items = ArrayList<CarouselRowAdapter.Item>()
    /**
     * The delegate is read each time a holder is created or bound, so replacing it affects only
     * rows created or bound after the change.
     */
    var delegate: CarouselRowAdapter = VideoItemDelegate()

    fun setItems(value: ArrayList<CarouselRowAdapter.Item>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The id is just the position, so it follows the slot rather than the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegate.createViewHolder(parent, layoutInflater)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        delegate.bind(holder, model, position)
        // The click uses the position captured when the row was bound.
        holder.itemView.setOnClickListener {
            dispatchClick(position, it)
        }
    }

    var onItemClickListener: ((model: CarouselRowAdapter.Item, position: Int) -> Unit)? = null
    private fun dispatchClick(position: Int, view: View) {
        // Without a listener, a click does nothing.
        onItemClickListener?.let {
            val model = items[position]
            it(model, position)
        }
    }
}
