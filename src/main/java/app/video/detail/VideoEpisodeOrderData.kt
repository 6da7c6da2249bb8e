package app.video.detail

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

/**
 * 集數排序資料模塊
 * 
 * @param orderStatus 當前排序狀態
 */
data class VideoEpisodeOrderData(
    val orderStatus: OrderStatus
) {
    /**
     * 排序狀態
     */
    sealed class OrderStatus {
        /**預設排序 */
        object OrderStatusDefault : OrderStatus()

        /**反向排序 */
        object OrderStatusReverse : OrderStatus()
    }

    companion object {
        /**
         * 從系列資料創建集數排序資料，依第一個子分類的 id 決定排序狀態
         */
        fun createFromSeries(series: Series): VideoEpisodeOrderData {
            // Only the first genre counts: a default order of "1" gives reverse order, while "0",
            // any other value, or no genres gives default order.
            val orderStatus = series.genres.firstOrNull()?.let {
                when (it.defaultOrder) {
                    "0" -> OrderStatus.OrderStatusDefault
                    "1" -> OrderStatus.OrderStatusReverse
                    else -> OrderStatus.OrderStatusDefault
                }
            } ?: OrderStatus.OrderStatusDefault
            return VideoEpisodeOrderData(
                orderStatus = orderStatus
            )
        }

        /**
         * 從單一影片創建排序資料（預設排序）
         */
        fun createFromVideo(video: Video): VideoEpisodeOrderData {
            // A single video always gets default order, and the video is not read.
            return VideoEpisodeOrderData(
                orderStatus = OrderStatus.OrderStatusDefault
            )
        }
    }
}
