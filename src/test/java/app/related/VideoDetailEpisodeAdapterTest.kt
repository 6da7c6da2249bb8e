/*
 * Drives a VideoDetailEpisodeAdapter inside a RecyclerView and records which episode a tap
 * reports. The test class itself is all four of the adapter's listeners: onEpisodeClick and
 * onSeeMoreClick append to clicks, and the other callbacks do nothing. Each test submits lists
 * through show, then taps a bound row found by its position.
 */
package app.related

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.related.VideoDetailEpisodeAdapter.VideoDetailEpisodeData
import app.video.detail.DownloadStatus
import app.video.detail.KeyButton
import app.video.detail.NormalizeVideoProgress
import app.video.detail.VideoOverviewData
import app.video.detail.VideoTagData
import com.brivalor.video.KVAppBase
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The detail's episode rows: a tap on a row or on its synopsis reports that row's episode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoDetailEpisodeAdapterTest : VideoDetailListener, OverviewSeeMoreListener, VideoDetailItemListener,
    VideoDetailEpisodeAdapter.EpisodeClickListener {

    private val clicks = mutableListOf<String>()
    private val adapter = VideoDetailEpisodeAdapter(Source.EPISODE, this, this, this, this)
    /**
     * The context wraps the application in AppTheme so rows inflate with the app's theme, and
     * KVAppBase.appContext is set while the list is built, before any row is bound.
     */
    private val list = RecyclerView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)).apply {
        KVAppBase.appContext = RuntimeEnvironment.getApplication()
        layoutManager = LinearLayoutManager(context)
        adapter = this@VideoDetailEpisodeAdapterTest.adapter
    }

    override fun onEpisodeClick(videoId: Int, source: Source) { clicks += "episode $videoId" }
    override fun onSeeMoreClick(id: Int, source: Source) { clicks += "see more $id" }
    override fun onItemClick(id: Int, source: Source) = Unit
    override fun onWatchLaterClick(id: Int, source: Source) = Unit
    override fun onDownloadClick(id: Int, source: Source) = Unit
    override fun onOfficialSiteClick(id: Int, source: Source) = Unit
    override fun onPreviewClick(id: Int, source: Source) = Unit
    override fun onShareClick(id: Int, source: Source) = Unit

    /**
     * Builds an episode whose titles and synopsis carry its id, so a recorded click names its row;
     * apart from the id, the tests vary only longOverview.
     */
    private fun episode(id: Int, longOverview: Boolean = false) = VideoDetailEpisodeData(
        id,
        VideoDetailEpisodeData.VideoInformationData("", "Episode $id", "Episode $id", "", KeyButton.PlayKeyButton(),
            emptyList(), NormalizeVideoProgress(id, 0, 60000), VideoTagData(false, 0, 0, 0, 0)),
        VideoDetailEpisodeData.OverviewData(VideoOverviewData.OverviewUiState.Init("Synopsis $id"), longOverview, false),
        VideoDetailEpisodeData.ActionButtonData(false, false, false, false, false,
            DownloadStatus.DownloadStatusIdle, 0, false, false, false),
    )

    /** Shows the list once its diff is applied. */
    private fun show(episodes: List<VideoDetailEpisodeData>) {
        adapter.submitList(episodes)
        // currentList changes only once the adapter has applied a submitted list, which can lag
        // behind submitList, so the main looper is idled until the two are equal; one last idle
        // runs anything posted after that.
        while (adapter.currentList != episodes) shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    @Test
    fun aRowTappedAfterAnEarlierRowLeftReportsItsOwnEpisode() {
        show(listOf(episode(1), episode(2), episode(3)))
        // Dropping episode 1 moves episode 2 from position 1 to 0, so the tap at position 0 must
        // report 2, not what that row held when it was first bound.
        show(listOf(episode(2), episode(3)))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("episode 2"), clicks)
    }

    @Test
    fun aSynopsisThatBecomesLongOpensOnTap() {
        adapter.setSelectedEpisodeId(1)
        show(listOf(episode(1)))
        // Episode 1 stays at position 0 but now has longOverview set, and the tap on its synopsis
        // must reach onSeeMoreClick with id 1.
        show(listOf(episode(1, longOverview = true)))

        (list.findViewHolderForAdapterPosition(0) as VideoDetailEpisodeAdapter.EpisodeViewHolder)
            .binding.videoSynopsisContent.root.performClick()
        assertEquals(listOf("see more 1"), clicks)
    }
}
