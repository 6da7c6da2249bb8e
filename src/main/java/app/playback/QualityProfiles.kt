/*
 * Decides which stream qualities the player offers and how they are labelled. Profile lists are
 * filtered by their type strings, and one stream URL is picked from ProfileData by falling through
 * from 4k down to low. Quality keys map to localized labels and descriptions. The screen size from
 * getPhysicalResolution feeds fitsResolutionLevel, which resolutionLevelOf, isFhdAllowed and
 * isHighQualityAllowed use to gate fhd against the device. No state is held, though
 * selectSupportedProfiles, and so qualityNames, also reads AppService.Flags.hdEnabled.
 */
package app.playback

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.di2.AppService
import app.externalapps.VideoQuality
import app.video.detail.ProfileQualityData
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.api.data.ProfileData
import com.brivalor.video.library.objects.content.Profile

object QualityProfiles {

    /**
     * Returns the type strings of the profiles selectSupportedProfiles keeps, in input order; e.g.
     * types [low, hd, fhd] with isFhdPlayable false and hdEnabled true give [low, hd].
     */
    @JvmStatic
    fun qualityNames(profiles: List<Profile>, isFhdPlayable: Boolean): List<String> = selectSupportedProfiles(profiles, isFhdPlayable).map { it.type ?: "" }

    /**
     * Keeps every profile except type "fhd" when isFhdPlayable is false, and any other type, null
     * included, passes. It uses the same test as filterPlayableProfiles, but the result is a new
     * mutable ArrayList.
     */
    @JvmStatic
    fun copyPlayableProfiles(profiles: List<Profile>, isFhdPlayable: Boolean) = profiles.filterTo(arrayListOf()) { profile: Profile ->
        profile.type != "fhd" || isFhdPlayable
    }

    @JvmStatic
    fun filterPlayableProfiles(profiles: List<Profile>, isFhdPlayable: Boolean): List<Profile> = profiles.filter { profile: Profile ->
        profile.type != "fhd" || isFhdPlayable
    }

    /**
     * Works as an allow-list by type: types not named in the when, such as "4k" or null, fall
     * through to the false below and are dropped, and "hd" follows the flag's value at call time.
     */
    @JvmStatic
    fun selectSupportedProfiles(profiles: List<Profile>, isFhdPlayable: Boolean): List<Profile> = profiles.filterTo(arrayListOf()) { profile: Profile ->
        when (profile.type) {
            "medium", "low", "high" -> return@filterTo true
            "hd" -> return@filterTo AppService.Flags.hdEnabled
            "fhd" -> return@filterTo isFhdPlayable
        }

        false
    }

