/*
 * Holds app-wide loading and duplicate-email state in two LiveData holders, and observers watch
 * loading through loadingState. Each write checks the calling thread. On the main thread it sets
 * the value at once; elsewhere it posts it, so a read straight after a background write may still
 * see the old value. Hiding the loading state also empties the duplicate-email list.
 */
package app.raltenia.playback

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType

/**
 * 負責管理重複 Email 與載入狀態的物件
 */
object DuplicateEmailState {
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val duplicateEmails: MutableLiveData<List<DuplicateEmailType>?> = MutableLiveData()

    @JvmField
    val loadingState: LiveData<Boolean> = loading

    fun getDuplicateEmails(): List<DuplicateEmailType> {
        return duplicateEmails.value ?: emptyList()
    }

    @JvmStatic
    fun isLoading(): Boolean {
        val value = loading.value
        return value ?: false
    }

    fun clearDuplicateEmails() {
        // Skips the write when the list is already null or empty, so observers get no extra
        // notification.
        if (!duplicateEmails.value.isNullOrEmpty()) {
            setDuplicateEmails(emptyList())
        }
    }

    fun isOnMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    fun showLoading() {
        if (isOnMainThread()) {
            loading.value = true
        } else {
            loading.postValue(true)
        }
    }

    fun hideLoading() {
        if (isOnMainThread()) {
            loading.value = false
        } else {
            loading.postValue(false)
        }
        clearDuplicateEmails()
    }

    fun setDuplicateEmails(list: List<DuplicateEmailType>?) {
        val duplicateEmails = list ?: emptyList()
        if (isOnMainThread()) {
            this.duplicateEmails.value = duplicateEmails
        } else {
            this.duplicateEmails.postValue(duplicateEmails)
        }
    }
}
