/*
 * Decodes a byte array one field at a time and appends each length-delimited message field value
 * to a generic message builder. decodeInto only delegates to readMessageFields, which registers
 * the message tag with the read options before it iterates.
 */
package app.decode

import decoder.FieldTag
import decoder.MessageReader
import decoder.ReadOptions
import decoder.WireType
import encoder.ByteArrayInput
import encoder.FieldName
import messages.Message.MessageBuilder

/**
 * Reads every `message` field of [bytes] into [builder]; fields with any
 * other number are skipped.
 */
internal fun decodeInto(builder: MessageBuilder, bytes: ByteArray) {
    readMessageFields(builder, bytes)
}

internal fun readMessageFields(builder: MessageBuilder, bytes: ByteArray) {
    val reader: MessageReader = ByteArrayInput(bytes)

    val messageTag = FieldTag(WireType.LENGTH_DELIMITED, FieldName("message"))

    val iterator = reader.read(ReadOptions.Builder().apply { add(messageTag) }.build())
    while (true) {
        // A null field number marks the end of the input and is the loop's only exit.
        val fieldNumber = iterator.nextFieldNumber() ?: return
        if (fieldNumber == messageTag.number) {
            builder.addValue(iterator.value())
        } else {
            iterator.skipField()
        }
    }
}
