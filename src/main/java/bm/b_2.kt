/*
 * Visibility object whose a() returns 0 when equal to itself, null for m1_2.b_2, 1 when m1_2.b
 * accepts the argument, and -1 otherwise.
 */
package bm

import xl.m1_2
import xl.n1_2

/**
 * 包內及 Protected 可見性。
 */
object b_2 : n1_2("protected_and_package", true) {
    override fun d(): n1_2 { return m1_2.g_2 }

    override fun b(): String { return "protected/*protected and package*/" }

    override fun a(visibility: n1_2): Int? {
        return when {
            this == visibility -> 0
            visibility === m1_2.b_2 -> null
            m1_2.b(visibility) -> 1
            else -> -1
        }
    }
}
