package app.download.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.pritatia.android.ottfs.offline.dash.ContentProtection
import com.pritatia.android.ottfs.offline.model.Download

@Entity(tableName = "download")
class DownloadEntity (
    @PrimaryKey @ColumnInfo(name = "id") var downloadId: Int,
    @ColumnInfo(name = "mpd_url") var mpdUrl: String,
    var state: Download.State = Download.State.UN_DOWNLOAD,
    var progress: Int = 0,
    @ColumnInfo(name = "mpd_file_path") var mpdFilePath: String = "",
    @ColumnInfo(name = "folder_path") var folderPath: String = "",
    @ColumnInfo(name = "is_license_downloaded") var isLicenseDownloaded: Boolean = false,
    @Ignore var contentProtections: List<ContentProtection> = emptyList(),
    @Ignore var totalSegmentsCount: Int = 0,
    @Ignore var downloadedSegmentsCount: Int = 0,
    @Ignore var needDownloadSegmentUrls: List<String> = emptyList()

) {

    /**
     * Builds a row with id 0, an empty URL and every other property at its default, leaving Room a
     * constructor without the ignored parameters; columns can then be filled through the var
     * setters.
     */
    constructor() : this(0, "")

    /**
     * Only id, URL, state, progress and mpd path carry over; folderPath, the license flag and the
     * in-memory fields are dropped.
     */
    fun toDownload(): Download {
        return Download(downloadId, mpdUrl, state, progress, mpdFilePath)
    }

    companion object {

        fun toDownloadList(downloadList: List<DownloadEntity>): List<Download> {
            return downloadList.map { it.toDownload() }
        }

    }

    /**
     * Two entities with the same id still differ if, say, progress is 40 and 41; list properties
     * compare element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DownloadEntity) return false

        if (downloadId != other.downloadId) return false
        if (mpdUrl != other.mpdUrl) return false
        if (state != other.state) return false
        if (progress != other.progress) return false
        if (mpdFilePath != other.mpdFilePath) return false
        if (folderPath != other.folderPath) return false
        if (isLicenseDownloaded != other.isLicenseDownloaded) return false
        if (contentProtections != other.contentProtections) return false
        if (totalSegmentsCount != other.totalSegmentsCount) return false
        if (downloadedSegmentsCount != other.downloadedSegmentsCount) return false
        if (needDownloadSegmentUrls != other.needDownloadSegmentUrls) return false

        return true
    }

    /**
     * Folds the same fields equals checks with a factor of 31, so equal objects hash alike; from
     * id 5 the next step is 155 plus the URL hash, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = downloadId
        result = 31 * result + mpdUrl.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + progress
        result = 31 * result + mpdFilePath.hashCode()
        result = 31 * result + folderPath.hashCode()
        // The flag contributes 1 or 0
        result = 31 * result + (if (isLicenseDownloaded) 1 else 0)
        result = 31 * result + contentProtections.hashCode()
        result = 31 * result + totalSegmentsCount
        result = 31 * result + downloadedSegmentsCount
        result = 31 * result + needDownloadSegmentUrls.hashCode()
        return result
    }

    override fun toString(): String {
        return "DownloadEntity(id=$downloadId, mpdUrl=$mpdUrl, state=$state, progress=$progress, mpdFilePath=$mpdFilePath, folderPath=$folderPath, isLicenseDownloaded=$isLicenseDownloaded, contentProtections=$contentProtections, totalSegmentsCount=$totalSegmentsCount, downloadedSegmentsCount=$downloadedSegmentsCount, needDownloadSegmentUrls=$needDownloadSegmentUrls)"
    }
}
