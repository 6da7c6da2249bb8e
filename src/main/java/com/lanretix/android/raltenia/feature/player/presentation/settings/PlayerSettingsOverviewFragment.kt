/*
 * Shows the player settings overview for the video passed in the nav args and forwards every user
 * action to an activity-scoped view model as an intention. The view model answers on two flows.
 * `state` carries the current quality, speed and subtitle, which are pushed into the adapter.
 * `eventFlow` carries navigation commands, either closing the page or opening a detail page.
 * Before the view model is asked to open a detail page, the tapped section's data is filled with
 * this video's available options.
 */
package com.lanretix.android.raltenia.feature.player.presentation.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.player.nav.PlayerSettingsOverviewArgs
import app.playback.QualityProfiles
import app.player.ui.SettingsAdapter
import app.prefs.SettingsPrefs
import app.ui.binding.PlayerSettingsOverviewPageBinding
import app.util.NetworkUtils
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewViewModel.Intention
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewViewModel.Result
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewViewModel.State
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import extensions.collectFlowWhenStart
import fragment.extension.setStatusBarVisible

class PlayerSettingsOverviewFragment : Fragment() {
    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this view model
     * gets this same instance.
     */
    private val viewModel: PlayerSettingsOverviewViewModel by activityViewModels()
    private var binding: PlayerSettingsOverviewPageBinding? = null
    private val navArgs by navArgs<PlayerSettingsOverviewArgs>()
    /**
     * Throws IllegalStateException if read before inflation or after onDestroyView has cleared
     * `binding`.
     */
    private val checkedBinding: PlayerSettingsOverviewPageBinding get() = checkNotNull(binding)
    private var adapter: SettingsAdapter? = null
    private lateinit var video: Video
    private var videoId = -1
    private lateinit var mpdProfiles: List<Profile>
    private lateinit var subtitles: List<KKSSubtitle>

    companion object {
        const val REQUEST_PLAYER_SETTINGS_KEY = "request_player_settings_key"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerSettingsOverviewPageBinding.inflate(inflater, container, false)

        // The adapter is built before `video`, `mpdProfiles` and `subtitles` are assigned below.
        // This works because its callback reads them only later, when a section is tapped.
        adapter = SettingsAdapter(
            downloaded = isVideoDownloaded(),
            offlineMode = isOffline(),
            onItemSectionSelect = { viewModel.sendIntention(Intention.NavigateToPlayerSettingsDetail(fillDetail(it))) }
        )

        video = navArgs.video
        videoId = video.videoId
        mpdProfiles = navArgs.mpdProfiles.toList()
        subtitles = navArgs.subtitles.toList()

        // Back presses go through the view model rather than popping directly, so back and the
        // done button both close by the same route. Registering with `viewLifecycleOwner` removes
        // the callback with the view.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.sendIntention(Intention.Close)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        checkedBinding.apply {
            done.setOnClickListener {
                viewModel.sendIntention(Intention.Close)
            }
            list.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@PlayerSettingsOverviewFragment.adapter
            }
        }
        // Hidden while this page is shown; `restoreOrientation` shows the status bar again only in
        // portrait.
        setStatusBarVisible(visible = false)
        return checkedBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        restoreOrientation()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a detail page refreshes the adapter with
        // whatever was changed there.
        viewModel.sendIntention(Intention.GetCurrentSettings(subtitles))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state) { handleState(it) }
        collectFlowWhenStart(viewModel.eventFlow) { handleEvent(it) }
    }

    // Read from the nav args, because onCreateView asks before it sets videoId.
    private fun isVideoDownloaded() = DownloadService.downloadManager.isVideoDownloaded(navArgs.video.videoId)

    private fun isOffline() = !NetworkUtils.isNetworkConnected(activity)

    private fun navigateToDetail(data: SettingsDetailData) {
        val direction =
            PlayerSettingsOverviewFragmentDirections.toPlayerSettingsDetail(
                video,
                data,
                navArgs.defaultSpeed
            )
        findNavController().navigate(direction)
    }

    private fun handleEvent(event: State) {
        when (event) {
            is State.Idle -> {
                // The bundle is empty; the listener only learns that the settings page closed.
                setFragmentResult(REQUEST_PLAYER_SETTINGS_KEY, Bundle())
                findNavController().navigateUp()
            }
            is State.NavigateToDetailSettings -> {
                navigateToDetail(event.detailPageData)
            }
        }
    }

    private fun handleState(state: Result) {
        when (state) {
            is Result.Idle -> {}
            is Result.ResultCurrentSettings -> {
                adapter?.apply {
                    setSelectedQuality(state.currentResolution)
                    setPlaybackSpeed(state.currentSpeed)
                    setSubtitleLanguage(state.currentSubtitleLanguage)
                }
            }
        }
    }

    // Fills the detail data with the options available for the current video.
    private fun fillDetail(settingsDetailData: SettingsDetailData): SettingsDetailData {
        // Mutates the given object in place and returns that same instance. Speed data passes
        // through unchanged.
        when (settingsDetailData) {
            is SettingsDetailData.SpeedData -> {
            }
            is SettingsDetailData.QualityData -> {
                // The offered qualities depend on this preference as well as on the video's
                // profiles.
                val isFhdPlayable = SettingsPrefs.getInstance().isFhdPlayable
                settingsDetailData.qualityList =
                    QualityProfiles.qualityNames(mpdProfiles, isFhdPlayable)
            }
            is SettingsDetailData.SubtitleData -> {
                // Each subtitle track adds one entry in track order, after a leading OFF. For
                // example, tracks en and ja give [OFF, en, ja], and two tracks with the same
                // language give two entries. With no tracks the list is empty, so OFF is not
                // offered either.
                settingsDetailData.subtitleList = if(subtitles.isNotEmpty()) {
                        mutableListOf<SubtitleLanguage>().also { list ->
                            list.add(SubtitleLanguage.OFF)
                            list.addAll(subtitles.map { subtitles: KKSSubtitle -> SubtitleLanguage.fromLanguage(subtitles.language) })
                        }
                    } else {
                    emptyList()
                }
            }
        }
        return settingsDetailData
    }

    private fun restoreOrientation() {
        // The status bar is restored only in portrait; in landscape it stays hidden.
        if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarVisible(visible = true)
        }
    }
}
