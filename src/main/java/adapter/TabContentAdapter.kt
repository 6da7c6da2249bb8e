/*
 * Adapts a list of mixed content objects for a tabbed list, taking each row's text and enabled
 * state from the item's type and logging clicks before handing them to a video click handler. A
 * SelectionItem supplies title, subtitle and enabled state, and a Video supplies the description,
 * while other objects get empty strings. The tab type given at construction goes to both the click
 * handler and the subtitle formatting.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.view.View
import app.analytics.AnalyticsTracker
import clicklisteners.VideoClickListener
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.VideoDisplayUtils
import ui.item.SelectionItem

open class TabContentAdapter(
    contents: ArrayList<out Any?>?,
    context: Context?,
    fragment: KKFragment?,
    private val tabType: Int,
) : BaseListAdapter(contents, context, fragment) {

    /**
     * Each click first records an analytics action using the fragment's "title" argument, then
     * opens the item, and context must be an Activity or the cast throws.
     */
    override fun getClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            AnalyticsTracker.trackAction(
                context as Activity,
                this.fragment,
                "click_group_item",
                this.fragment.arguments?.getString(
                    "title"
                ),
                getItem(position),
            )
            val content = getItem(position)
            VideoClickListener(context, content, tabType).onClick(v)
        }
    }

    /**
     * The subtitle is the SelectionItem's icon URL, not a line of text, and every other item gives
     * an empty string.
     */
    override fun getItemSubtitle(position: Int): String {
        val obj = getItem(position)
        var description = ""
        if (obj is SelectionItem) {
            description = obj.iconUrl
        }
        return description
    }

    override fun getItemTitle(position: Int): CharSequence {
        val obj = getItem(position)
        var name = ""
        if (obj is SelectionItem) {
            name = obj.name
        }
        return name
    }

    override fun getItemDescription(position: Int): String {
        val obj = getItem(position)
        var description = ""
        if (obj is Video) {
            description = getSubtitle(obj, this.tabType, context)
        }
        return description
    }

    /**
     * Rows holding anything but a SelectionItem report disabled.
     */
    override fun isItemEnabled(position: Int): Boolean {
        val obj = getItem(position)
        return obj is SelectionItem && obj.isEnabled
    }

    fun getSubtitle(video: Video, type: Int, context: Context): String {
        val subTitle = StringBuilder()
        // Only type 7 with a live video gets a schedule. The cast throws if that video is
        // not a LiveVideo; all other cases return an empty string.
        if (type == 7 &&
            video.isLive
        ) {
            subTitle.append(
                VideoDisplayUtils.formatLiveSchedule(
                    context,
                    video as LiveVideo,
                )
            )
        }
        return subTitle.toString()
    }
}
