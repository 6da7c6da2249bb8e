/*
 * Holds the player screen's layout and passes one fragment result to the host activity. When a
 * result arrives under the player-settings request key, it asks the activity to refresh subtitles.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import base.BaseFragment
import app.ui.binding.PlayerBinding

internal class PlayerFragment : BaseFragment() {

    private var binding: PlayerBinding? = null

    private fun getBinding(): PlayerBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerBinding.inflate(inflater, container, false).apply {
            // If the host is not a PlayerActivity, the `as?` cast yields null and the result is
            // ignored.
            setFragmentResultListener("request_player_settings_key") { _, _ ->
                (activity as? PlayerActivity)?.notifySubtitles()
            }
        }
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding() throws until onCreateView runs again.
        binding = null
    }
}
