/*
 * Both items are cast to Representation, and the swapped argument order puts the highest bandwidth
 * first.
 */
package app.network.download

import com.pritatia.android.ottfs.offline.dash.Representation
import java.util.Comparator

// Orders representations by descending bandwidth.
internal class BandwidthComparator<T> : Comparator<T> {
    override fun compare(r1: T, r2: T): Int {
        return compareValues((r2 as Representation).bandwidth,
            (r1 as Representation).bandwidth)
    }
}
