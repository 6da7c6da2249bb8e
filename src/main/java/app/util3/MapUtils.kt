package app.util3

/**
 * Copies between read-only and mutable maps; the copies keep the source's order.
 */
object MapUtils {
    @JvmStatic
    fun <K, V> toMutableMap(map: Map<K, V>): MutableMap<K, V> = LinkedHashMap(map)

    @JvmStatic
    fun <K, V> toMap(map: Map<K, V>): Map<K, V> = LinkedHashMap(map)
}
