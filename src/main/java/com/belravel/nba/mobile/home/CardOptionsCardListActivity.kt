/*
 * Adds one menu action to the card list when the launching intent asks for it. On that action, it
 * starts the chooser with the config location, title and analytics extras copied from its own
 * intent, then finishes itself.
 */
package com.belravel.nba.mobile.home

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity

/**
 * The card list of the chosen game-day experience. With "cards show options" it offers an action
 * that opens the experience chooser again (with the options config file location it was given),
 * which starts a new list for the new choice.
 */
class CardOptionsCardListActivity : CardListActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base menu is built first. Returning true shows the menu whatever the base returned.
        super.onCreateOptionsMenu(menu)
        if (intent.getBooleanExtra(EXTRA_SHOW_OPTIONS, false)) {
            menu.add(Menu.NONE, R.id.card_options_change, Menu.NONE, R.string.card_options_change)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.card_options_change) {
            startActivity(Intent(this, CardOptionsChooserActivity::class.java).apply {
                // The config location is put under the chooser's own key. If the extra is missing,
                // getStringExtra passes null along.
                putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, intent.getStringExtra(EXTRA_CONFIG_URL))
                putExtra(ACTIVITY_TITLE, intent.getStringExtra(ACTIVITY_TITLE))
                putExtra(ANALYTICS_MAJOR, intent.getStringExtra(ANALYTICS_MAJOR))
                putExtra(ANALYTICS_MINOR, intent.getStringExtra(ANALYTICS_MINOR))
            })
            // Finishing removes this list, so the list the chooser starts replaces it instead of
            // stacking on top.
            finish()
            return true
        }
        // Any other item goes to the base class.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_SHOW_OPTIONS = "cards show options"
        private const val EXTRA_CONFIG_URL = "card options config file location"
    }
}
