package payment

import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import player.api.PlayerSettingsApi

/**
 * Whether the server offers the opening/ending skip feature; false when it can't be asked.
 */
class EnableOpEdSkipFeatureUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(): Boolean =
        (playerRepository.getVideoInfo() as? ApiSuccessResponse)?.data?.isSupport ?: false
}
