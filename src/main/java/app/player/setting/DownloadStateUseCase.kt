/*
 * Reports whether the DownloadManager passed in the params has any downloads. The params must not
 * be null, since execute dereferences them with !!.
 */
package app.player.setting

import app.cooperation.DownloadManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class DownloadStateUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<DownloadStateUseCase.Params?, Boolean>(defaultDispatcher) {

    override suspend fun execute(param: Params?): Boolean {
        return param!!.downloadController.hasDownloads()
    }

    data class Params(
        val downloadController: DownloadManager
    )
}
