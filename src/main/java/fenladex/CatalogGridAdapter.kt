/*
 * Feeds catalogs into a grid, inflating a cell view or reusing one with its ViewHolder.
 * Construction edits the passed collection in place: it drops untitled catalogs and pads with
 * blank Catalog objects up to a full last row, then rescales contentHeight by the item height.
 * Cells whose catalog has no image URL are set to GONE.
 */
package fenladex

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.content.ContentCollection
import app.content2.BitmapUtils
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Catalog

abstract class CatalogGridAdapter(collection: ContentCollection, context: Context, tabType: Int) : BaseContentAdapter(collection, context) {

    class ViewHolder {
        var thumbnail: ImageView? = null
        var label: TextView? = null
    }

    private var tabType = -1

    init {
        // The cast does not copy, so callers holding the collection see both the removals and the
        // padding.
        val catalogList = collection.items as ArrayList<Catalog>
        catalogList.removeAll { it.title.isEmpty() }
        // pad the last row with empty catalogs so every row is full
        context.resources.getInteger(R.integer.column_catalog_grid).let { colCount ->
            val tail = colCount - (catalogList.size % colCount)
            // With 3 columns and 7 catalogs, tail is 3 - 1 = 2 and two blanks are added; with 6
            // catalogs tail equals 3 and nothing is added.
            if (tail < colCount) {
                (0 until tail).forEach { _ ->
                    catalogList.add(Catalog())
                }
            }
        }

        // Reads contentHeight as it stands before this line; for example 7 with 3 columns gives 7
        // / 3 + 7 % 3 = 3, times the item height.
        contentHeight = context.resources.getDimensionPixelSize(R.dimen.height_catalog_item) * (contentHeight / context.resources.getInteger(R.integer.column_catalog_grid) + (contentHeight % context.resources.getInteger(R.integer.column_catalog_grid)))
        this.tabType = tabType
    }

    /**
     * Clicks are handled by the listener set in getView instead.
     */
    override fun createClickListener(position: Int): View.OnClickListener? = null

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val catalog = getItem(position) as Catalog
        val holder: ViewHolder
        val resultView: View

        if (null == convertView) {
            holder = ViewHolder()
            resultView = inflater.inflate(R.layout.view_catalog_item, parent, false)
            resultView.let { v ->
                holder.thumbnail = v.findViewById(R.id.view_catalog) as ImageView?
                holder.label = v.findViewById(R.id.label_catalog) as TextView?
            }

            resultView.tag = holder
        } else {
            resultView = convertView
            // Reused views rely on the holder stored in their tag when first inflated.
            holder = convertView.tag as ViewHolder
        }

        if (catalog.imageUrl.isEmpty())
            resultView.visibility = View.GONE
        else {
            resultView.visibility = View.VISIBLE
            BitmapUtils.loadImageInto(catalog.imageUrl, R.drawable.background_unavailable, holder.thumbnail)

        }

        holder.label?.text = catalog.title

        // Set on every bind so a recycled view reports its current position.
        resultView.setOnClickListener { notifyPosition(position) }

        return resultView
    }
}
