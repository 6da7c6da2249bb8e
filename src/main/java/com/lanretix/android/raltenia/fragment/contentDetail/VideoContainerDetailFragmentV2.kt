/*
 * Builds the detail page as one RecyclerView of concatenated adapters and drives it from
 * VideoDetailViewModel. Taps, lifecycle steps and the player's return are sent as intentions,
 * state emissions are rendered by showState, and one-off effects are handled by handleEffect.
 * showState also fires follow-up work (related titles, screen log, thumbnail load) once per detail
 * id, remembering the last id in fields that outlive the view. The thumbnail is fetched through
 * BitmapUtils and handed back to the view model by ThumbnailLoadCallback. The binding exists only
 * between onCreateView and onDestroyView, and the code that touches the view checks it for null.
 */
package com.lanretix.android.raltenia.fragment.contentDetail

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.customUI.TrailerView
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Effect
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Intention
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source
import com.brivalor.video.library.objects.content.Series
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import app.analytics.VideoActionHandler
import app.analytics.VideoPlayerNavigation
import app.content2.BitmapUtils
import app.injection.RequireRentDialogFragment
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.raltenia.playback.Logger
import app.related.OverviewSectionAdapter
import app.related.OverviewSectionAdapter.VideoOverviewSectionData
import app.related.OverviewSeeMoreListener
import app.related.RelatedSetAdapter
import app.related.RelatedVideoAdapter
import app.related.SeasonFilterAdapter
import app.related.VideoCastAdapter
import app.related.VideoCastsSectionAdapter
import app.related.VideoCastsSectionAdapter.VideoCastsSectionData
import app.related.VideoDetailEpisodeAdapter
import app.related.VideoDetailItemListener
import app.related.VideoDetailListener
import app.related.VideoDetailSectionAdapter
import app.related.VideoDetailSectionAdapter.VideoInfoSectionData
import app.ui.binding.VideoDetailContentBinding
import app.util2.tagOf
import app.video.detail.LocalizedText
import app.video.detail.RelatedPreviewItem
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Video
import extensions.collectFlowWhenStart

/**
 * The video or series detail page: the video's information and key button, its synopsis and
 * casts, the season filter, the episodes and the related titles, from VideoDetailViewModel's state; its
 * effects open the player (a trailer for the preview button), the season menu, the share sheet,
 * the rent dialog and the artist page.
 */
