/*
 * Returns the result of the caller's extras producer when a producer is given, and otherwise the
 * activity's default ViewModel creation extras.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
