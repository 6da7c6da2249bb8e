/*
 * Creates the list screen's view models for a ViewModelProvider, and only VideoProgressViewModel
 * is given the repository.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.DataRepository

class VideoListViewModelFactory(
    private val repository: DataRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The branches are tried in order, and a class that matches neither throws
        // IllegalArgumentException naming it.
        val vm = when {
            modelClass.isAssignableFrom(VideoProgressViewModel::class.java) ->
                VideoProgressViewModel(repository)

            modelClass.isAssignableFrom(FilterViewModel::class.java) ->
                FilterViewModel()

            else ->
                throw IllegalArgumentException(
                    "Unknown ViewModel class: ${modelClass.canonicalName}"
                )
        }

        // T is erased, so this cast is unchecked. The branch test above is what makes it hold.
        @Suppress("UNCHECKED_CAST")
        return vm as T
    }
}
