/*
 * RecyclerView adapter that shows each Catalog as an image and title, and reports taps through
 * onClick with the tapped index and the whole current list. Assigning catalogs replaces the data
 * and redraws every row. selectGenre fires the same callback from code, without a tap, by matching
 * a catalogId.
 */
package app.catalog2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Catalog

class CatalogAdapter(
        private val tabType: Int,
        private val onClick: (position: Int, catalogs: List<Catalog>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun dispatchClick(position: Int, v: View) {
        onClick(position, catalogs)
    }

    /**
     * Uses the first catalog whose catalogId equals genreId, so with ids [a, b, c],
     * selectGenre("b") calls onClick(1, catalogs). When nothing matches, indexOfFirst returns -1
     * and no callback fires.
     */
    fun selectGenre(genreId: String) {
        val index = catalogs.indexOfFirst { it.catalogId == genreId }
        if (index != -1) {
            onClick(index, catalogs)
        }
    }

    override fun getItemCount() = catalogs.size

    var catalogs: List<Catalog> = emptyList()
        set(value) {
            // toMutableList stores a new list, so later changes to the caller's list do not reach
            // the adapter. notifyDataSetChanged then rebinds every row, because no per-item diff
            // is computed.
            field = value.toMutableList()
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val catalog = catalogs[position]
        when (holder) {
            is CatalogViewHolder -> {
                holder.bind(catalog)
                // The listener captures the position at bind time. Reassigning catalogs rebinds
                // all rows, which refreshes these captured positions.
                holder.itemView.setOnClickListener { dispatchClick(position, it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_catalog_item, parent, false)
        return CatalogViewHolder(itemView)
    }


    class CatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * If the layout lacks either id, findViewById returns null, and the !! throws while the
         * holder is being built.
         */
        val thumbnail = itemView.findViewById<ImageView>(R.id.view_catalog)!!
        val label = itemView.findViewById<TextView>(R.id.label_catalog)!!

        fun bind(catalog: Catalog) {
            // Also passes the background_unavailable drawable along with the URL, for the loader
            // to use for this ImageView.
            BitmapUtils.loadImageInto(catalog.imageUrl, R.drawable.background_unavailable, thumbnail)
            label.text = catalog.title
        }
    }
}
