/*
 * Checks VideoProgress's percent: 30 of 120 gives 25, 33.5 of 100 rounds up to 34, a position past
 * the duration caps at 100, and a zero duration gives 0.
 */
package com.lanretix.android.raltenia.core.model.progressbar

import org.junit.Assert.assertEquals
import org.junit.Test

class VideoProgressTest {

    @Test
    fun percentIsRoundedAndBounded() {
        assertEquals(25, VideoProgress(1, 30.0, 120.0).progressPercent)
        assertEquals(34, VideoProgress(1, 33.5, 100.0).progressPercent)
        assertEquals(100, VideoProgress(1, 130.0, 120.0).progressPercent)
        assertEquals(0, VideoProgress(1, 30.0, 0.0).progressPercent)
    }
}
