/*
 * Shows one unlimited live stream by placing UnlimitedLiveFragment, built for the id in the intent
 * extra, into the container, with screen capture blocked. onStart and onStop pair the foreground
 * count and screen tracking.
 */
package com.lanretix.android.raltenia.activity

import android.os.Bundle
import android.view.WindowManager
import app.dialog2.BaseActivity
import app.presentation.ScreenTracker
import app.content.ui.UnlimitedLiveFragment
import app.di2.AppService
import com.lanretix.android.raltenia.R

class UnlimitedLiveActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_unlimited_live)

        preventScreenCapture()

        // A missing extra throws and crashes the launch, so callers must supply
        // ARG_UNLIMITED_LIVE_ID.
        val unlimitedLiveId = intent?.getStringExtra(ARG_UNLIMITED_LIVE_ID)
            ?: throw IllegalArgumentException("Unlimited live id is the necessary value")

        val fragment = UnlimitedLiveFragment.newInstance(unlimitedLiveId)
        // replace runs on every onCreate, including recreation, so a restored fragment is swapped
        // for a new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.unlimited_container, fragment)
            .commit()
    }

    override fun onStart() {
        super.onStart()
        AppService.incrementForeground()
        ScreenTracker.onScreenStart(this)
    }

    override fun onStop() {
        super.onStop()
        AppService.decrementForeground()
        ScreenTracker.onScreenStop(this)
    }

    // Blocks screenshots and screen recording of the live content
    private fun preventScreenCapture() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    companion object {
        const val ARG_UNLIMITED_LIVE_ID = "UnlimitedLiveID"
    }
}