class VideoContainerDetailFragmentV2 : Fragment(), VideoDetailListener, VideoDetailItemListener,
    OverviewSeeMoreListener, VideoDetailEpisodeAdapter.EpisodeClickListener, SeasonFilterAdapter.OnSeasonClickListener,
    VideoDetailSectionAdapter.SeriesPromotionClickListener {
    // The host is a Hilt activity; its factory knows the app's view models.
    private val videoDetailViewModel: VideoDetailViewModel by viewModels(factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /** The shown video's title, which the host's toolbar shows while this page is on top. */
    var title: String? = null

    /**
     * Each id falls back to -1 both when there are no arguments and when the key is missing; this
     * page also passes -1 for "no id" when it opens another detail.
     */
    private val videoId: Int by lazy { arguments?.getInt("video_id", -1) ?: -1 }
    private val seriesId: Int by lazy { arguments?.getInt("series_id", -1) ?: -1 }
    private val tabType: Int by lazy { arguments?.getInt("tab_type", -1) ?: -1 }

    private var binding: VideoDetailContentBinding? = null
    /**
     * These three fields hold the detail id for which the related titles were last requested, the
     * screen last logged and the thumbnail last loaded. Each starts null, so the first detail
     * always triggers its work and a detail with a different id triggers it again. They are
     * fragment fields, so a recreated view does not repeat the work for the same detail.
     */
    private var relatedAskedFor: Int? = null
    private var screenLoggedFor: Int? = null
    private var thumbnailLoadedFor: Int? = null
    /**
     * The adapters are created once per fragment and reused whenever the view is recreated; this
     * fragment is the listener for their item callbacks.
     */
    private val sectionAdapter = VideoDetailSectionAdapter(this, this, this)
    private val seasonFilterAdapter = SeasonFilterAdapter(this)
    private val episodeAdapter = VideoDetailEpisodeAdapter(Source.EPISODE, this, this, this, this)
    private val overviewAdapter = OverviewSectionAdapter(this)
    /**
     * An artist tap only becomes an intention; any navigation happens later in handleEffect, once
     * the view model emits an effect.
     */
    private val castsAdapter = VideoCastsSectionAdapter(object : VideoCastAdapter.OnArtistClickListener {
        override fun onArtistClick(artist: Artist) = videoDetailViewModel.sendIntention(Intention.ArtistSelected(artist))
    })
    private val relatedAdapter = RelatedSetAdapter(object : RelatedVideoAdapter.OnRelatedVideoClickListener {
        override fun onItemClick(relatedPreviewItemData: RelatedPreviewItem) =
            videoDetailViewModel.sendIntention(Intention.RelatedLoaded(relatedPreviewItemData))
    })
    /**
     * Registered in a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. Whatever result code the player returns, the last-play data is
     * requested again with the argument ids and the current login state.
     */
    private val playerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        videoDetailViewModel.sendIntention(Intention.LastPlayLoaded(seriesId, videoId, tabType, isLogin()))
    }

    /**
     * Any login type other than NONE counts as logged in; it is read on each call, so a login made
     * while the page is open is seen by the next intention.
     */
    private fun isLogin() = SettingsPrefs.getInstance().loginType != LoginType.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = VideoDetailContentBinding.inflate(inflater, container, false)
        this.binding = binding
        // The on-screen section order is this adapter order: info, overview, casts, season filter,
        // episodes, related.
        binding.detailPageContainer.adapter = ConcatAdapter(sectionAdapter, overviewAdapter, castsAdapter, seasonFilterAdapter, episodeAdapter, relatedAdapter)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectFlowWhenStart(videoDetailViewModel.state, ::showState)
        collectFlowWhenStart(videoDetailViewModel.eventFlow, ::handleEffect)
        // Sent each time a view is created, so a view rebuilt from the back stack requests the
        // detail again, with the login state read at that moment.
        videoDetailViewModel.sendIntention(Intention.PlayRequested(videoId, seriesId, tabType, isLogin()))
        videoDetailViewModel.sendIntention(Intention.LoadVideoProgress)
    }

    // The download button's label follows the downloads while the page is shown (Back starts the view model's
    // download-result collector, Load stops it).
    override fun onStart() {
        super.onStart()
        videoDetailViewModel.sendIntention(Intention.Back)
    }

    override fun onStop() {
        videoDetailViewModel.sendIntention(Intention.Load)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // GA's screen view: the detail's screen (series or item detail) by this page's arguments.
        AnalyticsTracker.trackScreen(activity = activity, fragment = this)
    }

    override fun onDestroyView() {
        // Cleared before super, so showState and the ShowError branch, which both read binding, do
        // nothing once the view is gone.
        binding = null
        super.onDestroyView()
    }

    private fun showState(state: VideoDetailViewModel.UiState) {
        val binding = binding ?: return
        binding.layoutLoading.root.visibility = if (state.isVideoDetailLoading) View.VISIBLE else View.GONE
        // Without a detail, only the loading indicator is updated; the sections keep whatever they
        // last showed.
        val detail = state.videoDetail ?: return
        // Comparing first means the host toolbar is refreshed only when the title changes, not on
        // every state emission.
        if (title != detail.informationData.title) {
            title = detail.informationData.title
            (activity as? MainActivity)?.let { host -> host.toolbar?.let { host.updateToolbar(it) } }
        }
        sectionAdapter.setSection(VideoInfoSectionData.fromVideoDetail(detail))
        overviewAdapter.setSection(VideoOverviewSectionData.from(detail))
        castsAdapter.setSection(VideoCastsSectionData.create(detail))
        // A null related list is shown as empty, which clears any earlier list.
        relatedAdapter.submitList(state.relatedList.orEmpty())
        // The related titles are asked for once the detail is in state (the view model loads them on Pause).
        if (relatedAskedFor != detail.id) {
            relatedAskedFor = detail.id
            videoDetailViewModel.sendIntention(Intention.Pause)
        }
        // The detail's screen log (Repro's detail event), once per detail shown.
        if (screenLoggedFor != detail.id) {
            screenLoggedFor = detail.id
            videoDetailViewModel.sendIntention(Intention.SendVideoDetailScreenLog(detail))
        }
        // The detail's picture, loaded once per detail shown; the view model scales it to the screen (and blurs a background).
        if (thumbnailLoadedFor != detail.id) {
            thumbnailLoadedFor = detail.id
            // The screen size in pixels is captured when this detail's load starts. The callback
            // carries it to the view model together with the page's default background color.
            val metrics = resources.displayMetrics
            BitmapUtils.loadBitmap(detail.thumbnailData.highQualityImageUrl, ThumbnailLoadCallback(metrics.widthPixels,
                metrics.heightPixels, ContextCompat.getColor(requireContext(), R.color.background_default), this))
        }
        // Drawn from state on every emission, so a recreated view still shows the picture even
        // though the load above is not repeated for the same detail.
        state.thumbnailBitmap?.let {
            binding.trailerView.setThumbnailSectionData(TrailerView.ThumbnailData(detail.id, it, state.blurBackgroundBitmap))
        }
        seasonFilterAdapter.setSeries(if (detail.shouldShowSeasonFilter) detail.series else null)
        episodeAdapter.submitEpisodes(state.episodeList.orEmpty())
    }

    private fun handleEffect(effect: Effect) {
        // Every effect is logged before it is handled; effects without a branch below fall through
        // to the else branch and do nothing.
        Logger.debug(tagOf(this), "Effect: $effect")
        when (effect) {
            // A guest's key button (the non-login chain's standard play): the tap is tracked and the login page opens, as on the home tab.
            is Effect.ShowActionMenu -> VideoPlayerNavigation.startFragmentPlayback(this, effect.video, effect.actionTitle)
            is Effect.ShowTrailerActions -> play(effect.video, seriesId, effect.actionTitle, Source.VIDEO)
            is Effect.ShowEpisodeActions -> play(effect.video, effect.seriesId, effect.actionTitle, effect.source)
            is Effect.RequestRent -> RequireRentDialogFragment().apply {
                // The dialog goes on childFragmentManager without a tag, so it belongs to this
                // page.
                arguments = Bundle().apply { putBoolean("RequireRentOnWebsite", effect.requestRent) }
            }.show(childFragmentManager, null)
            is Effect.NavigateToSeasonMenu -> SeasonsDialogFragment.newInstance(effect.series).show(childFragmentManager, null)
            is Effect.ObserveProgress -> effect.videoProgressLiveData.observe(viewLifecycleOwner) {
                // Each ObserveProgress effect adds one more observer, bound to the view lifecycle
                // so it is removed with the view; every progress value is sent back to the view
                // model.
                videoDetailViewModel.sendIntention(Intention.VideoProgressLoaded(it))
            }
            is Effect.ShowArtist -> FragmentNavigator.showArtist(requireActivity(), effect.artist.id, effect.artist.name, "", null)
            is Effect.OpenVideoDetail -> FragmentNavigator.showVideoDetail(requireActivity(), tabType, effect.videoId, -1)
            is Effect.ShowError -> binding?.errorMessage?.root?.visibility = View.VISIBLE
            is Effect.ShowRelated -> with(effect.related) {
                // A related series opens with video id -1 and its own id as the series id, and a
                // single video the other way round; for example, a series with id 42 opens as (-1,
                // 42).
                FragmentNavigator.showVideoDetail(requireActivity(), tabType, if (isSeries) -1 else id, if (isSeries) id else -1)
            }
            is Effect.PlayVideo -> VideoActionHandler.previewVideo(this, playerLauncher, tabType, effect.video, effect.source)
            is Effect.Share -> VideoActionHandler.shareVideo(this, effect.video, effect.shareItems, effect.shareName,
                effect.shareUrl, effect.source, effect.series)
            is Effect.WatchLaterChanged -> VideoActionHandler.toggleWatchLater(this, effect.video, effect.addToWatchLater, effect.source)
            is Effect.OpenOfficialSite -> VideoActionHandler.openOfficialSite(this, effect.officialSiteUrl)
            is Effect.VideoSelected -> VideoActionHandler.trackDownloadClick(this, effect.video, effect.source)
            is Effect.OpenTrailer -> VideoActionHandler.openPurchase(this, effect.video, effect.source)
            is Effect.OpenSeason -> VideoActionHandler.confirmDeleteDownload(this, effect.id)
            is Effect.OpenComments -> VideoActionHandler.confirmRemoveDownload(this, effect.videoId)
            else -> Unit
        }
    }

    private fun play(video: Video, seriesId: Int, actionTitle: LocalizedText, source: Source) {
        // playerLauncher is passed along, so the player's return can reach the LastPlayLoaded
        // request registered above.
        VideoPlayerNavigation.playFromFragment(this, playerLauncher, video, seriesId, tabType, actionTitle, source)
    }

    /**
     * Each listener callback below only turns a tap into an intention; item taps carry this page's
     * argument seriesId, not an id taken from the item.
     */
    override fun onItemClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.SeriesVideoSelected(id, seriesId, source))

    override fun onWatchLaterClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.VideoWatchLater(id, source))

    override fun onDownloadClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.VideoSelected(id, source))

    override fun onOfficialSiteClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.OfficialSiteClicked(id, source))

    override fun onPreviewClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.VideoPlayRequested(id, source))

    override fun onShareClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.VideoShared(id, source))

    override fun onSeeMoreClick(id: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.VideoFavorited(id, source))

    override fun onEpisodeClick(videoId: Int, source: Source) =
        videoDetailViewModel.sendIntention(Intention.EpisodeSelected(videoId, source))

    override fun onSeasonSelected(series: Series?) {
        // A null series is ignored, so no intention is sent.
        series?.let { videoDetailViewModel.sendIntention(Intention.SeriesSelected(it)) }
    }

    override fun onClick() = Unit

    /**
     * A nested rather than inner class, so it gets the fragment explicitly. Because it sits inside
     * the fragment, Kotlin lets it read the fragment's private view model.
     */
    class ThumbnailLoadCallback(
        private val screenWidth: Int,
        private val screenHeight: Int,
        private val blurBackgroundColor: Int,
        private val fragment: VideoContainerDetailFragmentV2
    ) : BitmapUtils.BitmapCallback {

        override fun onFailure() {
            Logger.e(tagOf(this), "Fail to load video thumbnail bitmap.")
        }

        override fun onSuccess(bitmap: Bitmap?) {
            // A successful load that delivers a null bitmap is logged the same way as a failure,
            // and nothing is sent to the view model.
            if (bitmap == null) {
                Logger.e(tagOf(this), "Fail to load video thumbnail bitmap.")
            } else {
                // Passes the loaded bitmap with the screen size and the color captured when the
                // load was requested.
                fragment.videoDetailViewModel.sendIntention(
                    VideoDetailViewModel.Intention.BlurBackgroundReady(screenWidth, screenHeight, bitmap, blurBackgroundColor)
                )
            }
        }
    }
}
