package payment

import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import player.api.PlayerSettingsApi

/**
 * Asks the server whether the OP/ED skip feature is on; any failure leaves it off.
 */
class EnableOpEdSkipFeatureUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(): Boolean =
        (playerRepository.checkWhetherToSupportOpEdSkipFeature() as? ApiSuccessResponse)?.data?.isSupport ?: false
}