    /**
     * The first matching branch wins, from 4k down to low, and each needs a non-blank URL plus,
     * for 4k, fhd and hd, its capability flag. The 4k branch ignores isHdSupported. High, medium
     * and low carry an empty quality string, and with no usable URL the default
     * ProfileQualityData() is returned. Example: 4K unsupported, isFhdPlayable true but fhdMpdUrl
     * blank, and HD supported with hdMpdUrl set gives (hdMpdUrl, "hd").
     */
    @JvmStatic
    fun pickBestProfile(isHdSupported: Boolean, is4KSupported: Boolean, profiles: ProfileData, isFhdPlayable: Boolean) = when {
        is4KSupported && !profiles.ultraHdMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.ultraHdMpdUrl, "4k")
        isFhdPlayable && !profiles.fhdMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.fhdMpdUrl, "fhd")
        isHdSupported && !profiles.hdMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.hdMpdUrl, "hd")
        !profiles.highMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.highMpdUrl, "")
        !profiles.mediumMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.mediumMpdUrl, "")
        !profiles.lowMpdUrl.isNullOrBlank() -> ProfileQualityData(profiles.lowMpdUrl, "")
        else -> ProfileQualityData()
    }

    /**
     * Maps a quality key to its player-settings label; "4k" reuses the video_quality_4k string,
     * and any unknown key gives an empty string.
     */
    @JvmStatic
    fun playerQualityLabel(context: Context, quality: String) = when (quality) {
        "high" -> context.getString(R.string.player_setting_quality_high)
        "medium" -> context.getString(R.string.player_setting_quality_medium)
        "fhd" -> context.getString(R.string.player_setting_quality_fhd)
        "hd" -> context.getString(R.string.player_setting_quality_hd)
        "4k" -> context.getString(R.string.video_quality_4k)
        "low" -> context.getString(R.string.player_setting_quality_low)
        else -> ""
    }

    @JvmStatic
    fun getPhysicalResolution(windowManager: WindowManager): Pair<Int, Int> {
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // Real metrics give the full display size without subtracting system decorations, and
        // width and height follow the current rotation.
        display.getRealMetrics(metrics)
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Checks levels from highest to lowest and returns the first the screen meets, so a screen
     * meeting UHD reports UHD although it also meets FHD; zero or negative sizes end at LOW.
     */
    @JvmStatic
    fun resolutionLevelOf(width: Int, height: Int) = when {
        fitsResolutionLevel(width, height, VideoQuality.UHD) -> VideoQuality.UHD
        fitsResolutionLevel(width, height, VideoQuality.FHD) -> VideoQuality.FHD
        fitsResolutionLevel(width, height, VideoQuality.HD) -> VideoQuality.HD
        fitsResolutionLevel(width, height, VideoQuality.HIGH) -> VideoQuality.HIGH
        fitsResolutionLevel(width, height, VideoQuality.MEDIUM) -> VideoQuality.MEDIUM
        else -> VideoQuality.LOW
    }

    /**
     * Only 4k, fhd, hd and low have descriptions; high, medium and any other key give an empty
     * string.
     */
    @JvmStatic
    fun qualityDescription(context: Context, quality: String) = when (quality) {
        "4k" -> context.getString(R.string.quality_4k_description)
        "fhd" -> context.getString(R.string.quality_fhd_description)
        "hd" -> context.getString(R.string.quality_hd_description)
        "low" -> context.getString(R.string.quality_low_description)
        else -> ""
    }

    /**
     * Takes the same keys as playerQualityLabel but draws on the video_quality_* strings.
     */
    @JvmStatic
    fun videoQualityLabel(context: Context, quality: String) = when (quality) {
        "4k" -> context.getString(R.string.video_quality_4k)
        "high" -> context.getString(R.string.video_quality_high)
        "medium" -> context.getString(R.string.video_quality_medium)
        "fhd" -> context.getString(R.string.video_quality_fhd)
        "hd" -> context.getString(R.string.video_quality_hd)
        "low" -> context.getString(R.string.video_quality_low)
        else -> ""
    }

    @JvmStatic
    fun fitsResolutionLevel(width: Int, height: Int, resolutionLevel: VideoQuality): Boolean {
        // Compare independently of orientation: short side to short side, long side to long side
        val (shortSide, longSide) = if (width > height) height to width else width to height
        // Both sides must reach the level's minimums, so a 1920x1080 screen and its 1080x1920
        // portrait form give the same answer.
        return shortSide >= resolutionLevel.shortSide && longSide >= resolutionLevel.longSide
    }

    @JvmStatic
    fun isFhdAllowed(isExpensiveNetwork: Boolean, physicalResolution: Pair<Int, Int>, is4KSupported: Boolean, hdSupported: Boolean): Boolean {
        val (width, height) = physicalResolution
        // Branch order matters: no HD support rules out fhd even on a 4K device, and an expensive
        // network rules it out before the 4K shortcut; only otherwise is the screen checked
        // against FHD.
        return when {
            !hdSupported -> false
            isExpensiveNetwork -> false
            is4KSupported -> true
            else -> fitsResolutionLevel(width, height, VideoQuality.FHD)
        }
    }

    /**
     * True only when FHD is the highest level met, so a screen meeting UHD returns false.
     */
    @JvmStatic
    fun isFhdResolution(width: Int, height: Int) = resolutionLevelOf(width, height) == VideoQuality.FHD

    @JvmStatic
    fun isHighQualityAllowed(physicalResolution: Pair<Int, Int>, is4KSupported: Boolean, hdSupported: Boolean): Boolean {
        val (width, height) = physicalResolution
        // Unlike isFhdAllowed, 4K support is tested before HD support, so a 4K device returns true
        // even without HD, and network cost plays no part.
        return when {
            is4KSupported -> true
            !hdSupported -> false
            else -> fitsResolutionLevel(width, height, VideoQuality.FHD)
        }
    }
}
