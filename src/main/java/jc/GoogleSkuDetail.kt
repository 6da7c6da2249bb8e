package jc

import com.android.billingclient.api.ProductDetails

/**
 * Equality uses only originalSkuDetailData, since sku, price and priceMicros are declared in the
 * body. The served billing library has no SkuDetails any more: the details come from the
 * ProductDetails query, read the way a SkuDetails was (id, formatted price, price in micros).
 */
data class GoogleSkuDetail(val originalSkuDetailData: ProductDetails) : ProductDetail() {
    val sku: String = originalSkuDetailData.productId
    val price: String = originalSkuDetailData.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
        ?: originalSkuDetailData.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
    val priceMicros = originalSkuDetailData.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
        ?: originalSkuDetailData.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
    override fun getProductDetailId() = sku
    companion object {
        fun of(skuDetail: ProductDetails): GoogleSkuDetail {
            return GoogleSkuDetail(skuDetail)
        }
    }
}
