package com.lanretix.android.raltenia.adapter

/**
 * An `ItemCounter` returns the number of items it holds.
 */
interface ItemCounter {
    /**
     * @return The number of items.
     */
    fun count(): Int
}
