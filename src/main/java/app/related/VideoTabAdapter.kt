/*
 * Keeps a tab bar as a single row. setVideoData maps the video's tabs into a VideoTabSection and
 * rebinds only when it changes. setSelectedIndex stores the index and schedules a rebind on the
 * main looper after 250 ms. Binding builds the custom tabs, selects the tab with the stored id and
 * attaches the shared listener; recycling removes the tabs and detaches that listener.
 */
package app.related

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewVideoDetailTabSectionBinding
import app.ui.extensions.findTabById
import app.ui.extensions.setupCustomTabs
import app.video.detail.LocalizedText
import app.video.detail.VideoDetailData
import app.video.detail.VideoTabData
import com.google.android.material.tabs.TabLayout

internal class VideoTabAdapter(private val onTabSelectedListener: TabLayout.OnTabSelectedListener) : RecyclerView.Adapter<VideoTabAdapter.TabViewHolder>() {
    /**
     * Bound to the main looper, so the delayed notify runs on the UI thread. Posted runnables are
     * never cancelled: several calls within 250 ms each queue a rebind, and all of them use the
     * latest index.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var section: VideoTabSection? = null
    /**
     * Stays -1 until setSelectedIndex is called. If findTabById returns null for the id, no tab is
     * selected.
     */
    private var selectedIndex: Int = -1

    fun setVideoData(videoData: VideoDetailData) {
        val section = VideoTabSection.create(videoData)
        setSection(section)
    }

    private fun setSection(value: VideoTabSection?) {
        if (value != section) {
            this.section = value
            notifyItemChanged(0)
        }
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex

        // rebind the tab section after a short delay
        handler.postDelayed({ notifyItemChanged(0) }, 250)
    }

    /**
     * Rebinds row 0 unconditionally with the current section and index, unlike setSection, which
     * checks for a change first.
     */
    fun refresh() {
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TabViewHolder.create(parent)

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // Nothing is bound until video data has been set.
        val section = section ?: return
        holder.bind(section, selectedIndex, onTabSelectedListener)
    }

    /**
     * Clears the tabs and the listener before the holder is reused, so the next bind starts from
     * an empty tab bar.
     */
    override fun onViewRecycled(holder: TabViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind(onTabSelectedListener)
    }

    override fun getItemCount() = 1

    class TabViewHolder(private val binding: ViewVideoDetailTabSectionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(section: VideoTabSection, selectedIndex: Int, onTabSelectedListener: TabLayout.OnTabSelectedListener) {
            // For example, one tab gives a count of 2, while three tabs give 3. The count is
            // passed to setupCustomTabs along with the section.
            val tabCount = if (section.tabs.size == 1) 2 else section.tabs.size

            // set up tab data
            binding.root.setupCustomTabs(section, tabCount)

            // select tab
            binding.root.findTabById(selectedIndex)?.select()

            // add tab selected listener
            binding.root.addOnTabSelectedListener(onTabSelectedListener)
        }

        fun unbind(onTabSelectedListener: TabLayout.OnTabSelectedListener) {
            // remove all custom tabs
            binding.root.removeAllTabs()

            // deregister the old tab selected listener
            binding.root.removeOnTabSelectedListener(onTabSelectedListener)
        }

        companion object {
            fun create(parent: ViewGroup): TabViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = ViewVideoDetailTabSectionBinding.inflate(inflater, parent, false)

                return TabViewHolder(binding)
            }
        }
    }

    /**
     * Equality compares the tab lists, so setSection skips a rebind when the same tabs arrive
     * again.
     */
    data class VideoTabSection(
        val tabs: List<VideoTabSectionItem>
    ) {
        companion object {
            fun create(videoData: VideoDetailData) = VideoTabSection(
                videoData.tabs.map { VideoTabSectionItem.create(it) }
            )
        }
    }

    data class VideoTabSectionItem(
        val id: Int,
        val name: LocalizedText
    ) {
        companion object {
            /**
             * Copies only the tab id and the localized name from the video tab data.
             */
            fun create(tab: VideoTabData) = VideoTabSectionItem(
                tab.tabId,
                tab.tabName
            )
        }
    }
}
