package com.lanretix.android.raltenia.viewmodel

/**
 * Suspends until the pre-delete use case finishes and returns its result.
 */
suspend fun preDeleteDownloadDataCoroutine (viewModel: SettingsViewModel): Boolean {
    return viewModel.performPreDeleteUseCase.run(Unit)
}
