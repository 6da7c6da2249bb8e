/*
 * Shows the system splash screen, locks orientation and inflates the splash layout. It then
 * immediately starts Bootstrap and finishes itself, so the splash is not left on the back stack.
 */
package com.lanretix.android.raltenia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.extension.setupWindowInfoTracker
import app.ui.binding.SplashBinding
import app.util.DeviceUtils

class SplashAndroid12: AppCompatActivity(){

    private var binding: SplashBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen API requires installSplashScreen to run before
        // super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setupContent()
        launchBootstrap()
    }

    private fun setupContent(){
        DeviceUtils.lockOrientation(this)
        // Re-applies the orientation lock each time the window-info tracker callback fires.
        this.setupWindowInfoTracker {
            DeviceUtils.lockOrientation(this)
        }
        binding = SplashBinding.inflate(LayoutInflater.from(this)).apply {
            setContentView(root)
        }
    }

    private fun launchBootstrap(){
        Intent().apply {
            setClass(this@SplashAndroid12, Bootstrap::class.java)
            startActivity(this)
        }
        finish()
    }

}
