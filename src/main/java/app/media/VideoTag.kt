/*
 * Turns a video's tag strings into one Int bit mask with one bit per VideoTag. Each recognised
 * string sets its flag. HD is accepted only for the current device type, and it is then removed
 * unless a manifest tag for the active streaming format confirms HD.
 */
package app.media

import app.util.DeviceUtils
import com.brivalor.video.library.objects.content.Video

/**
 * Each constant doubles the one before it. NONE is 1, NEW is 2 and HD is 4, up to PARTIAL_FREE at
 * 65536, so every flag is a distinct bit.
 */
enum class VideoTag private constructor(val code: Int) {

    NONE(0x0001),
    NEW(NONE.code shl 1),
    HD(NEW.code shl 1),
    DOWNLOADABLE(HD.code shl 1),
    COUPON(DOWNLOADABLE.code shl 1),
    ULTRA_HD(COUPON.code shl 1),
    STB_ULTRA_HD(ULTRA_HD.code shl 1),
    ULTRA_HD_CHROMECAST(STB_ULTRA_HD.code shl 1),
    DUBBING(ULTRA_HD_CHROMECAST.code shl 1),
    SUBTITLE(DUBBING.code shl 1),
    HDR(SUBTITLE.code shl 1),
    PONTA_PASS(HDR.code shl 1),
    PARTIAL_PONTA_PASS(PONTA_PASS.code shl 1),
    SPECIAL(PARTIAL_PONTA_PASS.code shl 1),
    ENDING_SOON(SPECIAL.code shl 1),
    FREE(ENDING_SOON.code shl 1),
    PARTIAL_FREE(FREE.code shl 1);


    companion object {

        @Suppress("ComplexMethod")
        fun fromTags(videoTags: List<String>?): Int {
            // A null or empty list yields 1, which is NONE alone.
            if (videoTags == null || videoTags.isEmpty()) {
                return NONE.code
            }
            // The result always includes the NONE bit, so callers test other flags with and, not
            // by comparing against zero.
            var all = NONE.code
            for (tag in videoTags) {
                // Matching is exact and case-sensitive, for example "Dubbing" but "hdr". Unknown
                // strings are ignored, and repeated tags change nothing because of the or.
                if (tag == "new")
                    all = all or NEW.code
                // A tablet accepts only hd_tablet and a phone only hd_android, so the other
                // device's HD tag is ignored.
                if ((DeviceUtils.isTabletDevice() && tag == "hd_tablet")
                        || !DeviceUtils.isTabletDevice() && tag == "hd_android")
                    all = all or HD.code
                if (tag == "downloadable")
                    all = all or DOWNLOADABLE.code
                if (tag == "coupon_usable")
                    all = all or COUPON.code
                if (tag == "4k_stb")
                    all = all or STB_ULTRA_HD.code
                if (tag == "4k_android")
                    all = all or ULTRA_HD.code
                if (tag == "4k_chromecast")
                    all = all or ULTRA_HD_CHROMECAST.code
                if (tag == "Dubbing")
                    all = all or DUBBING.code
                if (tag == "Subtitle")
                    all = all or SUBTITLE.code
                if (tag == "hdr")
                    all = all or HDR.code
                if (tag == "spp")
                    all = all or PONTA_PASS.code
                if (tag == "partial_spp")
                    all = all or PARTIAL_PONTA_PASS.code
                if (tag == "free")
                    all = all or FREE.code
                if (tag == "partial_free")
                    all = all or PARTIAL_FREE.code
                if (tag == "special")
                    all = all or SPECIAL.code
                if (tag == "ending_soon")
                    all = all or ENDING_SOON.code
            }

            // HD is only kept when the manifest for the current streaming format offers HD
            if (!this.hasHdManifest(videoTags)) {
                // Checks that the bit is set before xor, since xor would otherwise turn HD on. On
                // a phone, ["new","hd_android"] with no manifest tag gives 1|2|4 = 7, which drops
                // to 3.
                if (all and HD.code == HD.code) {
                    all = all xor HD.code
                }
            }
            return all
        }

        /**
         * Returns true at the first tag that matches the active format: mss_manifest_has_hd when
         * isMssManifest is true, otherwise dash_manifest_has_hd.
         */
        fun hasHdManifest(tagsArray: List<String>): Boolean {
            for (tag in tagsArray) {
                if ((Video.streamingConfig.isMssManifest() && tag == "mss_manifest_has_hd")
                        || !Video.streamingConfig.isMssManifest() && tag == "dash_manifest_has_hd") {
                    return true
                }
            }
            return false
        }
    }
}
