package listeners

import android.database.DataSetObserver
import com.symezo.ssc.core.presentation.banner.BannerIndicator

/**
 * Rebuilds the indicator's dots whenever the banner's items change.
 */
class IndicatorDataSetObserver(private val indicator: BannerIndicator) : DataSetObserver() {

    override fun onChanged() {
        BannerIndicator.refreshIndicators(indicator)
    }

    override fun onInvalidated() {
        BannerIndicator.refreshIndicators(indicator)
    }
}
