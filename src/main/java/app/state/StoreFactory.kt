/*
 * create returns a new ValueStore over a ConcurrentHashMap. Values are held as Any and cast back,
 * unchecked, to the key's type parameter on read.
 */
package app.state

import java.util.concurrent.ConcurrentHashMap

object StoreFactory {
    /**
     * A new empty store, safe to use from several threads.
     */
    fun create(): ValueStore = MapStore()

    private class MapStore : ValueStore {
        private val map = ConcurrentHashMap<StoreKey<*>, Any>()

        // block may run more than once under contention, though only one result is kept; a null
        // result fails the cast to Any and throws.
        @Suppress("UNCHECKED_CAST")
        override fun <T> getOrPut(key: StoreKey<T>, block: () -> T): T =
            map.getOrPut(key) { block() as Any } as T

        override fun containsKey(key: StoreKey<*>): Boolean = map.containsKey(key)

        @Suppress("UNCHECKED_CAST")
        override fun <T> get(key: StoreKey<T>): T? = map[key] as T?

        override fun <T> remove(key: StoreKey<T>) {
            map.remove(key)
        }

        override val keys: Set<StoreKey<*>>
            get() = map.keys.toSet()

        override val isEmpty: Boolean
            get() = map.isEmpty()

        override fun <T : Any> put(key: StoreKey<T>, value: T) {
            map[key] = value
        }
    }
}
