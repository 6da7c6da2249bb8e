/*
 * Lists the videos of the download manager's active downloads as rows that expand on tap and carry
 * a play button. The parent binds each row through getContentView and setMetadata. This adapter
 * then hides the row's action-button layout and fills in the name, the description and the play
 * button. collapseRow and expandRow swap the description text as the expanded position changes.
 * Tapping a row only moves expandedPosition and redraws the list, while tapping the play button
 * logs an analytics action and then hands playback to a PlaybackListener.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import clicklisteners.PlaybackListener
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.customUI.EpisodeKeyButtonView
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.DurationFormatter
import app.util2.doubleToIntOrZero

/**
 * The list is read once from DownloadService when the adapter is built, and the content title
 * passed up to the parent is empty.
 */
class OfflineDownloadAdapter(context: Context?, fragment: KKFragment?) :
    EpisodeContentAdapter(
        DownloadService.downloadManager.getActiveDownloads(),
        context,
        fragment,
        ""
    ) {

    /**
     * Does nothing when the tapped row is already the expanded one; otherwise the full redraw lets
     * the parent collapse the old row and expand the new one.
     */
    private fun selectPosition(position: Int, view: View) {
        if (expandedPosition != position) {
            expandedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun collapseRow(view: View, position: Int) {
        super.collapseRow(view, position)
        val viewHolder = view.tag as BrowseContentAdapterBase.ContentViewHolder
        (getItem(position) as Video).let {
            // The first child of contentContainer holds the metadata views, and a collapsed row
            // shows the duration followed by the tap-for-detail hint.
            val checkbox = (viewHolder.contentContainer.getChildAt(0)
                .findViewById<View>(R.id.label_description) as TextView)
            checkbox.text = getDescriptionText(it)
        }
    }

    override fun expandRow(view: View, position: Int) {
        super.expandRow(view, position)
        val viewHolder = view.tag as BrowseContentAdapterBase.ContentViewHolder
        (getItem(position) as Video).let {
            val checkbox = (viewHolder.contentContainer.getChildAt(0)
                .findViewById<View>(R.id.label_description) as TextView)
            // An expanded row drops the hint and shows the duration alone.
            checkbox.text = getDurationText(it)
        }
    }

    /**
     * Hides the action button and selects the row when it is tapped.
     *
     * @param i index of video.
     * @param view offline download item view.
     * @param viewGroup parent of the item view.
     */
    override fun getContentView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val cv = super.getContentView(i, view, viewGroup)
        val viewHolder = cv.tag as BrowseContentAdapterBase.ContentViewHolder
        // Runs on every bind, recycled views included, so the action-button layout in the second
        // child of contentContainer stays hidden.
        viewHolder.contentContainer.getChildAt(1)
            .findViewById<View>(R.id.layout_action_button)!!.visibility =
            View.GONE

        // The listener captures this call's index, so a recycled view is rebound to its new
        // position.
        cv.setOnClickListener { view: View -> this.selectPosition(i, view) }
        return cv
    }

    override fun getContentViewId(): Int {
        return R.layout.view_offline_download
    }

    private fun getDescriptionText(video: Video): String {
        var durationView = DurationFormatter.getTimeTextOnlyDuration(video)
        durationView += "・" + this.context?.getText(R.string.label_tap_to_view_detail)
        return durationView
    }

    private fun getDurationText(video: Video): String {
        return DurationFormatter.getTimeTextOnlyDuration(video)
    }

    private fun getTitle(video: Video): String {
        return video.name
    }

    /**
     * Set Download Item data to its views.
     *
     * @param view is a reference of view to modify.
     * @param position holds offline item index.
     */
    override fun setMetadata(view: View, position: Int) {
        super.setMetadata(view, position)

        // Without a context no colour or text can be resolved, so the row keeps only what the
        // parent bound.
        val context = this.context ?: return

        val video = (getItem(position)) as Video

        view.findViewById<TextView>(R.id.label_name)!!.run {
            text = getTitle(video)
            setTextColor(ContextCompat.getColor(context, R.color.text_default))
        }
        view.findViewById<TextView>(R.id.label_description)!!.run {
            text = getDescriptionText(video)
        }

        val layoutEpisodeAction = view.findViewById<View>(R.id.layout_episode_action)!!
        val actionButton = view.findViewById<EpisodeKeyButtonView>(R.id.episode_key_button)!!
        // Both visibilities are set on every bind because a recycled row may still carry the other
        // state.
        layoutEpisodeAction.visibility = View.GONE
        actionButton.visibility = View.VISIBLE
        val seekFrom = video.status.seekOffset
        // A positive seek offset shows the progress bar and an orange icon on a transparent
        // background; zero or less shows a white icon on a filled background with no progress.
        if (seekFrom > 0) {
            actionButton.setVideoDurationPercentage(
                videoProgressPercentage(
                    seekFrom.toDouble(),
                    video.durationMs.toDouble()
                )
            )
            actionButton.setEpisodeButtonBackgroundDrawable(R.drawable.episode_key_button_bg_playable_transparent)
            actionButton.setEpisodeLabelDrawable(R.drawable.ic_detail_play_button_orange)
            actionButton.setProgressVisible(true)
        } else {
            actionButton.setEpisodeButtonBackgroundDrawable(R.drawable.episode_key_button_bg_playable_fill)
            actionButton.setEpisodeLabelDrawable(R.drawable.ic_detail_play_button_white)
            actionButton.setProgressVisible(false)
        }
        actionButton.setOnClickListener { view1 ->
            onPlayButtonClick(
                context,
                position,
                video,
                view1
            )
        }
    }

    private fun videoProgressPercentage(seekFrom: Double, duration: Double): Int {
        // For example, a seekOffset of 30000 and a durationMs of 120000 give 25.0 before
        // conversion to Int.
        return (seekFrom * 100 / duration).doubleToIntOrZero()
    }

    private fun onPlayButtonClick(context: Context, position: Int, video: Video, view: View) {
        val activity = if (context is Activity) context as Activity? else null
        AnalyticsTracker.trackAction(
            activity,
            fragment,
            "click_play_button",
            context.getText(R.string.action_button_play).toString(),
            getItem(position),
            null
        )

        // Videos with no series pass -1; otherwise the first series ID is used.
        val seriesId =
            if (video.seriesIds.isEmpty()) -1 else video.seriesIds[0]
        val listener = PlaybackListener(
            context,
            video,
            seriesId,
            collapsedPosition,
            false
        )
        listener.onClick(view)
    }
}
