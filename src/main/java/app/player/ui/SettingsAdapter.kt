/*
 * Lists the player setting sections and shows each one's current value beside its title; a tap on
 * a clickable row passes that section's SettingsDetailData to onItemSectionSelect. The item list
 * follows offlineMode first and then downloaded, and onBindViewHolder and getItemCount make the
 * same choice so positions and counts agree. The adapter holds the current quality, speed and
 * subtitle, and each setter rebinds every row.
 */
package app.player.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.playback.QualityProfiles
import app.player.settings.OfflineDownloadedVideoSettingsItem
import app.player.settings.OnlineDownloadedVideoSettingsItem
import app.player.settings.StreamingVideoSettingsItem
import app.ui.binding.PlayerSettingsOverviewItemBinding
import app.ui.extensions.makeInvisible
import app.ui.extensions.show
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage

class SettingsAdapter(
    private val downloaded: Boolean,
    private val offlineMode: Boolean,
    private val onItemSectionSelect: (SettingsDetailData) -> Unit
) :
    RecyclerView.Adapter<SettingsAdapter.SettingViewHolder>() {

    class SettingViewHolder(val binding: PlayerSettingsOverviewItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: SettingsDetailData,
            currentSelection: String,
            onItemSectionSelect: (SettingsDetailData) -> Unit
        ) {
            val context = binding.root.context
            binding.title.text = context.getText(item.titleResId)
            binding.selectedItem.text = currentSelection
            if (item is SettingsDetailData.SubtitleData) {
                binding.divider.visibility = View.GONE
            } else {
                binding.divider.visibility = View.VISIBLE
            }

            if (item is SettingsDetailData.SubtitleData) {
                // NONE greys the value, hides the arrow and clears the click listener; clearing
                // matters because a recycled holder may still carry a listener from an earlier
                // bind.
                if (SubtitleLanguage.NONE == item.currentSubtitle) {
                    binding.selectedItem.setTextColor(
                        ContextCompat.getColor(context, R.color.player_settings_item_subtitle_none)
                    )
                    binding.arrow.makeInvisible()
                    binding.root.setOnClickListener(null)
                } else {
                    binding.selectedItem.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.player_settings_item_text
                        )
                    )
                    binding.arrow.show()
                    setClickListener(item, onItemSectionSelect)
                }
            } else {
                binding.selectedItem.setTextColor(
                    ContextCompat.getColor(context, R.color.player_settings_item_text)
                )
                binding.arrow.show()
                setClickListener(item, onItemSectionSelect)
            }
        }

        private fun setClickListener(
            item: SettingsDetailData,
            onItemSectionSelect: (SettingsDetailData) -> Unit
        ) {
            binding.root.setOnClickListener { view ->
                onItemClick(onItemSectionSelect, item, view)
            }
        }

        companion object {
            fun from(parent: ViewGroup): SettingViewHolder {
                return SettingViewHolder(
                    PlayerSettingsOverviewItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            private fun onItemClick(
                onItemSectionSelect: (SettingsDetailData) -> Unit,
                settingOption: SettingsDetailData,
                view: View
            ) {
                onItemSectionSelect(settingOption)
            }
        }
    }

    /**
     * Starts empty until setSelectedQuality is called; the quality row's label is derived from it
     * through QualityProfiles.
     */
    private var selectedQuality: String = ""
    private var playbackSpeed: Float = 1f
    /**
     * Defaults to NONE, so in online lists the subtitle row starts without a click listener.
     */
    private var subtitleLanguage: SubtitleLanguage = SubtitleLanguage.NONE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val context = holder.binding.root.context
        val item: SettingsDetailData =
            if (offlineMode) {
                // The list is rebuilt on every bind and indexed by position; offline items are
                // used as built, without the subtitle override below.
                OfflineDownloadedVideoSettingsItem().buildSettings()[position]
            } else {
                val data = if (downloaded) OnlineDownloadedVideoSettingsItem().buildSettings()[position]
                else StreamingVideoSettingsItem().buildSettings()[position]
                // Only online lists copy the adapter's subtitleLanguage into the item, and bind
                // checks that copy against NONE.
                if (data is SettingsDetailData.SubtitleData) {
                    data.currentSubtitle = subtitleLanguage
                }
                data
            }
        // Used as a value, so the when must cover every SettingsDetailData subtype.
        val currentSelection = when (item) {
            is SettingsDetailData.QualityData -> {
                QualityProfiles.playerQualityLabel(context, selectedQuality)
            }

            is SettingsDetailData.SpeedData -> {
                // Speed is formatted with Float.toString, so 1.5f gives "1.5" and the default 1f
                // gives "1.0".
                context.getString(R.string.default_playback_speed_value, playbackSpeed.toString())
            }

            is SettingsDetailData.SubtitleData -> {
                // The label comes from the adapter's subtitleLanguage, not from
                // item.currentSubtitle.
                context.getString(subtitleLanguage.titleResId)
            }
        }
        holder.bind(item, currentSelection, onItemSectionSelect)
    }

    /**
     * Must match the list chosen in onBindViewHolder, because positions there index into that
     * list.
     */
    override fun getItemCount(): Int {
        return if (offlineMode) {
            OfflineDownloadedVideoSettingsItem().count()
        } else {
            if (downloaded) OnlineDownloadedVideoSettingsItem().count()
            else StreamingVideoSettingsItem().count()
        }
    }

    fun setSelectedQuality(quality: String) {
        selectedQuality = quality
        // notifyDataSetChanged rebinds every row, so a setter refreshes all current-value labels
        // at once.
        notifyDataSetChanged()
    }

    fun setPlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        notifyDataSetChanged()
    }

    fun setSubtitleLanguage(subtitleLanguage: SubtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage
        notifyDataSetChanged()
    }
}
