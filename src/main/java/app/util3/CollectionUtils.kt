package app.util3

object CollectionUtils {
    /**
     * The texts one per line, in list order; an empty list gives "".
     */
    @JvmStatic
    fun toText(texts: List<String>): String = texts.joinToString("\n")
}
