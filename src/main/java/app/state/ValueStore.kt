/*
 * A map contract keyed by StoreKey, whose type parameter fixes what get, getOrPut and put return
 * or accept.
 */
package app.state

/**
 * Values kept under typed keys.
 */
interface ValueStore {
    fun <T> getOrPut(key: StoreKey<T>, block: () -> T): T

    fun containsKey(key: StoreKey<*>): Boolean

    operator fun <T> get(key: StoreKey<T>): T?

    fun <T> remove(key: StoreKey<T>)

    val keys: Set<StoreKey<*>>

    val isEmpty: Boolean

    fun <T : Any> put(key: StoreKey<T>, value: T)
}
