/*
 * Presents an enum constant array as a read-only list, serving size and get straight from the
 * array. contains and indexOf look only at the slot given by the element's ordinal and check that
 * the same constant sits there, so they take constant time. lastIndexOf returns the same result as
 * indexOf.
 */
package bl

import java.io.Serializable

class c_2<T : Enum<T>>(val entries: Array<T>) : vk.c_2<T>(), a_2<T>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): T {
        vk.c_2.b(index, entries.size)
        return entries[index]
    }

    override fun contains(element: T): Boolean {
        if (element is Enum<*>) {
            return containsEntry(element)
        } else {
            return false
        }
    }

    /**
     * An ordinal past the end of the array makes getOrNull return null, which gives false rather
     * than an exception.
     */
    private fun containsEntry(element: T): Boolean = entries.getOrNull(element.ordinal) == element

    override fun indexOf(element: T): Int {
        if (element is Enum<*>) {
            return indexOfEntry(element)
        } else {
            return -1
        }
    }

    private fun indexOfEntry(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) != element) -1 else ordinal
    }

    override fun lastIndexOf(element: T): Int {
   return     indexOfElement(element)
    }

    fun indexOfElement(element: T): Int = indexOf(element)
}
