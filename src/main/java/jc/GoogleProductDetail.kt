package jc

import com.android.billingclient.api.h_2

/**
 * Equality and hashCode use only originalProductDetailData; the body properties are derived from
 * it.
 */
data class GoogleProductDetail(val originalProductDetailData: h_2) : ProductDetail() {
    val productId: String = originalProductDetailData.productId
    /**
     * A null at any step of the chain gives the fallback value.
     */
    val offerToken = originalProductDetailData.d()?.get(0)?.b()?.a()?.get(0)?.a() ?: ""
    val priceMicros = originalProductDetailData.d()?.get(0)?.b()?.a()?.get(0)?.b() ?: 0L
    companion object {
        fun of(productDetail: h_2): GoogleProductDetail {
            return GoogleProductDetail(productDetail)
        }
    }
}
