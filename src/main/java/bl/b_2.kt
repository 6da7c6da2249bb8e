package bl

/**
 * Returns new [a_2] instance backed by the [entries] array.
 *
 * The result will retain the same order of enum constants and will be linked to the [entries], so
 * any modification of the underlying [entries] array will be reflected in the [a_2]
 * instance.
 */
public fun <E : Enum<E>> a(entries: Array<E>): a_2<E> = c_2(entries)
