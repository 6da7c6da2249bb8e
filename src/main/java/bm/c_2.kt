/*
 * Visibility object that overrides only d() and b(), so a() is inherited from n1_2.
 */
package bm

import xl.m1_2
import xl.n1_2

/**
 * Protected static 可見性。
 */
object c_2 : n1_2("protected_static", true) {
    override fun d(): n1_2 { return m1_2.g_2 }

    override fun b(): String { return "protected/*protected static*/" }
}
