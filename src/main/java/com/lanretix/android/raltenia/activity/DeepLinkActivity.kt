/*
 * Trampoline activity that locks orientation and relays its incoming intent's data URI and extras
 * to MainActivity. It then finishes, so only MainActivity stays on the stack.
 */
package com.lanretix.android.raltenia.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.extension.setupWindowInfoTracker
import app.util.DeviceUtils
import app.raltenia.playback.Logger

class DeepLinkActivity : AppCompatActivity() {

    companion object{
        private val TAG = DeepLinkActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.lockOrientation(this)
        setupWindowInfoTracker {
            DeviceUtils.lockOrientation(this)
        }

        forwardToActivity(MainActivity::class.java)

        finish()
    }

    /**
     * Any class that is not an AppCompatActivity subclass is rejected with a warning and nothing
     * is started, but onCreate still finishes afterwards.
     */
    private fun forwardToActivity(c: Class<*>) {
        if (!AppCompatActivity::class.java.isAssignableFrom(c)) {
            Logger.warn(TAG, "toActivity(), clazz need to be AppCompatActivity")
            return
        }

        val intent = Intent(this, c)
        intent.data = getIntent().data
        val bundle = getIntent().extras
        // Extras are copied only when present, since the incoming intent may carry none.
        bundle?.let {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

}
