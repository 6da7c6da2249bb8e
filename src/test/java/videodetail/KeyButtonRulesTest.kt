package videodetail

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
import com.brivalor.video.library.objects.payment.ButtonLicense
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import toppage.usecase.KeyButtonUseCase

/** The detail's key button for a signed-in viewer, from the video's status the server hands out. */
class KeyButtonRulesTest {

    private val signedIn = VideoAvailabilityUseCase(HasRemainingTimeFilter(), HasDurationFilter(), PlayableFilter(),
        PlayStatusFilter(), NotDownloadedFilter(), NotDownloadedFilter(), StreamableFilter(), OfflineAvailableFilter(),
        UnderAgeFilter(), PremiumVideoFilter(), Dispatchers.Unconfined)

    private fun button(buttonType: String, seekOffset: Long = 0, license: String? = null): KeyButton = runBlocking {
        val video = Video()
        video.status.buttonType = buttonType
        video.status.seekOffset = seekOffset
        if (license != null) video.status.buttonLicenses.add(ButtonLicense().apply { type = license })
        signedIn.run(KeyButtonUseCase.KeyButtonParams(video))
    }

    @Test
    fun playableTitlesPlayOrResumeAndOthersAskToRentOrSubscribe() {
        // an entitled viewer (a subscriber, a free title) plays, or resumes where the progress stands
        assertTrue(KeyButton.isExpirable(button("play")))
        assertTrue(button("play", seekOffset = 60_000) is KeyButton.ResumeKeyButton)
        // a rented PPV title plays until its rental ends
        assertTrue(button("play", license = "ppv") is KeyButton.ExpiringPlayKeyButton)
        // not entitled: a PPV title is rented on the website, a subscription title subscribed to
        assertTrue(KeyButton.isRentalFill(button("buyable", license = "ppv")))
        assertTrue(KeyButton.isPlayFill(button("buyable", license = "unlimited")))
        // only a title the server reports unavailable is expired
        assertTrue(button("unavailable") is KeyButton.ExpiredKeyButton)
    }
}
