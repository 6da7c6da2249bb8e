/*
 * Pairs a KKSPlaybackError's classified type with the throwable that caused it. Behind-live-window
 * detection uses both: it only looks at MEDIA_SOURCE errors and searches the whole cause chain.
 */
package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.source.BehindLiveWindowException

data class KKSPlaybackError(
    val type: KKSPlaybackErrorType,
    val cause: Throwable?
) {
    /**
     * Follows cause links from the stored cause and stops at the first BehindLiveWindowException
     * or at the end of the chain. Any type other than MEDIA_SOURCE returns false without looking.
     */
    fun isBehindLiveWindow(): Boolean {
        var behindLiveWindow = false
        if (type == KKSPlaybackErrorType.MEDIA_SOURCE) {
            var err: Throwable? = cause
            while (!behindLiveWindow && !(err == null)) {
                behindLiveWindow = err is BehindLiveWindowException
                err = err.cause
            }
        }
        return behindLiveWindow
    }

    override fun toString(): String {
        return "KKSPlaybackError(type=$type, cause=$cause)"
    }
}
