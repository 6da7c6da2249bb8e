/*
 * Groups trial availability, formatted price text and the product detail together.
 */
package app.video.detail

import jc.ProductDetail

data class OpenIDSubscriptionPageData(
    val isFreeTrialAvailable: Boolean,
    val priceWithCurrency: String,
    val skuOrProductDetail: ProductDetail,
)
