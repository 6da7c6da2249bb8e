/*
 * Turns an item's tags into an Int badge value whose contents depend on the playback level, built
 * from VideoTag codes combined with bitwise or. At the basic level each method returns at most one
 * code, chosen in a fixed priority order; the other levels or together every code that matches.
 * getBasicBadges looks at the free and Ponta Pass tags, getExtendedBadges at new, special and
 * ending-soon, plus subtitle and dubbing at the premium level only. An item with no matching tag
 * gives 0.
 */
package app.content2

import app.media.VideoTag

object ItemBadges {

    @JvmStatic
    fun getBasicBadges(item: TagMatcher, level: PlaybackLevel): Int {
        return when (level) {
            // First match wins: an item matching both FREE and PONTA_PASS gets only FREE.code
            // here, but FREE.code or PONTA_PASS.code at the other levels.
            PlaybackLevel.BasicLevel -> when {
                item.matches(VideoTag.FREE.code) -> VideoTag.FREE.code
                item.matches(VideoTag.PONTA_PASS.code) -> VideoTag.PONTA_PASS.code
                item.matches(VideoTag.PARTIAL_PONTA_PASS.code) -> VideoTag.PARTIAL_PONTA_PASS.code
                item.matches(VideoTag.PARTIAL_FREE.code) -> VideoTag.PARTIAL_FREE.code
                else -> 0
            }

            PlaybackLevel.PremiumLevel, PlaybackLevel.PremiumPlusLevel, PlaybackLevel.StandardLevel -> 0.let {
                var result = it
                if (item.matches(VideoTag.FREE.code)) result = result or VideoTag.FREE.code
                if (item.matches(VideoTag.PONTA_PASS.code)) result = result or VideoTag.PONTA_PASS.code
                if (item.matches(VideoTag.PARTIAL_PONTA_PASS.code)) result =
                    result or VideoTag.PARTIAL_PONTA_PASS.code
                if (item.matches(VideoTag.PARTIAL_FREE.code)) result = result or VideoTag.PARTIAL_FREE.code
                result
            }
        }
    }

    @JvmStatic
    fun getExtendedBadges(item: TagMatcher, level: PlaybackLevel): Int {
        return when (level) {
            PlaybackLevel.BasicLevel -> when {
                // The combined case comes first, because the single checks below would return only
                // one of the two codes.
                item.matches(VideoTag.NEW.code) && item.matches(VideoTag.SPECIAL.code) -> VideoTag.NEW.code or VideoTag.SPECIAL.code
                item.matches(VideoTag.NEW.code) -> VideoTag.NEW.code
                item.matches(VideoTag.SPECIAL.code) -> VideoTag.SPECIAL.code
                // Reached only when neither NEW nor SPECIAL matched, so ending-soon never shows
                // together with them at this level.
                item.matches(VideoTag.ENDING_SOON.code) -> VideoTag.ENDING_SOON.code
                else -> 0
            }

            PlaybackLevel.StandardLevel, PlaybackLevel.PremiumPlusLevel -> 0.let {
                var result = it
                if (item.matches(VideoTag.NEW.code)) result = result or VideoTag.NEW.code
                if (item.matches(VideoTag.SPECIAL.code)) result = result or VideoTag.SPECIAL.code
                // NEW suppresses ENDING_SOON here, but SPECIAL does not: an item tagged SPECIAL
                // and ENDING_SOON gets both codes.
                if (item.matches(VideoTag.ENDING_SOON.code) && !item.matches(VideoTag.NEW.code)) {
                    result = result or VideoTag.ENDING_SOON.code
                }
                result
            }

            // The same rules as the standard and premium-plus branch, plus the subtitle and
            // dubbing codes.
            PlaybackLevel.PremiumLevel -> 0.let {
                var result = it
                if (item.matches(VideoTag.NEW.code)) result = result or VideoTag.NEW.code
                if (item.matches(VideoTag.SPECIAL.code)) result = result or VideoTag.SPECIAL.code
                if (item.matches(VideoTag.ENDING_SOON.code) && !item.matches(VideoTag.NEW.code)) {
                    result = result or VideoTag.ENDING_SOON.code
                }
                if (item.matches(VideoTag.SUBTITLE.code)) result = result or VideoTag.SUBTITLE.code
                if (item.matches(VideoTag.DUBBING.code)) result = result or VideoTag.DUBBING.code
                result
            }
        }
    }


    /**
     * Both methods use when as an expression over this sealed class, so a new level fails to
     * compile until each method handles it.
     */
    sealed class PlaybackLevel {
        object BasicLevel : PlaybackLevel()
        object StandardLevel : PlaybackLevel()
        object PremiumLevel : PlaybackLevel()
        object PremiumPlusLevel : PlaybackLevel()
    }
}
