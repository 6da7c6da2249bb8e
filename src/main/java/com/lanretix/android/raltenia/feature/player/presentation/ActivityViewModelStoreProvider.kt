/*
 * Returns the given activity's ViewModelStore, reading it on each invocation rather than capturing
 * it when constructed.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
