/*
 * Selects the key button use case that matches the stored login type and delegates the whole
 * decision to it. The login type is read from settings on each execute call, so a login change
 * takes effect on the next call without rebuilding this object.
 */
package app.livevideo

import app.login.LoginType
import app.prefs.SettingsPrefs
import app.video.detail.SealedMarker
import com.brivalor.video.library.objects.content.LiveVideo
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class LiveKeyButtonUseCase(
        getNonLoginLiveKeyButtonUseCase: NonLoginLiveKeyButtonUseCase,
        getAuIdUserLiveKeyButtonUseCase: AuIdUserLiveKeyButtonUseCase,
        getGoogleUserLiveKeyButtonUseCase: GoogleUserLiveKeyButtonUseCase,
        getTelasaUserLiveKeyButtonUseCase: AuIdUserLiveKeyButtonUseCase,
        private val settingPreference: SettingsPrefs,
        defaultDispatcher: CoroutineDispatcher
) : UseCase<LiveKeyButtonUseCase.Param, SealedMarker>(defaultDispatcher) {
    private val nonLoginUseCase = getNonLoginLiveKeyButtonUseCase
    private val auIdUseCase = getAuIdUserLiveKeyButtonUseCase
    private val googleUseCase = getGoogleUserLiveKeyButtonUseCase
    private val telasaUseCase = getTelasaUserLiveKeyButtonUseCase

    /**
     * The when is used as an expression with no else branch, so it must cover every LoginType
     * value. Adding a login type will not compile until a branch is added here.
     */
    override suspend fun execute(param: Param): SealedMarker {
        return when (settingPreference.loginType) {
            LoginType.NONE -> nonLoginUseCase.run( param )
            LoginType.LOLA -> auIdUseCase.run( param )
            LoginType.AMPLIFY -> googleUseCase.run( param )
            LoginType.TELASA_ID -> telasaUseCase.run( param )
        }
    }

    data class Param(val liveVideo: LiveVideo)
}
