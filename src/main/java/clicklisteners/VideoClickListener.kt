/*
 * Opens a web page, a live video or a video detail screen on click, using IDs and flags gathered
 * at construction. They are given either directly or taken from one of several content types. A
 * non-empty webViewUrl wins and starts WebViewActivity with the arguments bundle; otherwise isLive
 * picks between the live and regular detail screens. The callbacks only take effect if set before
 * the click, and the completion callback runs after every path.
 */
package clicklisteners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.analytics.FragmentNavigator
import app.coldstart3.SeriesItem
import app.video.detail.RelatedPreviewItem
import com.lanretix.android.raltenia.feature.webview.WebViewActivity
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import ui.item.CompletionCallback
import ui.item.IntentHandler

class VideoClickListener : View.OnClickListener {
    private val context: Context
    /**
     * -1 marks an ID as absent; buildArguments leaves out negative IDs, but the navigator calls
     * still receive -1.
     */
    private var videoId: Int = -1
    private var seriesId: Int = -1
    private var webViewUrl: String = ""
    private var tabType: Int = -1
    private var isLive: Boolean = false
    private var isAsahiEpisode: Boolean = false
    private var title: String = ""
    private var intentCallback: IntentHandler? = null
    private var completionCallback: CompletionCallback? = null

    /**
     * isLive stays false and webViewUrl stays empty here, so a click always opens the regular
     * video detail screen.
     */
    constructor(context: Context, videoId: Int, seriesId: Int, tabType: Int) {
        this.context = context
        this.videoId = videoId
        this.seriesId = seriesId
        this.tabType = tabType
    }

    /**
     * A null or unsupported videoContainer leaves both IDs at -1 and sets only tabType.
     */
    constructor(context: Context, videoContainer: Any?, tabType: Int) {
        this.context = context

        when (videoContainer) {
            is LiveVideo -> { // Must before Video
                videoId = videoContainer.videoId
                // Only the first series ID is kept; an empty list leaves seriesId at -1.
                if (videoContainer.seriesIds.isNotEmpty()) {
                    seriesId = videoContainer.seriesIds[0]
                }
                isLive = videoContainer.isLive
                // Only this branch sets isAsahiEpisode and title, so a live click from any other
                // type passes false and an empty live_title.
                isAsahiEpisode = videoContainer.isPaidLive
                webViewUrl = videoContainer.asahiEpisodeLink
                title = videoContainer.name
            }
            is Video -> {
                videoId = videoContainer.videoId
                if (videoContainer.seriesIds.isNotEmpty()) {
                    seriesId = videoContainer.seriesIds[0]
                }
                isLive = videoContainer.isLive
                webViewUrl = videoContainer.asahiEpisodeLink
            }
            is Series -> {
                // Series and SeriesItem set only seriesId, so videoId stays -1 and the click opens
                // the regular detail screen with just a series.
                seriesId = videoContainer.id
            }
            is VideoV3 -> {
                videoId = videoContainer.id
                isLive = videoContainer.isLive()
            }
            is SeriesItem -> {
                seriesId = videoContainer.id
            }
            is RelatedPreviewItem -> {
                // An id of -1 counts as absent. isSeries decides whether the ID fills
                // seriesId or videoId.
                videoContainer.id.takeIf { it != -1 }?.let { id ->
                    if (videoContainer.isSeries) seriesId = id else videoId = id
                }
                isLive = videoContainer.isLiveVideo
                webViewUrl = videoContainer.asahiEpisodeLink
            }
        }

        this.tabType = tabType
    }

    fun setIntentCallback(callback: IntentHandler?) {
        this.intentCallback = callback
    }

    fun setCompletionCallback(callback: CompletionCallback?) {
        this.completionCallback = callback
    }

    /**
     * tab_type is always written. For example, videoId 12, seriesId -1 and an empty URL give only
     * tab_type and video_id=12.
     */
    fun buildArguments(): Bundle {
        return Bundle().apply {
            putInt("tab_type", tabType)
            if (this@VideoClickListener.videoId >= 0) {
                putInt("video_id", this@VideoClickListener.videoId)
            }

            if (this@VideoClickListener.seriesId >= 0) {
                putInt("series_id", this@VideoClickListener.seriesId)
            }

            if (this@VideoClickListener.hasWebViewUrl()) {
                putString("web_view_url", this@VideoClickListener.webViewUrl)
            }
        }
    }

    fun hasWebViewUrl(): Boolean {
        return !TextUtils.isEmpty(webViewUrl)
    }

    override fun onClick(view: View?) {
        if (this@VideoClickListener.hasWebViewUrl()) {
            val intent = Intent(this@VideoClickListener.context, WebViewActivity::class.java)
            intent.putExtra("fragment_arguments", buildArguments())
            (this@VideoClickListener.context as Activity).startActivityForResult(intent, 2)
        } else {
            val fragmentsIntent = Intent().apply {
                // The intent callback runs only on the in-app path, and its extras reach only
                // showVideoDetail; the live path gets a separate bundle holding just live_title.
                intentCallback?.handleIntent(this)
            }
            if (this@VideoClickListener.isLive) {
                val bundle = Bundle()
                bundle.putString("live_title", title)
                FragmentNavigator.showLiveVideoDetail(this@VideoClickListener.context, this@VideoClickListener.tabType, this@VideoClickListener.videoId, this@VideoClickListener.seriesId, bundle, isAsahiEpisode)
            } else {
                FragmentNavigator.showVideoDetail(this@VideoClickListener.context, this@VideoClickListener.tabType, this@VideoClickListener.videoId, this@VideoClickListener.seriesId, fragmentsIntent.extras)
            }
        }
        completionCallback?.onCompleted()
    }


}
