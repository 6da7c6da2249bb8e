/*
 * Each create call returns a fresh KKSPlayerImpl behind the KKSPlayer interface.
 */
package com.pritatia.android.ottfs.player

object KKSPlayerFactory {

    @JvmStatic
    fun create(): KKSPlayer {
        return KKSPlayerImpl()
    }
}
