package logging

import android.media.MediaCodecList

/**
 * What this device's decoders can play.
 */
object PlaybackCapability {
    private const val AVC = "video/avc"

    /** True when a decoder of the device plays H.264 at 1920x1080 (full HD). */
    @JvmStatic
    fun isFhdSupported(): Boolean =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            !info.isEncoder && info.supportedTypes.any { it.equals(AVC, true) } &&
                info.getCapabilitiesForType(AVC).videoCapabilities?.isSizeSupported(1920, 1080) == true
        }
}
