package com.pritatia.android.ottfs.player.error

import java.io.IOException

/**
 * Load error rules keyed by DataType instead of ExoPlayer's integer codes. Wrap an implementation
 * in LoadErrorPolicyAdapter to hand it to ExoPlayer. A null from either duration method is turned
 * into C.TIME_UNSET by the adapter, which means no exclusion or no retry. Codes the adapter does
 * not know arrive here as DataType.Unknown.
 */
interface LoadErrorPolicy {
    /**
     * Returns the number of milliseconds for which a resource associated to the failed `loadable` should be excluded, or [C.TIME_UNSET] if the resource should not be excluded.
     *
     * @param dataType The type of data to be loaded.
     * @param loadDurationMs The duration in milliseconds of the load up to the point of the error.
     * @param exception The exception that caused the load to fail.
     * @param errorCount The number of errors this source has encountered, including this one.
     * @return The exclusion duration in milliseconds, or [C.TIME_UNSET] if the source should not be excluded.
     */
    fun getBlacklistDurationMsFor(dataType: DataType,
                                  loadDurationMs: Long,
                                  exception: IOException,
                                  errorCount: Int): Long?

    /**
     * Returns the minimum number of times to retry a load in the case of a load error, before propagating the error.
     *
     * @param dataType The type of data to be loaded.
     * @return The minimum number of times to retry a load in the case of a load error.
     */
    fun getMinimumLoadableRetryCount(dataType: DataType): Int

    /**
     * Returns the number of milliseconds to wait before attempting the load again, or [C.TIME_UNSET] if the error is fatal and should not be retried.
     *
     * @param dataType The type of data to be loaded.
     * @param loadDurationMs The duration in milliseconds of the load up to the point of the error.
     * @param exception The exception that caused the load to fail.
     * @param errorCount The number of errors this source has encountered, including this one.
     * @return The number of milliseconds to wait before attempting the load again,
     * or [C.TIME_UNSET] if the error is fatal and should not be retried.
     */
    fun getRetryDelayMsFor(dataType: DataType,
                           loadDurationMs: Long,
                           exception: IOException,
                           errorCount: Int): Long?
}
