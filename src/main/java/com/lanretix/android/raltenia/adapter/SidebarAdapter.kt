/*
 * Fills the sidebar list of a KVActivityBase from a mixed list. Position 0 is always drawn as a
 * header, String entries as section titles, ContentItem entries as menu rows and SynapseAppItem
 * entries as app rows. getItemViewType gives each row a type from the SidebarItemType ordinal.
 * getView then inflates a row for that type, or reuses one, and hands it to the matching bind
 * method. Each row's click goes through handleItemClick, which closes the drawer and then either
 * launches the Synapse app or opens the menu item. The settings entry is drawn pressed, and is not
 * opened again, while the settings screen is showing.
 */
package com.lanretix.android.raltenia.adapter

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.SettingsActivity
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.fragment.SettingsFragmentV2
import com.sybedor.synapse.kddi.android.library.Synapse
import com.sybedor.synapse.kddi.android.library.SynapseAppItem
import app.content2.BitmapUtils
import app.content.ContentItem
import app.util3.CollectionUtils
import app.weblink.WebLinkListener

/**
 * An adapter to populate items into the sidebar.
 */
open class SidebarAdapter
/**
 * Constructs a [SidebarAdapter].
 *
 * @param activity
 * The activity of this adapter.
 * @param drawerItemList
 * A list of drawer to show on the sidebar.
 */(private val activity: KVActivityBase, private val drawerItemList: ArrayList<Any>) : BaseAdapter() {
    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return drawerItemList.size
    }

    override fun getItem(position: Int): Any {
        return drawerItemList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Position 0 is the header whatever its list entry holds, and other entries are typed by their
    // class. Any other class yields -1, the value of Adapter.IGNORE_ITEM_VIEW_TYPE, so the
    // ListView does not recycle those rows. All other results are ordinals 0 to 3 and must stay
    // below getViewTypeCount.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            SidebarItemType.HEAD_ITEM.ordinal
        } else {
            if (getItem(position) is String)
                SidebarItemType.SECTION_TITLE.ordinal
            else if (getItem(position) is ContentItem) {
                return SidebarItemType.MENU_ITEM.ordinal
            } else if (getItem(position) is SynapseAppItem) {
                return SidebarItemType.SYNAPSE_ITEM.ordinal
            } else
                -1
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val itemType = getItemViewType(position)
        if (itemType == SidebarItemType.HEAD_ITEM.ordinal) {
            // The header is inflated anew on every call, ignoring convertView, and gets only the
            // back button listener, not the row click listener.
            convertView = inflater.inflate(R.layout.view_sidebar_header, parent, false)
            val backView = convertView.findViewById<ImageView>(R.id.view_back)
            backView?.setOnClickListener { v -> onBackClick(v) }
        } else {
            // A recycled view is reused only when its holder was built for the same type;
            // otherwise a new view and holder are made. For example, a section-title view offered
            // for a menu row is dropped and view_sidebar_item is inflated.
            var viewHolder = convertView?.tag as SidebarViewHolder?
            if (convertView == null || viewHolder!!.itemType != itemType) {
                viewHolder = SidebarViewHolder()
                viewHolder.itemType = itemType
                if (itemType == SidebarItemType.SYNAPSE_ITEM.ordinal || itemType == SidebarItemType.MENU_ITEM.ordinal) {
                    convertView = inflater.inflate(R.layout.view_sidebar_item, parent, false)
                    viewHolder.icon = convertView.findViewById(R.id.view_icon)
                    viewHolder.nameLabel = convertView.findViewById(R.id.label_item_name)
                    viewHolder.notificationLabel = convertView.findViewById(R.id.label_item_notification)
                    viewHolder.countLabel = convertView.findViewById(R.id.label_notification_count)
                } else if (itemType == SidebarItemType.SECTION_TITLE.ordinal) {
                    convertView = inflater.inflate(R.layout.view_sidebar_section_title, parent, false)
                    viewHolder.nameLabel = convertView.findViewById(R.id.label_section_title)
                } else {
                    // Rows of unknown type get an empty View whose holder carries -1, which
                    // bindView ignores.
                    convertView = View(activity)
                }
                convertView.tag = viewHolder
            }
            bindView(position, convertView, viewHolder)
            // The listener captures this call's position, so it is replaced each time the row is
            // bound.
            convertView.setOnClickListener { v -> onItemClick(position, v) }
        }
        return convertView
    }

    // Matches the four SidebarItemType entries.
    override fun getViewTypeCount(): Int {
        return 4
    }

    private fun onBackClick(v: View) {
        // The header's back button acts like the system back key.
        activity.onBackPressed()
    }

    private fun onItemClick(position: Int, view: View) {
        handleItemClick(position, view)
    }

    // Dispatches on the type stored in the holder, which getView has set to the type requested for
    // this position.
    private fun bindView(position: Int, view: View?, viewHolder: SidebarViewHolder) {
        val type = viewHolder.itemType
        if (type == SidebarItemType.HEAD_ITEM.ordinal) {
            // The header has nothing to bind.
        } else if (type == SidebarItemType.SYNAPSE_ITEM.ordinal) {
            bindSynapseItem(position, viewHolder)
        } else if (type == SidebarItemType.MENU_ITEM.ordinal) {
            bindMenuItem(position, view, viewHolder)
        } else if (type == SidebarItemType.SECTION_TITLE.ordinal) {
            bindSectionTitle(position, viewHolder)
        }
    }

    /**
     * To bind a Synapse item view by setting view icon, view title and
     * its notification count.
     *
     * @param position Item position of the adapter
     * @param viewHolder View holder to hold view widget instances
     */
    private fun bindSynapseItem(position: Int, viewHolder: SidebarViewHolder) {
        val synapseAppItem = getItem(position) as SynapseAppItem

        // Set icon
        val lightIconUrl = synapseAppItem.lightIconUrl
        BitmapUtils.loadImageInto(lightIconUrl, R.drawable.background_unavailable, viewHolder.icon)

        // Set title
        viewHolder.nameLabel?.text = synapseAppItem.appName

        // Set notification count
        val notificationCount = synapseAppItem.unreadNotificationCount
        val countLabel = viewHolder.countLabel
        countLabel?.apply {
            // A count of 0 or less hides the badge; 1 to 9 use one background and 10 or more the
            // other. For example, 12 shows "12" on the second resource.
            visibility = if (notificationCount <= 0) View.GONE else View.VISIBLE
            setBackgroundResource(if (notificationCount < 10) 2131231798 else 2131231797)
            text = notificationCount.toString()
        }

        // Set notification text
        viewHolder.notificationLabel?.apply {
            // The notification label shows only when the list has entries, with its text set from
            // CollectionUtils.toText of that list.
            visibility = if (synapseAppItem.notificationTextList.isNotEmpty()) View.VISIBLE else View.GONE
            text = CollectionUtils.toText(synapseAppItem.notificationTextList)
        }
    }

    private fun bindSectionTitle(position: Int, viewHolder: SidebarViewHolder) {
        val title = getItem(position) as String
        // An empty title leaves the label's existing text as it is.
        if (title.isNotEmpty())
            viewHolder.nameLabel?.text = title
    }

    private fun bindMenuItem(position: Int, view: View?, viewHolder: SidebarViewHolder) {
        val item = getItem(position) as ContentItem
        // A sortOrder other than -1 is used directly as a drawable resource id for the icon; -1
        // means the icon is loaded from iconImageUrl instead.
        if (item.sortOrder != -1) {
            viewHolder.icon?.setImageResource(item.sortOrder)
        } else {
            BitmapUtils.loadImageInto(item.iconImageUrl, R.drawable.background_unavailable, viewHolder.icon)
        }
        viewHolder.nameLabel?.text = item.title
        // Menu rows share their layout with Synapse rows, so a badge left showing from a recycled
        // Synapse row is hidden here.
        viewHolder.countLabel?.visibility = View.GONE

        view?.apply {
            setBackgroundResource(R.drawable.background_sidebar_feedback)
            // The id 0 entry, which opens settings, is drawn pressed while the settings screen
            // is showing.
            if (item.id == 0 && isSettingsOpen) {
                setBackgroundResource(R.color.pressed_color)
            } else {
                setBackgroundResource(R.drawable.background_sidebar_feedback)
            }
        }
    }

    private fun handleItemClick(position: Int, view: View) {
        // The drawer closes on every row click, including section titles, which trigger nothing
        // else.
        if (activity is SidebarActivityBase) {
            activity.closeDrawer()
        }
        // The type is worked out again from the position, so header and unknown rows fall through
        // with no action.
        val itemType = getItemViewType(position)

        if (itemType == SidebarItemType.SYNAPSE_ITEM.ordinal) {
            val synapseAppItem = getItem(position) as SynapseAppItem
            // Track Action
            AnalyticsTracker.trackAction(activity, null, "click_sidebar_item", synapseAppItem.appName, null, null)
            // link to Synapse App
            Synapse.launchApp(synapseAppItem, activity)
        } else if (itemType == SidebarItemType.MENU_ITEM.ordinal) {
            val item = getItem(position) as ContentItem
            AnalyticsTracker.trackAction(activity, null, "click_sidebar_item", item.title, null, null)
            openMenuItem(item, view)
        }
    }

    private fun openMenuItem(item: ContentItem, view: View) {
        // id 0 starts SettingsActivity unless settings is already showing; in that case the tap
        // only closes the drawer.
        if (item.id == 0) {
            if (!isSettingsOpen) {
                val intent = Intent(activity, SettingsActivity::class.java)
                activity.startActivity(intent)
            }
        } else {
            // Any id other than 0 opens the item's url through WebLinkListener.
            WebLinkListener(activity, item.title, item.url, false).onClick(view)
        }
    }

    // True only when the activity is a FragmentContentActivityOld whose intent's fragment_name
    // extra equals the full class name of SettingsFragmentV2. Any other activity, or a missing
    // extra, gives false.
    private val isSettingsOpen: Boolean
        get() = if (activity is FragmentContentActivityOld
                && activity.intent.hasExtra("fragment_name")
                && activity.intent.getStringExtra("fragment_name") == SettingsFragmentV2::class.java.name)
            true
        else false

    /**
     * Enumerate the drawer item types.
     */
    enum class SidebarItemType {
        HEAD_ITEM,
        SECTION_TITLE,
        MENU_ITEM,
        SYNAPSE_ITEM
    }

    /**
     * A `SidebarViewHolder` stores the view references for binding
     * sidebar items.
     */
    inner class SidebarViewHolder {
        /**
         * The view fields stay null for types whose layout lacks them; section titles fill only
         * nameLabel.
         */
        var icon: ImageView? = null
        var nameLabel: TextView? = null
        var notificationLabel: TextView? = null
        var countLabel: TextView? = null
        /**
         * The type this holder's view was inflated for, which getView compares before reusing the
         * view.
         */
        var itemType: Int = 0
    }

}
