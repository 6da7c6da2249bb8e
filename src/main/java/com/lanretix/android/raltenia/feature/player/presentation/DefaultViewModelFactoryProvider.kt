/*
 * Returns the activity's default ViewModel factory on each invocation, for use where a
 * factory-producing function is expected.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
