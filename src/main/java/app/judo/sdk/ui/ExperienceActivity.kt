/*
 * Runs an experience in its own activity. makeIntent stores the URL and the ignore-cache flag as
 * extras, and onCreate reads them back and places an ExperienceFragment in the layout's frame.
 */
package app.judo.sdk.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.judo.sdk.databinding.JudoSdkExperienceActivityLayoutBinding

/**
 * Hosts an [ExperienceFragment] for the experience at the intent's URL. A "screenID" query
 * parameter of the URL names the screen to start at.
 */
class ExperienceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = JudoSdkExperienceActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            // Without a URL extra the activity finishes at once.
            val url = intent.getStringExtra(ExperienceFragment.EXPERIENCE_URL) ?: return finish()
            // An explicit screen extra wins over the URL's screenID query parameter. makeIntent
            // sets no screen extra, so its intents always take the screen from the URL.
            val screenID = intent.getStringExtra(ExperienceFragment.SCREEN_ID) ?: Uri.parse(url).getQueryParameter("screenID")
            supportFragmentManager.beginTransaction()
                .replace(binding.frame.id, ExperienceFragment.newInstance(url, intent.getBooleanExtra(ExperienceFragment.IGNORE_CACHE, false), screenID))
                .commit()
        }
    }

    companion object {
        fun makeIntent(context: Context, url: String, ignoreCache: Boolean): Intent =
            Intent(context, ExperienceActivity::class.java)
                .putExtra(ExperienceFragment.EXPERIENCE_URL, url)
                .putExtra(ExperienceFragment.IGNORE_CACHE, ignoreCache)
    }
}
