/*
 * Opens a story grid screen. createIntent packs the category, collection, title and theme into
 * extras. onCreate reads them back, builds the grid fragment, places it in the container and sets
 * the screen title from the title extra.
 */
package com.alletec.storyteller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belravel.common.android.ui.menu.YinzMenuActivity

class StoryTellerGridActivity : YinzMenuActivity() {

    /**
     * An empty extra becomes null, so the fragment gets either null or a non-empty id.
     */
    private val categoryId by lazy {
        intent.getStringExtra("categoryId")
            .takeIf { !it.isNullOrEmpty() }
    }

    private val collectionId by lazy {
        intent.getStringExtra("collectionId")
            .takeIf { !it.isNullOrEmpty() }
    }

    /**
     * The cast is to a non-null Theme, so an intent without a theme extra throws here the first
     * time the fragment is built.
     */
    private val storyTheme by lazy { intent.getSerializableExtra("theme") as Theme }

    private val frag by lazy {
        // Created once per activity instance; a recreated activity builds a new fragment.
        StoryTellerGridFragment(categoryId, collectionId, storyTheme)
    }

    override fun populateViews() {
        super.populateViews()
        setContentView(R.layout.yc_storyteller_grid_activity)
    }

    companion object {
        fun createIntent(c: Context, categoryId: String?, title: String?, collectionId: String?, theme: Theme): Intent {
            return Intent(c, StoryTellerGridActivity::class.java).apply {
                putExtra("categoryId", categoryId)
                putExtra("title", title ?: "")
                putExtra("collectionId", collectionId)
                putExtra("theme", theme)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including recreation, so any fragment already in the container
        // is replaced by a new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.storyteller_container, frag)
            .commit()

        title = intent.getStringExtra("title")
    }
}
