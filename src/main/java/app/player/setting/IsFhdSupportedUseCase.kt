/*
 * Returns whether PlaybackCapability reports FHD support; no preference or parameter affects the
 * answer.
 */
package app.player.setting

import kotlinx.coroutines.CoroutineDispatcher
import logging.PlaybackCapability
import usecase.UseCase

class IsFhdSupportedUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, Boolean>(defaultDispatcher) {
    override suspend fun execute(params: Unit): Boolean = PlaybackCapability.isFhdSupported()
}
