/*
 * Visibility object whose a() returns 0 for itself, 1 when m1_2.b accepts the argument, and -1
 * otherwise.
 */
package bm

import xl.m1_2
import xl.n1_2

/**
 * 包內可見性。
 */
object a_2 : n1_2("package", false) {
    override fun d(): n1_2 { return m1_2.g_2 }

    override fun b(): String { return "public/*package*/" }

    override fun a(visibility: n1_2): Int? {
        return when {
            this === visibility -> 0
            m1_2.b(visibility) -> 1
            else -> -1
        }
    }
}
