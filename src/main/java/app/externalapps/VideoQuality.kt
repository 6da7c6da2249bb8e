/*
 * Lists video qualities with pixel dimensions and a level from 0 to 5.
 */
package app.externalapps

enum class VideoQuality(val longSide: Int, val shortSide: Int, val level: Int) {

    LOW(320, 240, 0),

    MEDIUM(640, 360, 1),

    HIGH(640, 480, 2),

    HD(1280, 720, 3),

    FHD(1920, 1080, 4),

    UHD(3840, 2160, 5)
}
