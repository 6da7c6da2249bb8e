/*
 * Adapts the view model as a flow collector: each collected download event is handed to
 * handleDownloadEvent, one at a time.
 */
package com.lanretix.android.raltenia.viewmodel

import app.download.result.GetDownloadResultFlowUseCase
import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(
    private val model: VideoDetailViewModel
) : FlowCollector<GetDownloadResultFlowUseCase.DownloadEvent> {
    override suspend fun emit(value: GetDownloadResultFlowUseCase.DownloadEvent) {
        model.handleDownloadEvent(value)
    }
}
