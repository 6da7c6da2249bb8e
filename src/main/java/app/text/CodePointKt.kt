package app.text

/**
 * Determines the characters (one or two) that are needed to represent the given Unicode code point.
 *
 * @param codePoint the Unicode code point.
 * @return an array that contains the characters needed to represent the supplied code point.
 * @throws IllegalArgumentException if the code point is not a valid Unicode code point.
 */
fun Char.Companion.toChars(codePoint: Int): CharArray {
    return if (codePoint >= 0 && codePoint < 0x10000) {
        // Values below 0x10000 fit in one char, including lone surrogates.
        charArrayOf(codePoint.toChar())
    } else if (codePoint >= 0x10000 &&
        codePoint < 0x10FFFF + 1
    ) {
        // Example: 0x1F600 gives offset 0xF600, producing high 0xD83D and low 0xDE00.
        val offsetCp = codePoint - 0x10000
        charArrayOf(
            (offsetCp ushr 10 and 0x3FF or MIN_HIGH_SURROGATE.code).toChar(),
            (offsetCp and 0x3FF or MIN_LOW_SURROGATE.code).toChar()
        )
    } else {
        throw IllegalArgumentException("invalid codepoint $codePoint")
    }
}
