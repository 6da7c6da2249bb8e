/*
 * Holds one thumbnail cue: its sprite image URL, the crop rectangle inside that sprite, and the
 * millisecond time range it covers.
 */
package app.thumbnail

class ThumbnailMetadata {
    var spriteUrl: String = ""
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0


    override fun toString(): String {
        return "thumbnailSpriteUrl: $spriteUrl, x: $x, y: $y, width: $width, height: $height, start: $startTime, end: $endTime"
    }
}
