/*
 * Forwards every ValueStore operation to a store taken from a Builder, which defaults to
 * StoreFactory.create(), and also acts as a CoroutineScope. Builder.store is read while the
 * instance is constructed, so changing the builder afterwards does not reach it.
 */
package app.state

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

public class KeyValueStore(builder: Builder) : ValueStore, CoroutineScope {
    private val store = builder.store

    constructor() : this(Builder())

    class Builder {
        var store: ValueStore = StoreFactory.create()
    }

    override fun <T> getOrPut(
        key: StoreKey<T>,
        block: () -> T,
    ): T =
        store.getOrPut(key, block)

    override fun containsKey(key: StoreKey<*>): Boolean =
        store.containsKey(key)

    override fun <T> get(key: StoreKey<T>): T? =
        store[key]

    override fun <T> remove(key: StoreKey<T>) {
        store.remove(key)
    }

    override val keys: Set<StoreKey<*>>
        get() = store.keys

    override val isEmpty: Boolean
        get() = store.isEmpty

    override fun <T : Any> put(key: StoreKey<T>, value: T) = store.put(key, value)

    private val job = Job()

    /**
     * Same object as the delegate behind every override, exposed publicly.
     */
    val childStore: ValueStore = builder.store

    /**
     * The context holds only the Job, with no dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = job
}
