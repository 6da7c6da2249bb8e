/*
 * Reports the first played video's title id and name to the Repro user profile, but only while the
 * first-launch preference shows no first play recorded.
 */
package videodetail

import analytics.repro.ReproUserProfile
import app.prefs.FirstLaunchPrefs
import com.brivalor.video.library.objects.content.Video

class FirstPlayReporter(private val firstContentPlayPreference: FirstLaunchPrefs) {
    fun reportFirstPlay(firstPlayedContent: Video) {
        if (!firstContentPlayPreference.isFirstPlayRecorded) {
            ReproUserProfile.setFirstPlayedContent(firstPlayedContent.titleId, firstPlayedContent.name)
            // The flag is set after the report, so if the report call throws, the flag stays unset
            // and the next play tries again.
            firstContentPlayPreference.markFirstPlayRecorded()
        }
    }
}
