/*
 * Yields the activity's ViewModelStore, read from the activity at each call instead of stored at
 * construction.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
