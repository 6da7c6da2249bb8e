/*
 * Subclasses supply removal and containsEntry, which takes any Map.Entry; the final contains
 * always routes through it.
 */
package app.collection.entryset

abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V>
    : AbstractMutableSet<E>() {

    abstract override fun remove(entry: E): Boolean
    final override fun contains(element: E): Boolean = containsEntry(element)
    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean
    
}
