/*
 * Lets a LoadErrorPolicy act as ExoPlayer's LoadErrorHandlingPolicy. Each call converts
 * ExoPlayer's integer data type to DataType and forwards the load details to the delegate. Where a
 * method returns a duration, a null reply is turned into C.TIME_UNSET.
 */
package com.pritatia.android.ottfs.player.error

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

class LoadErrorPolicyAdapter(private val delegate: LoadErrorPolicy) : LoadErrorHandlingPolicy {

    companion object {
        /**
         * Maps ExoPlayer's C.DATA_TYPE_* constants to DataType. Any code not listed here, such as
         * a custom data type, falls back to DataType.Unknown at each lookup.
         */
        private val dataTypeMap = mapOf(
            Pair(C.DATA_TYPE_UNKNOWN, DataType.Unknown),
            Pair(C.DATA_TYPE_MEDIA, DataType.Media),
            Pair(C.DATA_TYPE_MEDIA_INITIALIZATION, DataType.MEDIA_INITIALIZATION),
            Pair(C.DATA_TYPE_DRM, DataType.DRM),
            Pair(C.DATA_TYPE_MANIFEST, DataType.MANIFEST),
            Pair(C.DATA_TYPE_TIME_SYNCHRONIZATION, DataType.TIME_SYNCHRONIZATION),
            Pair(C.DATA_TYPE_AD, DataType.AD),
            Pair(C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE, DataType.MEDIA_PROGRESSIVE_LIVE)
        )
    }

    override fun getBlacklistDurationMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // A null from the delegate becomes C.TIME_UNSET, which means the resource is not excluded.
        return delegate.getBlacklistDurationMsFor(dataTypeMap[loadErrorInfo.mediaLoadData.dataType]
            ?: DataType.Unknown, loadErrorInfo.loadEventInfo.loadDurationMs, loadErrorInfo.exception, loadErrorInfo.errorCount) ?: C.TIME_UNSET
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return delegate.getMinimumLoadableRetryCount(dataTypeMap[dataType] ?: DataType.Unknown)
    }

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // A null from the delegate becomes C.TIME_UNSET, which ExoPlayer treats as a fatal error
        // that is not retried.
        return delegate.getRetryDelayMsFor(dataTypeMap[loadErrorInfo.mediaLoadData.dataType] ?: DataType.Unknown, loadErrorInfo.loadEventInfo.loadDurationMs, loadErrorInfo.exception, loadErrorInfo.errorCount) ?: C.TIME_UNSET
    }
}
