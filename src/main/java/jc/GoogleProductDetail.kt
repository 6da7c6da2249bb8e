/*
 * Wraps a billing-library ProductDetails, reading its id and the first pricing phase of its first
 * subscription offer.
 */
package jc

import com.android.billingclient.api.ProductDetails

data class GoogleProductDetail(val originalProductDetailData: ProductDetails) : ProductDetail() {
    val productId: String = originalProductDetailData.productId
    val offerToken = originalProductDetailData.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
    /**
     * Falls back to 0 when there is no subscription offer or no pricing phase list.
     */
    val priceMicros = originalProductDetailData.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros ?: 0L
    override fun getProductDetailId() = productId
    companion object {
        fun of(productDetail: ProductDetails): GoogleProductDetail {
            return GoogleProductDetail(productDetail)
        }
    }
}
