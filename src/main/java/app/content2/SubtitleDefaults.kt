package app.content2

import com.pritatia.android.ottfs.player.data.KKSSubtitleType

/**
 * Default subtitle settings for the player.
 */
object SubtitleDefaults {
    /**
     * One shared value, so changing it affects every reader of SubtitleDefaults.
     */
    val defaultSubtitleType = KKSSubtitleType.VTT
}
