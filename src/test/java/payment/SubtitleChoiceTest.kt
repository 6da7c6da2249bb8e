/*
 * Builds the player repository with a remote source that fails on any call and an in-memory local
 * source, then checks which subtitle language the use case picks for a video's subtitle list.
 */
package payment

import com.lanretix.android.raltenia.feature.player.data.repository.PlayerRepositoryImpl
import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import com.pritatia.android.ottfs.player.data.KKSSubtitleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** Which subtitle the player shows: the saved choice where the video offers it, else the video's own. */
class SubtitleChoiceTest {

    private var saved: SubtitleLanguage? = null
    /**
     * The proxy throws on every method, so any server access during these calls fails the test.
     */
    private val repository = PlayerRepositoryImpl(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerRemoteDataSource::class.java)) { _, _, _ ->
            throw AssertionError("no server call expected")
        } as PlayerRemoteDataSource,
        object : PlayerLocalDataSource {
            // The saved language lives in the test's field, so what updateSubtitleLanguage writes
            // is what getSubtitleLanguage reads back.
            override suspend fun setSubtitleLanguage(language: SubtitleLanguage) { saved = language }
            override suspend fun getSubtitleLanguage() = saved
            override suspend fun getStreamingQuality() = ""
            override suspend fun setStreamingQuality(quality: String) {}
        },
        Dispatchers.Unconfined
    )

    @Test
    fun savedChoiceAppliesOnlyToVideosWithSubtitles() = runBlocking {
        val subtitleOf = GetSubtitleLanguageUseCase(repository)
        val japanese = listOf(KKSSubtitle("http://127.0.0.1/ja.vtt", KKSSubtitleType.VTT, "ja"))
        // With nothing saved, an empty list gives NONE and a list with one ja track gives JAPAN.
        assertEquals(SubtitleLanguage.NONE, subtitleOf(emptyList()))
        assertEquals(SubtitleLanguage.JAPAN, subtitleOf(japanese))
        SubtitleLanguageUpdater(repository).updateSubtitleLanguage(SubtitleLanguage.OFF)
        assertEquals(SubtitleLanguage.OFF, subtitleOf(japanese))
        // After OFF is saved, the ja video gives OFF, but an empty list still gives NONE and
        // ignores the saved choice.
        assertEquals(SubtitleLanguage.NONE, subtitleOf(emptyList()))
    }
}
