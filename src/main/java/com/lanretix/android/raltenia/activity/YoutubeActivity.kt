/*
 * Plays YouTube content in a fragment and reports screen start and stop to ScreenTracker.
 */
package com.lanretix.android.raltenia.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.presentation.ScreenTracker
import app.content.ui.YoutubePlayerFragment
import com.lanretix.android.raltenia.R

class YoutubeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_youtube)
    }

    override fun onStart() {
        super.onStart()

        ScreenTracker.onScreenStart(this)

        // A missing extra becomes an empty string instead of failing.
        val contentId = intent?.getStringExtra(ARG_YOUTUBE_URL) ?: ""
        val fragment = YoutubePlayerFragment.newInstance(contentId)
        // The fragment is added only when the container is empty, so later onStart calls keep the
        // existing one and discard the newly built instance.
        if (supportFragmentManager.findFragmentById(R.id.youtube_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.youtube_container, fragment)
                .commit()
        }
    }

    override fun onStop() {
        super.onStop()

        ScreenTracker.onScreenStop(this)
    }

    companion object {
        const val ARG_YOUTUBE_URL = "youtube_url"
    }
}
