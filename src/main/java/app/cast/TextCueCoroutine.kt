/*
 * Waits one second if needsDelay() says so, then passes cues to applyProfiles.
 */
package app.cast

import com.google.android.exoplayer2.text.Cue
import kotlinx.coroutines.delay

suspend fun LocalPlayerController.textCueCoroutine(cues: List<Cue>) {
    if (needsDelay()) delay(1000L)
    applyProfiles(cues)
}
