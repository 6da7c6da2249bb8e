/*
 * Bottom sheet that lists share targets, turns a tap into an intention for ShareViewModel, and
 * reacts to what the view model sends back. The view model's state2 flow supplies the title and
 * item list. Its eventFlow delivers a ShareAction per target, and each one logs an analytics
 * action and then starts the matching share through ShareUtils or copies the URL. Observation is
 * set up in onViewCreated before the first intention is sent, and the sheet is forced fully
 * expanded each time it starts.
 */
package app.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsTracker
import jf.GoogleAnalyticsTracker
import app.state2.NavigationEvent
import app.state2.ShareAction
import app.state2.ShareContentState
import app.ui.binding.DialogShareSelectionMenuBinding
import app.util.ShareUtils
import app.video.detail.ShareItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.ShareItemAdapter
import com.lanretix.android.raltenia.viewmodel.ShareViewModel
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import extensions.collectFlowWhenStart
import app.util2.copyToClipboard

class ShareBottomSheetFragment : HiltBottomSheetFragment() {

    companion object {

        /**
         * Packs the share inputs into the fragment arguments under fixed string keys, and series
         * may be null. This class never reads these keys back itself.
         */
        fun newInstance(
            itemName: String,
            shareUrl: String,
            video: Video,
            series: Series?,
            isFromEpisode: Boolean
        ): ShareBottomSheetFragment {
            val fragment = ShareBottomSheetFragment()
            val args = Bundle().apply {
                putString("itemName", itemName)
                putString("shareUrl", shareUrl)
                putParcelable("video", video)
                putParcelable("series", series)
                putBoolean("isFromEpisode", isFromEpisode)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Nullable so it can be cleared in onDestroyView, and state updates go through safe calls, so
     * an update that arrives with no view is dropped.
     */
    private var binding: DialogShareSelectionMenuBinding? = null
    private val shareViewModel: ShareViewModel by viewModels()
    /**
     * Built once on first use and kept across view recreation. Each tapped item's name resource is
     * mapped to a NavigationEvent for the view model, and any unlisted resource falls back to
     * ConfirmEvent, the same as the more action.
     */
    private val adapter by lazy {
        ShareItemAdapter(
            object : ShareItemAdapter.OnShareItemClickListener {
                override fun onShareItemClick(shareItem: ShareItem) {
                    val event = when (shareItem.nameResId) {
                        R.string.action_x -> NavigationEvent.CancelEvent
                        R.string.action_facebook -> NavigationEvent.RetryEvent
                        R.string.action_instagram -> NavigationEvent.RefreshEvent
                        R.string.action_copy_url -> NavigationEvent.CloseEvent
                        R.string.action_more -> NavigationEvent.ConfirmEvent
                        else -> NavigationEvent.ConfirmEvent
                    }
                    shareViewModel.sendIntention(event)
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogShareSelectionMenuBinding.inflate(inflater, container, false).apply {
            recyclerViewShare.adapter = adapter
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs every time the dialog starts. If the dialog is a BottomSheetDialog with the Material
     * design_bottom_sheet view, its behavior is set to expanded, and otherwise nothing changes.
     */
    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let {
            val bottomSheet =
                it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let { v ->
                val behavior = BottomSheetBehavior.from(v)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeShareState()
        // Sent after observation is registered, as the first intention from this sheet.
        shareViewModel.sendIntention(NavigationEvent.DismissEvent)
    }

    private fun observeShareState() {
        collectFlowWhenStart(shareViewModel.state2) { viewState ->
            when (viewState) {

                is ShareContentState.DataReady -> {
                    // Only DataReady updates the UI, and other states leave the title and list as
                    // they are.
                    binding?.textShareTitle?.text = viewState.itemName
                    adapter.submitList(viewState.shareItems)
                }

                else -> Unit
            }
        }

        collectFlowWhenStart(shareViewModel.eventFlow) { event ->
            when (event) {
                is ShareAction.ShareWithCopyUrl -> {
                    // Each branch logs first and then performs the share, so the analytics action
                    // is sent even if the share step fails.
                    openShareSheet("click_share_copy_url_button", event.gaMap)
                    event.shareUrl.copyToClipboard(
                        context = requireContext(),
                        toastString = getString(R.string.copy_to_clipboard)
                    )
                }

                is ShareAction.ShareWithX -> {
                    openShareSheet("click_share_x_button", event.gaMap)
                    ShareUtils.shareToX(requireActivity(), event.shareContent)
                }

                is ShareAction.ShareWithFacebook -> {
                    openShareSheet("click_share_facebook_button", event.gaMap)
                    ShareUtils.shareToFacebook(requireActivity(), event.shareContent)
                }

                is ShareAction.ShareWithInstagram -> {
                    openShareSheet("click_share_instagram_dm_button", event.gaMap)
                    ShareUtils.shareToInstagram(requireActivity(), event.shareContent)
                }

                is ShareAction.ShareWithOther -> {
                    openShareSheet("click_share_other_button", event.gaMap)
                    ShareUtils.shareText(requireActivity(), event.shareUrl)
                }
            }
        }
    }

    // 送出分享選單的 Analytics 事件
    private fun openShareSheet(
        actionName: String,
        analyticsData: Map<GoogleAnalyticsTracker.DimensionKey, Any?>
    ) {
        // Every dimension value is converted with toString, so a null value is sent as the text
        // null.
        AnalyticsTracker.trackAction(
            requireActivity(),
            this,
            actionName,
            null,
            null,
            analyticsData.mapValues { it.value.toString() }
        )
    }
}
