/*
 * Sealed set of product kinds, and both shown objects report the billing type string "subs".
 */
package jc

sealed class ProductType() {
    abstract fun productType(): String

    object SubscriptionType: ProductType() {
        override fun productType(): String {
            return "subs"
        }
    }

    object SkuSubscriptionType: ProductType() {
        override fun productType(): String {
            return "subs"
        }
    }
}
