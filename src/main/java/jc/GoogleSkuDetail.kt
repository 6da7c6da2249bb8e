package jc

import com.android.billingclient.api.SkuDetails

/**
 * Equality uses only originalSkuDetailData, since sku, price and priceMicros are declared in the
 * body.
 */
data class GoogleSkuDetail(val originalSkuDetailData: SkuDetails) : ProductDetail() {
    val sku: String = originalSkuDetailData.sku
    val price: String = originalSkuDetailData.price
    val priceMicros = originalSkuDetailData.b()
    companion object {
        fun of(skuDetail: SkuDetails): GoogleSkuDetail {
            return GoogleSkuDetail(skuDetail)
        }
    }
}
