package app.content2

/**
 * Not a fun interface, so Kotlin callers implement it with an object rather than a lambda.
 */
interface TagMatcher {
    /**
     * Checks if this object matches the given tag.
     *
     * @param tag The tag to match against.
     * @return True if it matches, false otherwise.
     */
    fun matches(tag: Int): Boolean
}
