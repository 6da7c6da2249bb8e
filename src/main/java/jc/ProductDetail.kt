/*
 * Sealed base that gives each product detail type a string identifier.
 */
package jc

sealed class ProductDetail() {
    abstract fun getProductDetailId(): String
}
