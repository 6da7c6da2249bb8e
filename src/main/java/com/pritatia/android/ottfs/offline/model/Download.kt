/*
 * Holds one download's identity and manifest URL, plus a mutable state, progress and manifest file
 * path that can be refreshed from another instance.
 */
package com.pritatia.android.ottfs.offline.model

open class Download (
    val id: Int,
    val mpdUrl: String,
    var state: State = State.UN_DOWNLOAD,
    var progress: Int = 0,
    var mpdFilePath: String = ""
) {
    enum class State {
        DOWNLOADED, NEED_LICENSE, DOWNLOADING, PAUSE, UN_DOWNLOAD
    }

    /**
     * Copies only the three mutable fields, so id and mpdUrl stay unchanged even when the source
     * describes a different download.
     */
    fun update(download: Download) {
        this.state = download.state
        this.progress = download.progress
        this.mpdFilePath = download.mpdFilePath
    }
}
