/*
 * Makes a shallow copy in a new ArrayList, so the elements themselves are shared.
 */
package app.util2

fun <T> List<T>.copyList(): MutableList<T> {
    val list = ArrayList<T>()
    list.addAll(this)
    return list
}
