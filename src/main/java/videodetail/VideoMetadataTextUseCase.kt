/*
 * Builds a one-line metadata string for a video's detail text. runInternal maps the status button
 * type to an AvailabilityStatus and hands off to one of three builders. Each builder starts from
 * buildMetadataPrefix (release date or production year, then duration) and adds a date that
 * depends on the status. It then appends the age restriction and trims one trailing separator. The
 * parts are joined by a full-width ideographic space.
 */
package videodetail

import app.raltenia.playback.DurationFormatter
import com.lanretix.android.raltenia.R
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * video metadata text: publish date, time, rating
 */
class VideoMetadataTextUseCase(private val checkIsEndingSoonUseCase: RecentRentalUseCase, defaultDispatcher: CoroutineDispatcher) : UseCase<VideoMetadataTextUseCase.MetadataParams, String>(defaultDispatcher) {

    companion object {}

    /**
     * NONE covers any unrecognised button type, and runInternal turns it into an empty string.
     */
    enum class AvailabilityStatus {
        NONE,
        UNLIMITED,
        PPV,
        FREEMIUM,
        COMING_SOON,
        UNAVAILABLE,
        AVOD,
        UNDER_AGE
    }

    data class MetadataParams(val video: Video, val fromSeries: Boolean, val fromEpisode: Boolean)

