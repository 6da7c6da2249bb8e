/*
 * Turns the text of a WebVTT thumbnail track into ThumbnailMetadata entries. parse walks the lines
 * in order: each interval line adds an entry with its start and end in milliseconds, and the next
 * sprite line fills in that entry's crop rectangle and sprite URL. Results are read from
 * thumbnailMetadatas, not from parse's return value, which is always 0. Entries from earlier parse
 * calls stay in the list. Lines that fail a pattern are logged and leave the entry's fields at
 * their defaults.
 */
package app.thumbnail

import app.raltenia.playback.Logger
import java.io.StringReader
import java.util.concurrent.TimeUnit

class WebVttParser(webvttUrl: String) {
    val thumbnailMetadatas = ArrayList<ThumbnailMetadata>()
    private val urlPrefix = webvttUrl.substringBeforeLast("/")

    init {
        // The companion prefix is overwritten by each new parser; this parser uses its own copy.
        // Sprite names resolve against the directory of the WebVTT URL. For example,
        // "a/b/thumbs.vtt" with "s1.jpg#xywh=..." gives "a/b/s1.jpg".
        THUMBNAIL_URL_PREFIX = webvttUrl.substringBeforeLast("/")
    }

    companion object {
        private val TAG = WebVttParser::class.java.simpleName
        private val timestampPattern = Regex("\\d{2}:\\d{2}:\\d{2}.\\d{3}")
        private val intervalPattern =
            Regex(timestampPattern.pattern + "\\s*-->\\s*" + timestampPattern.pattern)
        private val spritePattern = Regex(".+#xywh=\\d+,\\d+,\\d+,\\d+")
        lateinit var THUMBNAIL_URL_PREFIX: String
    }


    // Each cue is an interval line ("start --> end") followed by a sprite line ("file#xywh=x,y,w,h").
    fun parse(response: String?): Int {
        var index = 0
        if (response != null) {
            val reader = StringReader(response).readLines()
            // Each interval line points index at its new entry. So each sprite line fills the entry
            // created by the interval line before it.
            reader?.forEach { line ->
                when {
                    line.contains("-->") -> {
                        index = thumbnailMetadatas.size
                        thumbnailMetadatas.add(ThumbnailMetadata())
                        parseInterval(line, thumbnailMetadatas[index])
                    }

                    // A sprite line before any interval line has no entry to fill, and
                    // thumbnailMetadatas[0] on the empty list throws IndexOutOfBoundsException.
                    line.contains("xywh") -> {
                        parseSpriteCoords(line, thumbnailMetadatas[index])
                        parseSpriteUrl(line, thumbnailMetadatas[index])
                        index++
                    }
                }
            }
        }
        return 0
    }

    fun parseInterval(line: String, metaData: ThumbnailMetadata) {
        // The whole line must match, so an interval followed by cue settings fails and leaves both
        // times at 0; "00:00:05.000 --> 00:00:10.000" gives 5000 and 10000.
        if (intervalPattern.matches(line)) {
            (line.substringBefore(delimiter = "-->").trim()).let {
                metaData.startTime = parseTimestamp(it)
            }

            (line.substringAfter(delimiter = "-->").trim()).let {
                metaData.endTime = parseTimestamp(it)
            }
        } else {
            Logger.warn(TAG, "Incorrect thumbnail interval format: $line")
        }
    }

    fun parseSpriteCoords(line: String, metaData: ThumbnailMetadata) {
        if (spritePattern.matches(line)) {
            // For "s1.jpg#xywh=320,0,160,90" the text after the last "=" gives x 320, y 0, width
            // 160, height 90.
            val spriteCoords = line.substringAfterLast("=")
            metaData.x = spriteCoords.split(",")[0].toInt()
            metaData.y = spriteCoords.split(",")[1].toInt()
            metaData.width = spriteCoords.split(",")[2].toInt()
            metaData.height = spriteCoords.split(",")[3].toInt()
        } else {
            Logger.warn(TAG, "Incorrect thumbnail sprite format: $line")
        }
    }

    fun parseSpriteUrl(line: String, metaData: ThumbnailMetadata) {
        if (spritePattern.matches(line)) {
            // Any path before "#" is kept, so "img/s1.jpg#xywh=..." becomes the prefix plus
            // "/img/s1.jpg".
            metaData.spriteUrl = "$urlPrefix/${line.substringBefore("#")}"
        } else {
            Logger.warn(TAG, "Incorrect thumbnail sprite format: $line")
        }
    }

    fun parseTimestamp(formatTime: String): Long {
        val ss = formatTime.substringBefore(".")
        val fff = formatTime.substringAfter(".")
        val strings: List<String> = ss.split(":")
        // Expects hh:mm:ss.fff with hours present; "01:02:03.456" gives 3600000 + 120000 + 3000 +
        // 456 = 3723456 ms.
        return (TimeUnit.HOURS.toMillis(strings[0].toLong())
                + TimeUnit.MINUTES.toMillis(strings[1].toLong())
                + TimeUnit.SECONDS.toMillis(strings[2].toLong())
                + TimeUnit.MILLISECONDS.toMillis(fff.toLong()))
    }
}
