/*
 * Thumbnail qualities, smallest first; the fallback search relies on this ordinal order.
 */
package video.thumbnail

enum class Quality(val key: String) {
    _90P("90p"),
    _160P("160p"),
    _240P("240p"),
}
