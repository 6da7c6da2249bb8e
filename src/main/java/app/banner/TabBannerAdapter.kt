/*
 * Shows the whole banner list in a single row whose BannerViewImpl receives the tab type and the
 * items. updateItems replaces the list and triggers a full rebind.
 */
package app.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coldstart3.Banner
import app.ui.binding.CatchupBannerAdapterBinding
import quavoza.BannerViewImpl

class TabBannerAdapter(private val tabType: Int) : RecyclerView.Adapter<TabBannerAdapter.TabViewHolder>() {
    private var items: List<Banner> = emptyList()
        set(value) {
            field = value
            // Adds, removes or rebinds the single row.
            notifyDataSetChanged()
        }

    inner class TabViewHolder(binding: CatchupBannerAdapterBinding) : RecyclerView.ViewHolder(binding.root) {
        var contentView = BannerViewImpl(binding.catchupBanner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CatchupBannerAdapterBinding.inflate(layoutInflater, parent, false)
        return TabViewHolder(binding)
    }

    /**
     * One row while there are items, none otherwise.
     */
    override fun getItemCount(): Int = if (items.isNotEmpty()) 1 else 0

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // Passes a fresh ArrayList copy, so the view does not hold the adapter's own list.
        holder.contentView.bindItems(tabType, ArrayList(items))
    }

    fun updateItems(data: List<Banner>) {
        items = data
    }
}
