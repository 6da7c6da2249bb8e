/*
 * Enumerates the kinds of data a load can fetch, which LoadErrorPolicy receives for each decision.
 */
package com.pritatia.android.ottfs.player.error

enum class DataType {
    Unknown,
    Media,
    MEDIA_INITIALIZATION,
    DRM,
    MANIFEST,
    TIME_SYNCHRONIZATION,
    AD,
    MEDIA_PROGRESSIVE_LIVE
}
