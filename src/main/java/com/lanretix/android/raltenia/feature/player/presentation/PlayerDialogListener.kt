/*
 * Dialog listener that overrides nothing, keeping every base class behaviour.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener

internal class PlayerDialogListener : KKDialogPostExecutionListener()
