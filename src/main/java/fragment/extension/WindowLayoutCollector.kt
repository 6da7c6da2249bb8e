/*
 * Adapts a WindowLayoutInfo callback into a FlowCollector, passing each emitted layout straight to
 * that callback so it can be handed to Flow.collect.
 */
package fragment.extension

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

class WindowLayoutCollector(private val onLayoutInfo: (WindowLayoutInfo) -> Unit) :
    FlowCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        emitLayoutInfo(value)
    }

    private fun emitLayoutInfo(newLayoutInfo: WindowLayoutInfo) {
        onLayoutInfo(newLayoutInfo)
    }
}
