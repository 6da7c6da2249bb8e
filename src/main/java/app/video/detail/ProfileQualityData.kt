/*
 * Pairs mpdUrl with a quality string; both default to empty strings.
 */
package app.video.detail

data class ProfileQualityData(val mpdUrl: String = "", val quality: String = "")
