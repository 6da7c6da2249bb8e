/*
 * Converts response bytes to a FirstResponse. It prepares the call, decodes message fields into a
 * new builder, and runs the initialization check before building; null bytes skip only the
 * decoding step.
 */
package app.decode

import app.connectivity.ConnectionFlow
import converter.Converter.ResponseConverter
import messages.FirstResponse
import messages.FirstResponse.FirstResponseBuilder
import app.state.KeyValueStore

internal class FirstResponseConverter : ResponseConverter<FirstResponse> {

    override fun convert(context: KeyValueStore, call: ConnectionFlow, bytes: ByteArray?): FirstResponse {
        call.prepare()
        val builder = FirstResponseBuilder()

        if (bytes != null) {
            decodeInto(builder, bytes)
        }
        // 检查
        builder.checkInitialized()

        return builder.build()
    }
}
