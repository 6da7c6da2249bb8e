/*
 * Builds the content for the play-quality dialog: a localized title, an empty description, and
 * whether the FHD item is shown. QualityProfiles decides that flag from the physical resolution
 * and from the offline and excludedFlagUnset fields of the service state.
 */
package app.player.setting

import android.content.Context
import app.playback.QualityProfiles
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher
import app.di2.AppService
import usecase.UseCase

class QualityDialogDataUseCase(
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<QualityDialogDataUseCase.Params, QualityDialogDataUseCase.QualityDialogData>(defaultDispatcher) {

    /**
     * The FHD flag is computed on each call, so it follows the state passed in rather than any
     * stored value.
     */
    override suspend fun execute(params: Params): QualityDialogData = QualityDialogData(
        title = context.getString(R.string.select_play_quality),
        description = "",
        isFhdItemShow = QualityProfiles.isHighQualityAllowed(
            params.physicalResolution,
            params.variableController.offline,
            params.variableController.excludedFlagUnset
        )
    )

    data class Params(
        val physicalResolution: Pair<Int, Int>,
        val variableController: AppService.ServiceState2
    )

    data class QualityDialogData(
        val title: String,
        val description: String,
        val isFhdItemShow: Boolean,
    )
}
