/*
 * Gives observers the repository's video progress map, keyed by Int, and each read returns the
 * repository's current LiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import app.repository.DataRepository

class VideoProgressViewModel(
    private val repository: DataRepository
) : ViewModel() {

    // ✅ 直接轉發 Repository 資料
    val videoProgress: LiveData<Map<Int, VideoProgress>>
        get() = repository.videoProgressLiveData
}
