package videodetail

import kotlinx.coroutines.CoroutineDispatcher
import app.video.detail.KeyButton
import app.videofilter.HasDurationFilter
import app.videofilter.HasRemainingTimeFilter
import app.videofilter.NotDownloadedFilter
import app.videofilter.OfflineAvailableFilter
import app.videofilter.PlayStatusFilter
import app.videofilter.PlayableFilter
import app.videofilter.PremiumVideoFilter
import app.videofilter.StreamableFilter
import app.videofilter.UnderAgeFilter
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoAvailabilityUseCase(
    isUnlimitedResume: HasRemainingTimeFilter,
    isPPVResume: HasDurationFilter,
    isRented: PlayableFilter,
    isPlayable: PlayStatusFilter,
    requireRentalCondition: NotDownloadedFilter,
    ageRestrictionRequireRentalCondition: NotDownloadedFilter,
    isUnSupportHDR: StreamableFilter,
    isUnSupport4K: OfflineAvailableFilter,
    isUnderAge: UnderAgeFilter,
    isExpired: PremiumVideoFilter,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<KeyButtonUseCase.KeyButtonParams, KeyButton>(defaultDispatcher) {
    /**
     * requireRentalCondition and ageRestrictionRequireRentalCondition share a type but are
     * separate instances. They end different branches and get different callbacks.
     */
    private val umodeCondition = isUnSupportHDR
    private val ultraModeCondition = isUnSupport4K
    private val ageCondition = isUnderAge
    private val rentalRequiredCondition = requireRentalCondition
    private val playCondition = isPlayable
    private val isInRentalTimeCondition = isRented
    private val isRentedWithLimitedTimeCondition = isPPVResume
    private val isRentedWithUnlimitedTimeCondition = isUnlimitedResume
    private val ageRestrictionPlayCondition = ageRestrictionRequireRentalCondition


    /**
     * Minute precision in the device's default locale and time zone. A new formatter is created
     * per call.
     */
    private fun formatTimestamp(date: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return sdf.format(Date(date))
    }

    /**
     * Builds a chain at construction: each condition gets two callbacks (if its check passes, if
     * not; the first three pass for a video that is available, streamable and playable in 4K, as the
     * other key-button chains read them), and most forward to the next condition's dispatch. The
     * head is checked first, so the expired result wins over HDR, 4K, age and rental checks. also returns isExpired itself, so mapper is the chain head.
     */
    private val mapper = isExpired.also { condition ->
        condition.setCallbacks({ umodeCondition.dispatch(it) }, { KeyButton.ExpiredKeyButton() })
    }.also { _ ->
        umodeCondition.setCallbacks({ ultraModeCondition.dispatch(it) }, { KeyButton.HdrUnavailableKeyButton() })
    }.also { _ ->
        ultraModeCondition.setCallbacks({ ageCondition.dispatch(it) }, { KeyButton.UltraHdUnavailableKeyButton() })
    }.also { _ ->
        ageCondition.setCallbacks({ ageRestrictionPlayCondition.dispatch(it) }, { playCondition.dispatch(it) })
    }.also { _ ->
        ageRestrictionPlayCondition.setCallbacks({ KeyButton.RentalKeyButton() }, { KeyButton.PlayKeyButton() })
    }.also { _ ->
        playCondition.setCallbacks({ isInRentalTimeCondition.dispatch(it) }, { rentalRequiredCondition.dispatch(it) })
    }.also { _ ->
        rentalRequiredCondition.setCallbacks({ KeyButton.RentalFillKeyButton() }, { KeyButton.PlayFillKeyButton() })
    }.also { _ ->
        isInRentalTimeCondition.setCallbacks({ isRentedWithLimitedTimeCondition.dispatch(it) }, { isRentedWithUnlimitedTimeCondition.dispatch(it) })
    }.also { _ ->
        isRentedWithLimitedTimeCondition.setCallbacks({
            // The second argument is true when the active price (tax included) is 0.
            KeyButton.ExpiringResumeKeyButton(
                formatTimestamp(it.status.buttonLicense.expiresAt),
                it.activePrice.priceTaxIncluded == 0
            )
        },
            {
                KeyButton.ExpiringPlayKeyButton(
                    formatTimestamp(it.status.buttonLicense.expiresAt),
                    it.activePrice.priceTaxIncluded == 0
                )
            })
    }.also { _ ->
        isRentedWithUnlimitedTimeCondition.setCallbacks({ KeyButton.ResumeKeyButton() }, { KeyButton.FillPlayKeyButton() })
    }

    /**
     * Only param.video reaches the chain. The other parameter fields are unused here.
     */
    override suspend fun run(param: KeyButtonUseCase.KeyButtonParams): KeyButton = mapper.dispatch(param.video)
}
