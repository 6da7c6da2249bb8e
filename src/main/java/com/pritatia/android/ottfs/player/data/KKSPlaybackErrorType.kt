/*
 * Gives each playback error type a numeric code. The upper 16 bits mark a category and the lower
 * 16 bits count the entries within it: for example, all crypto types are 0x0007xxxx, and
 * CRYPTO_KEY_EXPIRED is entry 2. The code is private and shows up only through toString.
 */
package com.pritatia.android.ottfs.player.data

enum class KKSPlaybackErrorType(private val value: Int) {
    UNKNOWN(0x00000000),

    DECODER_INITIALIZATION(0x00010000),
    DECODER_QUERY(0x00010001),

    AUDIO_CONFIGURATION(0x00020000),
    AUDIO_INITIALIZATION(0x00020001),
    AUDIO_WRITE(0x00020002),
    AUDIO_VIDEO_DECODER(0x00020003),

    METADATA_DECODER(0x00030000),
    SUBTITLE_DECODER(0x00040000),
    MEDIA_SOURCE(0x00050000),
    DRM_SESSION(0x00060000),
    UNSUPPORTED_DRM(0x00060001),
    NO_DRM_INFO(0x00060002),
    CRYPTO(0x00070000),
    CRYPTO_NO_KEY(0x00070001),
    CRYPTO_KEY_EXPIRED(0x00070002),
    CRYPTO_RESOURCE_BUSY(0x00070003),
    CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION(0x00070004),
    CRYPTO_SESSION_NOT_OPENED(0x00070005),
    CRYPTO_UNSUPPORTED_OPERATION(0x00070006),
    MULTI_MEDIA_CLOCKS(0x00080000),
    KKS_RENDERER_EXCEPTION(0x00090000);

    override fun toString(): String {
        // Formats the code as eight upper-case hex digits, for example "0x00070002" for
        // CRYPTO_KEY_EXPIRED. Because toString returns this code, the constant's text name must be
        // read through name.
        return String.format("0x%08X", value)
    }
}
