/*
 * Static helpers that turn video and selection items into display text, ids and arguments for the
 * UI. The item helpers branch on the runtime type of a SelectionItem and fall back to -1, false or
 * an empty string for types they do not handle. Other helpers format live schedule text, gate 4K
 * and HDR on app flags, and build tab Bundles. The rest clamp values and cycle through playback
 * speeds read from a string-array resource.
 */
package app.raltenia.playback

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import app.coldstart3.ContentItem
import app.di2.AppService
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ui.item.SelectionItem

class VideoDisplayUtils {

    companion object {

        /**
         * Gets live schedule text.
         */
        @JvmStatic
        fun getLiveScheduleText(context: Context, video: LiveVideo): String {
            return formatLiveSchedule(context, video)
        }

        /**
         * Checks if the video has 4K and 4K is enabled.
         */
        @JvmStatic
        fun hasFourKEnabled(video: Video): Boolean {
            // The disable flag applies to both hasFourK and is4kStbOnly, so neither returns true
            // when 4K is disabled by the flag.
            return !AppService.flags.fourKDisabled && (video.hasFourK() || video.is4kStbOnly)
        }

        /**
         * Checks if the video has HDR and HDR is enabled.
         */
        @JvmStatic
        fun hasHdrEnabled(video: Video): Boolean {
            return !AppService.flags.hdrDisabled && video.hasHdr()
        }

        /**
         * False only for an HDR video on a device where HDR playback is off.
         */
        @JvmStatic
        fun isStreamable(video: Video): Boolean {
            return !video.hasHdr() || hasHdrEnabled(video)
        }

        /**
         * False only for a 4K video on a device where 4K playback is off.
         */
        @JvmStatic
        fun isFourKPlayable(video: Video): Boolean {
            return !video.hasFourK() || hasFourKEnabled(video)
        }

        /**
         * Only Video and VideoV3 can be true, when live. Every other item type is
         * false.
         */
        fun isLive(itemAttribute: SelectionItem): Boolean {
            var `is` = false
            if (itemAttribute is Video) {
                `is` = itemAttribute.isLive
            } else if (itemAttribute is VideoV3) {
                `is` = itemAttribute.isLive()
            }
            return `is`
        }

        fun getRentPriceText(video: Video, context: Context): String {
            val license = video.ppvLicense
            val string = context.getString(R.string.episode_button_rent_tax_include)
            // The fallback covers the whole chain, so a missing license and a null priceTax both
            // show a price of "0".
            val price = license?.priceTax ?: "0"
            return String.format(string, price)
        }

        fun createTabArguments(
            tabType: Int,
            videoId: Int,
            seriesId: Int,
            hasAsahiEpisodeLink: Boolean,
            asahiEpisodeLink: String
        ): Bundle {
            val arguments = Bundle()
            arguments.putInt("tab_type", tabType)
            // A negative id, such as the -1 the getters here return for unhandled items, leaves
            // its key out of the Bundle rather than storing it.
            if (videoId >= 0) {
                arguments.putInt("video_id", videoId)
            }
            if (seriesId >= 0) {
                arguments.putInt("series_id", seriesId)
            }
            // The link is stored only when the flag is true, whatever the link string holds.
            if (hasAsahiEpisodeLink) {
                arguments.putString("content_url", asahiEpisodeLink)
            }
            return arguments
        }

        /**
         * Unlike getVideoId, this also handles a Series, which resolves to the video id of its
         * last played item, or to -1 when there is none.
         */
        fun getItemId(itemAttribute: SelectionItem): Int {
            var videoId = -1
            if (itemAttribute is Video) {
                videoId = itemAttribute.videoId
            } else if (itemAttribute is VideoV3) {
                return itemAttribute.id
            } else if (itemAttribute is Series) {
                itemAttribute.lastPlayed?.videoId?.let { return it }
            }
            return videoId
        }

        /**
         * Only Video and VideoV3 yield an id; every other type gives -1.
         */
        fun getVideoId(itemAttribute: SelectionItem): Int {
            var videoId = -1
            if (itemAttribute is Video) {
                videoId = itemAttribute.videoId
            } else if (itemAttribute is VideoV3) {
                return itemAttribute.id
            }
            return videoId
        }

        fun getSeriesId(itemAttribute: SelectionItem): Int {
            var seriesId = -1
            if (itemAttribute is Video) {
                val seriesIdList: Collection<Int> = itemAttribute.seriesIds
                // For a Video, the first entry of seriesIds is used, and an empty list keeps -1.
                if (!seriesIdList.isEmpty()) {
                    seriesId = itemAttribute.seriesIds[0]!!
                }
            } else if (itemAttribute is Series) {
                seriesId = itemAttribute.id
            } else if (itemAttribute is ContentItem) {
                seriesId = itemAttribute.id
            }
            return seriesId
        }

        fun hasAsahiEpisodeLink(itemAttribute: SelectionItem): Boolean {
            // True only for a Video whose asahiEpisodeLink is neither null nor empty.
            return itemAttribute is Video && !TextUtils.isEmpty(itemAttribute.asahiEpisodeLink)
        }

        fun getAsahiEpisodeLink(itemAttribute: SelectionItem): String {
            var asahiEpisodeLink = ""
            if (itemAttribute is Video) {
                asahiEpisodeLink = itemAttribute.asahiEpisodeLink
            }
            return asahiEpisodeLink
        }

        /**
         * Gets formatted live schedule text.
         *
         * @param context The context
         * @param video The video info
         * @param locale The locale for the date format
         * @return The formatted live schedule text
         */
        fun formatLiveSchedule(context: Context, video: LiveVideo, locale: Locale = Locale.getDefault()): String {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", locale)
            // Precedence runs from an actual end time, to a scheduled end, to an upcoming start,
            // and finally to a start already passed. The chosen value goes to Date as epoch
            // milliseconds and prints as year/month/day hour:minute in the given locale.
            return if (video.hasEndedAt()) {
                context.getString(R.string.live_end_at) + " " + dateFormat.format(Date(video.endedAt))
            } else if (video.hasScheduledEnd()) {
                context.getString(R.string.live_end_at) + " " + dateFormat.format(Date(video.publishEnd))
            } else if (video.isBeforePublishStart) {
                context.getString(R.string.live_start_at) + " " + dateFormat.format(Date(video.publishStart))
            } else {
                context.getString(R.string.live_started_at) + " " + dateFormat.format(Date(video.publishStart))
            }
        }

        /**
         * With min 0 and max 10, 15 gives 10, -3 gives 0 and 7 stays 7. If min is above max, a
         * value below min returns min, because that branch is checked first.
         */
        fun clampToRange(constrainedValue: Long, minValue: Long, maxValue: Long): Long {
            return when {
                constrainedValue < minValue -> {
                    minValue
                }
                constrainedValue > maxValue -> {
                    maxValue
                }
                else -> {
                    constrainedValue
                }
            }
        }

        fun getPlaybackSpeeds(context: Context): List<String> {
            // Entries must parse as floats, because getNextPlaybackSpeed calls toFloat on each one
            // and would throw on any other text.
            return context.resources.getStringArray(R.array.player_speed).toList()
        }

        fun getNextPlaybackSpeed(context: Context, currentSpeed: Float): Float {
            val playbackSpeeds = getPlaybackSpeeds(context)
            if (playbackSpeeds.isEmpty()) {
                return 1.0f
            }

            // Matches the current speed by exact float equality and returns the next entry,
            // wrapping to the first. With entries 1.0, 1.5 and 2.0 and a current speed of 2.0, the
            // match is at index 2 and (2 + 1) % 3 gives index 0, so the result is 1.0. A speed
            // that is not in the list gives 1.0.
            for (index in playbackSpeeds.indices) {
                val amount = playbackSpeeds[index]
                val speed = amount.toFloat()
                // Check if the playback speed is currently set as current speed
                if (speed == currentSpeed) {
                    // Get next speed amount
                    val nextIndex = (index + 1) % playbackSpeeds.size
                    val nextAmount = playbackSpeeds[nextIndex]
                    val nextSpeed = nextAmount.toFloat()
                    return nextSpeed
                }
            }

            return 1.0f
        }

        fun setActionButtonText(video: Video, textView: TextView) {
            // The rental price text is shown only when the video is PPV-only active; otherwise the
            // button shows the play label.
            if (video.isPpvOnlyActive) {
                val context = textView.context
                textView.text = getRentPriceText(video, context)
            } else {
                textView.text = textView.context.getText(R.string.action_button_play)
            }
        }
    }
}
