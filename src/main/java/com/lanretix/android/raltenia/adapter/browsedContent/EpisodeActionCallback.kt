/*
 * Callback through which episode adapters hand purchase and login actions back to their host.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

interface EpisodeActionCallback {
    fun onActionRequired()
}
