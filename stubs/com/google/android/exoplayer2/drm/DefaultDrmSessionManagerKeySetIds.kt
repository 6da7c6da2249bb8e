/*
 * Stand-in for DefaultDrmSessionManager.setKeySetIdsUtils of the player maker's patched ExoPlayer
 * build (not served): there it hands the manager the store of Widevine offline key set ids
 * (WidevineKeySetIdsUtils). The served 2.14.2 manager keeps an offline licence's key set id on its
 * session and has no hook for such a store, and Widevine is a device DRM that this host doesn't
 * have, so the store is not attached.
 */
package com.google.android.exoplayer2.drm

@Suppress("UNUSED_PARAMETER", "unused")
fun DefaultDrmSessionManager.setKeySetIdsUtils(keySetIdsUtils: WidevineKeySetIdsUtils) {
}
