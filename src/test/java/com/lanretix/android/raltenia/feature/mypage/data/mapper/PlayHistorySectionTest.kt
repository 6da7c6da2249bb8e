package com.lanretix.android.raltenia.feature.mypage.data.mapper

import android.app.Application
import com.google.gson.Gson
import com.lanretix.android.raltenia.feature.mypage.data.model.played.PlayedDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My page's play history section, read from a played-videos page as the API service reads it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayHistorySectionTest {

    /** A played video lists its artists as an array, as the other lists of the same video carry them. */
    @Test
    fun aPlayedVideoWithItsArtistsReadsIntoTheSection() {
        val page = """{"data":{"from":1,"total":1,"videos":[{"id":2001,"name":"Quiet Signal","tags":[],
            "artists":[{"id":1,"name":"Aki","role":"cast"}]}]}}"""
        val section = Gson().fromJson(page, PlayedDto::class.java).toPlayHistorySection()
        assertEquals("Quiet Signal", section.items[0].name)
    }
}
