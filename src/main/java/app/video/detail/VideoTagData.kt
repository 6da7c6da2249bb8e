/*
 * Condenses a video's attribute flags into one value: an HDR boolean plus masks at two levels. The
 * fromVideo function delegates each field to ItemAttributeMapper.
 */
package app.video.detail

import app.analytics.ItemAttributeMapper
import com.brivalor.video.library.objects.content.Video

/**
 * The four mask fields are all Ints, so positional construction must follow this exact order, or
 * values land in the wrong field without any compile error.
 */
data class VideoTagData(
    val hasHDR: Boolean,
    val metaTagLevel3: Int,
    val licenseTagLevel3: Int,
    val metaTagLevel4: Int,
    val licenseTagLevel4: Int
) {
    companion object {
        /**
         * MetaTag* take the secondary mask and licenseTag* the primary mask. Tertiary feeds Level3
         * and Quaternary feeds Level4. HasHDR comes from hasHdr.
         */
        fun fromVideo(video: Video): VideoTagData {
            // The arguments are positional and mirror the constructor order: hdr flag, then the
            // tertiary secondary and primary masks, then the quaternary secondary and primary
            // masks.
            return VideoTagData(
                ItemAttributeMapper.hasHdr(video),
                ItemAttributeMapper.getSecondaryMask(
                    video,
                    ItemAttributeMapper.Level.TERTIARY
                ),
                ItemAttributeMapper.getPrimaryMask(
                    video,
                    ItemAttributeMapper.Level.TERTIARY
                ),
                ItemAttributeMapper.getSecondaryMask(
                    video,
                    ItemAttributeMapper.Level.QUATERNARY
                ),
                ItemAttributeMapper.getPrimaryMask(
                    video,
                    ItemAttributeMapper.Level.QUATERNARY
                )
            )
        }
    }
}
