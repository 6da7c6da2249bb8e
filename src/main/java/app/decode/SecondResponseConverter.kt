/*
 * Converts response bytes to a SecondResponse. It prepares the call first, decodes message fields
 * into a new builder only when bytes exist, and then runs the initialization check before
 * building.
 */
package app.decode

import app.connectivity.ConnectionFlow
import converter.Converter.ResponseConverter
import messages.SecondResponse
import messages.SecondResponse.SecondResponseBuilder
import app.state.KeyValueStore

internal class SecondResponseConverter : ResponseConverter<SecondResponse> {

    override fun convert(context: KeyValueStore, call: ConnectionFlow, bytes: ByteArray?): SecondResponse {
        call.prepare()

        val builder = SecondResponseBuilder()
        if (bytes != null) {
            decodeInto(builder, bytes)
        }
        // 校验
        builder.checkInitialized()

        return builder.build()
    }
}