    /**
     * Renders year/month/day separated by slashes, using the device's default locale. The same
     * pattern is used for the end, publish and expiry dates.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    private fun appendRating(metadataBuilder: StringBuilder, video: Video): StringBuilder {
        /**
         * The rating always goes last, with no separator after it. A rating of "G" is left out. An
         * empty rating appends nothing, which leaves the previous trailing space for
         * trimTrailingSpace to remove.
         */
        if (video.ageRestriction != "G") metadataBuilder.append(video.ageRestriction)
        return metadataBuilder
    }

    private fun buildMetadataPrefix(video: Video, fromEpisode: Boolean): StringBuilder {
        val metadataBuilder = StringBuilder()

        // show release date if there is otherwise show the production year
        if (video.releaseDate.isNotEmpty()) {
            metadataBuilder.append(KVAppBase.appContext.getString(R.string.broadcast, video.releaseDate.replace("-", "/")))
            metadataBuilder.append("　")
        } else if (video.productionYear > 0) {
            metadataBuilder.append(video.productionYear)
            metadataBuilder.append(KVAppBase.appContext.getString(R.string.detail_meta_year))
            metadataBuilder.append("　")
        }

        // show duration only when not opened from an episode
        if (DurationFormatter.format(video.durationMs).isNotEmpty() && !fromEpisode) {
            metadataBuilder.append(DurationFormatter.format(video.durationMs))
            metadataBuilder.append("　")
        }
        return metadataBuilder
    }

    private fun trimTrailingSpace(builder: StringBuilder): StringBuilder {
        with (builder.toString()) { if (endsWith("　")) builder.deleteCharAt(length-1) }
        return builder
    }

    private suspend fun getVideoEndOnMetadataText(
        video: Video,
        fromEpisode: Boolean
    ): String {
        val metadataBuilder = buildMetadataPrefix(video, fromEpisode)
        // With no buttonLicense, the text is returned without any end date. Past this line the
        // license is non-null, so expiresAt can be read.
        video.status.buttonLicense ?: return trimTrailingSpace(appendRating(metadataBuilder, video)).toString()
        // expiresAt is epoch milliseconds.
        val expire = Date(video.status.buttonLicense.expiresAt)
        // The range runs from the current time to the license expiry. RecentRentalUseCase decides
        // whether that range counts as ending soon.
        val param = RecentRentalUseCase.DateRangeParam(startDate = Calendar.getInstance().time, endDate = expire)
        // show the end date only when the license ends soon, otherwise hide it
        val isEndingSoon = checkIsEndingSoonUseCase.run(param)
        if (isEndingSoon) {
            metadataBuilder.append(KVAppBase.appContext.getString(R.string.detail_page_end_on))
            metadataBuilder.append(dateFormat.format(expire))
            metadataBuilder.append("　")
        }
        return trimTrailingSpace(appendRating(metadataBuilder, video)).toString()
    }

    private fun getComingSoonMetadataText(
        fromSeries: Boolean,
        video: Video,
        fromEpisode: Boolean
    ): String {
        val metadataBuilder = buildMetadataPrefix(video, fromEpisode)
        // The publish start date is shown only when the screen was not opened from a series.
        if (!fromSeries) {
            val licensePublish = Date(video.status.buttonLicense.payment.publishStartAt)
            metadataBuilder.append(KVAppBase.appContext.getString(R.string.detail_page_publish_on))
            metadataBuilder.append(dateFormat.format(licensePublish))
            metadataBuilder.append("　")
        }
        return trimTrailingSpace(appendRating(metadataBuilder, video)).toString()
    }

    private fun getUnavailableMetadataText(
        fromSeries: Boolean,
        video: Video,
        fromEpisode: Boolean
    ): String {
        val metadataBuilder = buildMetadataPrefix(video, fromEpisode)
        // The expiry date is shown only outside the series context, for videos without 4K. It is
        // also skipped when expiresAt is zero or negative.
        if (!fromSeries && !video.hasFourK()) {
            val expire = video.status.buttonLicense.expiresAt
            if (expire > 0) {
                val licenseExpire = Date(video.status.buttonLicense.expiresAt)
                metadataBuilder.append(KVAppBase.appContext.getString(R.string.detail_page_expired_on))
                metadataBuilder.append(dateFormat.format(licenseExpire))
                metadataBuilder.append("　")
            }
        }
        return trimTrailingSpace(appendRating(metadataBuilder, video)).toString()
    }

    private fun getAvailabilityStatus(video: Video): AvailabilityStatus {
        video.status.let {
            // "buyable" and "unavailable_openid_ppv" share the same rules. A single PPV wins
            // first; unlimited-only or multiple licenses give UNLIMITED; anything else gives
            // FREEMIUM. For "play", only hasPpvLicense decides between PPV and FREEMIUM.
            return when (it.buttonType) {
                "coming_soon" -> AvailabilityStatus.COMING_SOON
                "play" -> if (video.hasPpvLicense()) AvailabilityStatus.PPV else AvailabilityStatus.FREEMIUM
                "buyable" -> {
                    when {
                        video.isPpvSingle() -> AvailabilityStatus.PPV
                        video.isUnlimitedOnly() || video.hasMultipleLicenses() -> AvailabilityStatus.UNLIMITED
                        else -> AvailabilityStatus.FREEMIUM
                    }
                }
                "unavailable_openid_ppv" -> {
                    when {
                        video.isPpvSingle() -> AvailabilityStatus.PPV
                        video.isUnlimitedOnly() || video.hasMultipleLicenses() -> AvailabilityStatus.UNLIMITED
                        else -> {
                            AvailabilityStatus.FREEMIUM
                        }
                    }
                }
                "unavailable" -> AvailabilityStatus.UNAVAILABLE
                "avod_play" -> AvailabilityStatus.AVOD
                "under_age" -> AvailabilityStatus.UNDER_AGE
                else -> AvailabilityStatus.NONE
            }
        }
    }

    override suspend fun runInternal(param: MetadataParams): String {
        return with (param) {
            // Five statuses share the end-on text. For example, a "play" video with a PPV license
            // maps to PPV and gets the end date only when its license is ending soon.
            when (getAvailabilityStatus(video)) {
                AvailabilityStatus.UNLIMITED, AvailabilityStatus.FREEMIUM, AvailabilityStatus.AVOD,
                AvailabilityStatus.UNDER_AGE, AvailabilityStatus.PPV -> getVideoEndOnMetadataText(video, fromEpisode)
                AvailabilityStatus.COMING_SOON -> getComingSoonMetadataText(fromSeries, video, fromEpisode)
                AvailabilityStatus.UNAVAILABLE -> getUnavailableMetadataText(fromSeries, video, fromEpisode)
                else -> ""
            }
        }
    }
}
