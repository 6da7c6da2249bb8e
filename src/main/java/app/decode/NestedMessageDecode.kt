/*
 * Reads a byte array one field at a time and appends each length-delimited message field value to
 * a FirstResponseBuilder, so calls that pass that builder type resolve to these overloads. The
 * message tag is registered with the read options, and the loop stops only when no field number
 * remains.
 */
package app.decode

import decoder.FieldTag
import decoder.MessageReader
import decoder.ReadOptions
import decoder.WireType
import encoder.ByteArrayInput
import encoder.FieldName
import messages.FirstResponse.FirstResponseBuilder

/**
 * Reads every `message` field of [bytes] into [builder]; fields with any
 * other number are skipped.
 */
internal fun decodeInto(builder: FirstResponseBuilder, bytes: ByteArray) {
    readMessageFields(builder, bytes)
}

internal fun readMessageFields(builder: FirstResponseBuilder, bytes: ByteArray) {
    val reader: MessageReader = ByteArrayInput(bytes)

    val messageTag = FieldTag(WireType.LENGTH_DELIMITED, FieldName("message"))

    val iterator = reader.read(ReadOptions.Builder().apply { add(messageTag) }.build())
    while (true) {
        val fieldNumber = iterator.nextFieldNumber() ?: return
        if (fieldNumber == messageTag.number) {
            builder.addValue(iterator.value())
        } else {
            iterator.skipField()
        }
    }
}
