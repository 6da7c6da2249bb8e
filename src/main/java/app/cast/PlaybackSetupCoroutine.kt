/*
 * Chooses between playing a downloaded copy of the video and streaming it. If segmentDownloader
 * has the video, it disables playback callbacks, sends the server value to updateListener while
 * isActive is set, and loads the stored MPD. IO and XML parse errors are only printed. When
 * streaming a non-live video without a saved max quality and with more than one MPD profile, it
 * refreshes and resets the player and stops there. Otherwise it resumes playback.
 */
package app.cast

import app.prefs.SettingsPrefs
import java.io.IOException
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParserException

internal suspend fun LocalPlayerController.playbackSetupCoroutine(server: Ref.ObjectRef<String>) {
    with(activity) {
        val videoId = this.videoId

        if (segmentDownloader.isAvailable(videoId)) {
            playbackCallbacks?.setEnabled(false)
            val video = segmentDownloader.getVideo(videoId)
            try {
                if (isActive.get()) {
                    updateListener.update(server.element)
                }
                if (hasMediaSource()) {
                    mediaPlayer?.getVideoSettings()?.setVideoSize(0, 200000)
                    mediaPlayer?.loadMpd(video.mpdPath)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            }
        } else {
            if (!SettingsPrefs.getInstance().isMaxStreamingQualitySet && !this.isLiveVideo) {
                val mpdVideoProfiles = this.mpdProfiles
                if (mpdVideoProfiles.size > 1) {
                    playerActionController.refresh()
                    resetPlayer()
                    isActive.set(false)
                    // The early return skips the final isActive.set(false), so that step is
                    // repeated here.
                    return
                }
            }
            if (isActive.get() && !this.isLiveVideo) {
                updateListener.update(server.element)
            }
            resumePlayback()
        }
        isActive.set(false)
    }
}
