/*
 * Shows one player setting (quality, playback speed or subtitle language) as a selectable list and
 * sends each choice to an activity-scoped view model. The navigation args supply the video and the
 * page data. onStart sends LoadPage with that data, the view model answers through state2, and
 * each Result rebuilds the list in renderSettings. The system back press and the back button both
 * send NavigateUp, which carries whether the speed page is shown. A Refresh effect pops this
 * destination.
 */
package com.lanretix.android.raltenia.feature.player.presentation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.player.ui.ItemListAdapter
import app.ui.binding.PlayerSettingsDetailBinding
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.Effect
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.Intention.ChangeSubtitleLanguage
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.Intention.LoadPage
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.Intention.NavigateUp
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.Intention.SetResolution
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailViewModel.State
import com.brivalor.video.library.objects.content.Video
import extensions.collectFlowWhenStart
import app.raltenia.playback.VideoDisplayUtils
import app.player.nav.HiltFragmentBase
import app.player.nav.PlayerSettingsDetailArgs
import app.video.detail.LocalizedSelection
import app.video.detail.PlaybackSpeedSelection
import app.video.detail.SelectionList
import app.video.detail.SubtitleLanguageSelection
import app.ui.extensions.hide

internal class PlayerSettingsDetailFragment : HiltFragmentBase() {
    private var binding: PlayerSettingsDetailBinding? = null
    /**
     * Scoped to the activity, so every fragment of that activity shares this instance and it
     * outlives this page.
     */
    private val viewModel: PlayerSettingsDetailViewModel by activityViewModels()

    private val args: PlayerSettingsDetailArgs by navArgs()
    private lateinit var video: Video
    /**
     * Assigned in onCreateView from the args and read in onStart, which relies on the view being
     * created first.
     */
    private lateinit var detailPageData: SettingsDetailData

    private var adapter: ItemListAdapter? = null
    /**
     * Holds the last selection built by renderSettings. It stays null until the first Result, and
     * while null isSpeedSelected is false.
     */
    private var state: SelectionList? = null

    private val isSpeedSelected: Boolean
        get() = state is PlaybackSpeedSelection

    /**
     * Enabled from construction. It is registered against the view lifecycle owner, so it goes
     * away with each destroyed view.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.sendIntention(NavigateUp(isSpeedSelected))
        }
    }

    private fun getBinding(): PlayerSettingsDetailBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerSettingsDetailBinding.inflate(inflater, container, false)
        video = args.video
        detailPageData = args.detailPageData

        val root: View = getBinding().root

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        return root
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state2, ::handleState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleNavigationEvent)
    }

    private fun renderSettings(data: SettingsDetailData) {
        // Skips rendering while detached, because the speed list needs a Context.
        val ctx = context ?: return

        // Maps each data subtype to a selection model. Speeds are passed as strings, so a current
        // speed of 1.5f becomes "1.5". The default speed comes from the args, not from the data.
        when (data) {
            is SettingsDetailData.QualityData -> state = LocalizedSelection(
                data.currentQuality,
                data.qualityList
            )
            is SettingsDetailData.SpeedData -> state = PlaybackSpeedSelection(
                data.currentSpeed.toString(),
                VideoDisplayUtils.getPlaybackSpeeds(ctx),
                args.defaultSpeed.toString()
            )
            is SettingsDetailData.SubtitleData -> state = SubtitleLanguageSelection(
                data.currentSubtitle.language,
                data.subtitleList.map(SubtitleLanguage::language)
            )
        }

        getBinding().apply {

            title.text = getText(data.titleResId)

            // The back button behaves like the system back press: both send
            // NavigateUp(isSpeedSelected).
            back.setOnClickListener(::onApplyClick)

            // The `as?` casts re-check the mutable property, which `when` cannot smart-cast. On a
            // mismatch the whole render returns before the list is attached.
            when (state) {
                is LocalizedSelection -> {
                    footer.visibility = View.GONE
                    adapter = ItemListAdapter((state as? LocalizedSelection ?: return)) { resolution ->
                        viewModel.sendIntention(SetResolution(resolution))
                    }
                }
                is PlaybackSpeedSelection -> {
                    footer.visibility = View.VISIBLE
                    // The chosen string is parsed back to a Float, so "1.5" becomes 1.5f. A
                    // non-numeric string would throw NumberFormatException.
                    adapter = ItemListAdapter((state as? PlaybackSpeedSelection ?: return)) { speedStr ->
                        viewModel.sendIntention(PlayerSettingsDetailViewModel.Intention.SetTemporarySpeed(speedStr.toFloat()))
                    }
                }
                is SubtitleLanguageSelection -> {
                    footer.hide()
                    adapter = ItemListAdapter((state as? SubtitleLanguageSelection ?: return)) { language ->
                        val subtitleLanguage = SubtitleLanguage.fromLanguage(language)
                        viewModel.sendIntention(
                            ChangeSubtitleLanguage(
                                subtitleLanguage,
                                getString(subtitleLanguage.titleResId),
                                video
                            )
                        )
                    }
                }
                else -> Unit
            }
            // Every render installs a new LinearLayoutManager and the adapter just built. The
            // qualified `this` is needed because `adapter` inside `run` refers to the
            // RecyclerView's own property.
            list.run {
                layoutManager = LinearLayoutManager(ctx)
                adapter = this@PlayerSettingsDetailFragment.adapter
            }
        }
    }

    private fun handleNavigationEvent(event: Effect) {
        // Only Refresh navigates; every other effect is ignored.
        when (event) {
            is Effect.Refresh -> findNavController().navigateUp()
            else -> Unit
        }
    }

    private fun handleState(state: State) {
        when (state) {
            is State.Initial -> {
                /* do nothing */
            }
            is State.Result -> renderSettings(state.detailPageData)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation starts once the view exists, because handleState writes to the binding.
        observeViewModel()
    }

    private fun onApplyClick(@Suppress("UNUSED_PARAMETER") view: View) =
        viewModel.sendIntention(NavigateUp(isSpeedSelected))

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this fragment reloads the page from the original
        // args rather than from the last selection.
        viewModel.sendIntention(LoadPage(detailPageData))
    }
}
