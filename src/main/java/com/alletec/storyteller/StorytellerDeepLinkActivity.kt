package com.alletec.storyteller

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torsano.Storyteller

/**
 * Hands the launching intent's data URI to the Storyteller SDK when it is a
 * Storyteller deep link.
 */
class StorytellerDeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The data URI may be missing, so it is checked for null before the SDK sees it.
        val raw = intent?.data?.toString()
        // Links the SDK does not recognize, or cannot open, close this screen and nothing is opened.
        if (raw != null && Storyteller.isStorytellerDeepLink(raw)) {
            Storyteller.openDeepLink(this, raw) { finish() }
        } else {
            finish()
        }
    }

    // Back from the player that the link opened (the SDK loads and plays in this screen's scope,
    // so it stays until then): nothing is left to show here.
    override fun onRestart() {
        super.onRestart()
        finish()
    }
}
