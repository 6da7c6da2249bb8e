package videodetail

import android.app.Application
import app.video.detail.KeyButton
import app.videofilter.HasDurationFilter
import app.videofilter.HasRemainingTimeFilter
import app.videofilter.NotDownloadedFilter
import app.videofilter.OfflineAvailableFilter
import app.videofilter.PlayStatusFilter
import app.videofilter.PlayableFilter
import app.videofilter.PremiumVideoFilter
import app.videofilter.StreamableFilter
import app.videofilter.UnderAgeFilter
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import toppage.usecase.KeyButtonUseCase

/**
 * A signed-in (TELASA ID / au ID) viewer's key button: a video the server lets them play is played
 * or resumed; only one the server calls unavailable is expired.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoAvailabilityRulesTest {
    private val keyButton = VideoAvailabilityUseCase(HasRemainingTimeFilter(), HasDurationFilter(), PlayableFilter(),
        PlayStatusFilter(), NotDownloadedFilter(), NotDownloadedFilter(), StreamableFilter(), OfflineAvailableFilter(),
        UnderAgeFilter(), PremiumVideoFilter(), Dispatchers.Unconfined)

    private fun buttonFor(buttonType: String, seekOffsetMs: Long = 0): KeyButton = runBlocking {
        val video = Video()
        video.status.buttonType = buttonType
        video.status.seekOffset = seekOffsetMs
        keyButton.run(KeyButtonUseCase.KeyButtonParams(video))
    }

    @Test
    fun playableVideoPlaysOrResumesAndOnlyAnUnavailableOneIsExpired() {
        assertTrue(buttonFor("play") is KeyButton.FillPlayKeyButton)
        assertTrue(buttonFor("play", 60_000) is KeyButton.ResumeKeyButton)
        assertTrue(buttonFor("unavailable") is KeyButton.ExpiredKeyButton)
    }
}
