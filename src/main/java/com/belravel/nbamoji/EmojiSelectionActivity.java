/*
 * Builds the emoji screen in code: a scrollable tab row above a frame that holds one category's
 * grid. onCreate derives the category base URL from the intent's config server URL and adds a
 * headless loader fragment for the manifest. When the loader reports back through onPostExecute,
 * each category becomes a tab tagged with its Category, and selecting a tab replaces the grid
 * fragment with that category's fragment.
 */
package com.belravel.nbamoji;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belravel.nbamoji.fragment.EmojiRecyclerViewFragment;
import com.belravel.nbamoji.fragment.ManifestLoaderFragment;
import com.belravel.nbamoji.utils.NetworkUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * The emoji screen (yc://feature/EMOJI): loads the emoji manifest from the config server
 * (extra "YinzEmoji Config Server URL" + MANIFEST_PATH), shows a tab per category and the grid of
 * the chosen category (fetched from the config server + CATEGORY_PATH + category id).
 */
public class EmojiSelectionActivity extends AppCompatActivity implements ManifestLoaderFragment.TaskCallbacks {

    public static final String EXTRA_CONFIG_SERVER_URL = "YinzEmoji Config Server URL";
    public static final String MANIFEST_PATH = "/Emoji/Manifest";
    public static final String CATEGORY_PATH = "/Emoji/Category/";
    private static final String LOADER_TAG = "Emoji manifest loader";

    private TabLayout tabs;
    private FrameLayout grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.init(getApplication());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new TabLayout(this);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        grid = new FrameLayout(this);
        // replace() needs a container id, and a view built in code has none until one is set.
        grid.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the grid all the height left below the tabs.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String configUrl = getIntent().getStringExtra(EXTRA_CONFIG_SERVER_URL);
        // This is a static field, so it applies to every EmojiRecyclerViewFragment created
        // afterwards; for a config URL X it becomes X followed by /Emoji/Category/.
        EmojiRecyclerViewFragment.BASE_URL = configUrl + CATEGORY_PATH;

        // Registered before any tab exists, so when onPostExecute adds the first tab and TabLayout
        // selects it, the first category is shown without a tap.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory((Category) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // After a configuration change the loader is found by its tag and not added a second time.
        if (getSupportFragmentManager().findFragmentByTag(LOADER_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ManifestLoaderFragment.newInstance(configUrl + MANIFEST_PATH), LOADER_TAG)
                    .commit();
        }
    }

    @Override
    public void onPostExecute(EmojiManifest manifest) {
        // A missing manifest or category list leaves the tabs and grid empty.
        if (manifest == null || manifest.categories == null)
            return;
        // Clears old tabs first so a repeated callback does not duplicate them.
        tabs.removeAllTabs();
        for (Category category : manifest.categories)
            tabs.addTab(tabs.newTab().setText(category.name).setTag(category));
    }

    private void showCategory(Category category) {
        // Skips the transaction while the activity is finishing; commitAllowingStateLoss lets the
        // swap go through even after state has been saved.
        if (category == null || isFinishing())
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(grid.getId(), EmojiRecyclerViewFragment.newInstance(category))
                .commitAllowingStateLoss();
    }
}
