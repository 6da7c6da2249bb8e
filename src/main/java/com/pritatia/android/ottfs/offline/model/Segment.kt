package com.pritatia.android.ottfs.offline.model

import app.download.entity.DownloadEntity

class Segment(download: DownloadEntity, val url: String) {
    val name: String
    val downloadId: Int
    val filePath: String

    /**
     * Throws StringIndexOutOfBoundsException when mpdUrl or url contains no '/'.
     */
    init {
        downloadId = download.downloadId
        // Maps the remote segment URL onto the local download folder
        filePath = url.replace(
            download.mpdUrl.substring(0, download.mpdUrl.lastIndexOf("/")),
            download.folderPath
        )
        name = extractName()
    }

    // Returns the last two path parts of the URL
    private fun extractName(): String {
        val parent = url.substring(0, url.lastIndexOf("/"))
        return url.substring(parent.lastIndexOf("/") + 1)
    }
}
