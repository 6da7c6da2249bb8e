/*
 * Declares a suspending key-value cache with lookup, insertion and clearing.
 */
package datasource.cache

interface CacheSource<K : Any, V : Any> {

    suspend fun get(key: K): V?

    suspend fun containsKey(key: K): Boolean

    suspend fun clearAll()

    suspend fun clear(keys: List<K>)

    suspend fun put(key: K, value: V)
}
