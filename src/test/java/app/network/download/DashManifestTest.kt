/*
 * Checks how DashUtils turns a parsed static DASH manifest into download lists. It should give
 * remote segment URLs resolved against the manifest URL, the same segments as local paths under a
 * prefix, and the track ids it picks. The remote and local lists must line up index by index.
 */
package app.network.download

import android.app.Application
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The segment lists the offline downloader fetches and stores, read from a DASH manifest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashManifestTest {

    private val url = "http://127.0.0.1/media/video/7/manifest.mpd"
    /**
     * In this raw string each ${'$'} yields a literal dollar sign, so $RepresentationID$ and
     * $Number$ reach the parser as DASH template identifiers rather than Kotlin string templates.
     */
    private val manifest = """<?xml version="1.0" encoding="UTF-8"?>
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT10S">
          <Period id="0" duration="PT10S">
            <AdaptationSet mimeType="video/mp4">
              <SegmentTemplate timescale="1000" duration="4000" startNumber="1"
                  initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s"/>
              <Representation id="v1" mimeType="video/mp4" bandwidth="1000"/>
              <Representation id="v2" mimeType="video/mp4" bandwidth="2000"/>
            </AdaptationSet>
            <AdaptationSet mimeType="audio/mp4">
              <SegmentTemplate timescale="1000" duration="4000" startNumber="1"
                  initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s"/>
              <Representation id="a1" mimeType="audio/mp4" bandwidth="64"/>
            </AdaptationSet>
          </Period>
        </MPD>"""

    @Test
    fun remoteSegmentsPairWithLocalPathsInOrder() {
        val mpd = MediaPresentationDescription.create(url, manifest)
        val remote = DashUtils.getSegmentUrls(mpd)
        val local = DashUtils.getSegmentUrls(mpd, "/dl/7/")
        // init + ceil(10 s / 4 s) segments per representation
        assertEquals(12, remote.size)
        assertEquals(remote.size, local.size)
        // Segment URLs resolve against the manifest's directory, and index 3 is v1's third media
        // segment: index 0 is init.mp4, then 1.m4s, 2.m4s and 3.m4s counting from startNumber 1.
        assertEquals("http://127.0.0.1/media/video/7/v1/init.mp4", remote[0])
        assertEquals("http://127.0.0.1/media/video/7/v1/3.m4s", remote[3])
        assertEquals("/dl/7/v1/3.m4s", local[3])
        assertEquals(listOf("v2", "a1"), DashUtils.getTrackIds(mpd))
    }

    @Test
    fun manifestIsStoredUnderItsOwnFileName() {
        assertEquals("/manifest.mpd", DashUtils.getFileNameFromUrl(url))
    }

    @Test
    fun templateWithSegmentTimelineIsRead() {
        // The first replace strips both templates' durations, and the second turns each
        // self-closing template into one holding a timeline of three 4000-tick segments (r=2 adds
        // two repeats to the first).
        val mpd = MediaPresentationDescription.create(url, manifest
            .replace("duration=\"4000\"", "")
            .replace(".m4s\"/>", ".m4s\"><SegmentTimeline><S t=\"0\" d=\"4000\" r=\"2\"/></SegmentTimeline></SegmentTemplate>"))
        assertEquals(listOf("v2", "a1"), DashUtils.getTrackIds(mpd))
    }
}
