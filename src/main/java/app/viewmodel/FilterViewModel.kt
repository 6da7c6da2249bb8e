package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.externalapps.PurchaseType as LimitType
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.state2.ListState

/**
 * ✅ FilterViewModel
 * - 處理畫質 / 排序 / AutoPlay
 * - 單向更新，State 完整覆蓋
 * - 對外提供 UI 可觀察的 LiveData
 */
class FilterViewModel : ViewModel() {

    enum class QualityFilter(val value: String) {
        HD("hd"),
        DOWNLOADABLE("downloadable"),
        EMPTY("")
    }

    enum class SortOrder(val value: String) {
        RECENT("recent"),
        POPULAR("popular")
    }

    /**
     * Not LiveData: observers see it only through state or isAutoPlay.
     */
    private var autoPlay: Boolean = false

    /**
     * Stays Loading until the first publishState call.
     */
    private val _state = MutableLiveData<ListState>(ListState.Loading)
    private val _refreshTrigger = MutableLiveData<Boolean>()
    private val _downloadOnly = MutableLiveData<Boolean>()
    val downloadOnly: LiveData<Boolean> get() = _downloadOnly
    /** downloadOnly under the name the catalog grid reads it by. */
    val downloadOnlyState: LiveData<Boolean> get() = downloadOnly

    val isAutoPlay: Boolean get() = autoPlay

    /**
     * Read once when the ViewModel is built, so a later login type change is not reflected.
     */
    val isSupportsFilter: Boolean =
        SettingsPrefs.getInstance().loginType !in arrayOf(
            LoginType.AMPLIFY,
            LoginType.TELASA_ID
        )


    val refreshTrigger: LiveData<Boolean> get() = _refreshTrigger
    // ✅ 單一來源：Filter State
    private var _quality: QualityFilter = QualityFilter.EMPTY
    val quality: QualityFilter get() = _quality

    fun isNotAmplify(): Boolean {
        return SettingsPrefs.getInstance().loginType != LoginType.AMPLIFY
    }
    /** isNotAmplify() read as a property, as the catalog grid does. */
    @get:JvmName("getNotAmplify")
    val isNotAmplify: Boolean get() = isNotAmplify()

    private var _sortOrder: SortOrder = SortOrder.RECENT
    val sortOrder: SortOrder get() = _sortOrder

    private var _limitType: LimitType = LimitType.UNLIMITED
    /**
     * Seeded with UNLIMITED so observers get a value at once. setLimitType keeps it equal to
     * _limitType.
     */
    private val _limitTypeLiveData = MutableLiveData(_limitType)
    val limitType: LiveData<LimitType> = _limitTypeLiveData
    /** limitType under the name the catalog grid observes it by. */
    val limitState: LiveData<LimitType> get() = limitType
    /** The limit type, set through setLimitType, under the name the catalog grid's tab switch sets it by. */
    var limit: LimitType
        get() = _limitType
        set(value) = setLimitType(value)

    // ✅ 對外 UI 使用
    val state: LiveData<ListState> get() = _state
    /** state under the name the catalog grid observes it by. */
    val uiState: LiveData<ListState> get() = state

    fun triggerRefresh() {
        // LiveData value setters must run on the main thread.
        _refreshTrigger.value = true
    }
    fun setDownloadOnly(value: Boolean) {
        _downloadOnly.value = value
    }
    /**
     * Always emits a new Success holding all four fields, even when nothing changed.
     */
    fun publishState() {
        _state.value = ListState.Success(
            filterType = _quality,
            sortType = _sortOrder,
            isSppOnly = autoPlay,
            subscribeType = _limitType
        )
    }

    // --------------------
    // Commands
    // --------------------

    fun setQuality(newQuality: QualityFilter) {
        // Example: HD then HD gives EMPTY, and HD then DOWNLOADABLE gives DOWNLOADABLE. Unlike the
        // other setters, this always publishes.
        _quality = when (newQuality) {
            QualityFilter.HD, QualityFilter.DOWNLOADABLE -> {
                // ✅ toggle：再按一次同一種 → 還原 EMPTY
                if (_quality == newQuality) QualityFilter.EMPTY else newQuality
            }
            QualityFilter.EMPTY -> QualityFilter.EMPTY
        }

        publishState()
    }

    fun setSortOrder(newOrder: SortOrder) {
        // Publishes only on a real change, so repeated calls emit nothing.
        if (_sortOrder != newOrder) {
            _sortOrder = newOrder
            publishState()
        }
    }

    fun setAutoPlay(enabled: Boolean) {
        if (autoPlay != enabled) {
            autoPlay = enabled
            publishState()
        }
    }

    fun setLimitType(value: LimitType) {
        if (_limitType != value) {
            _limitType = value
            _limitTypeLiveData.value = value
            publishState()
        }
    }
}
