/*
 * Shows media that can be narrowed by filter values chosen per category, and lets the user save
 * the current choice as named presets. onCreate reads the intent extras and then loads user
 * presets: from the account profile bucket, fetching the profile first when it holds none, or, in
 * AFL builds, from a local JSON file. It also restores the last selection, which onDestroy
 * serializes. loadWithNode merges filter definitions and suggested presets from the loaded feed,
 * populate builds the selection summary through search, and preset edits are written back to the
 * profile through updateJson or to the local file. The back stack depth decides which of the two
 * action buttons shows.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.filter.data.DeepClone;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterMediaActivity extends LoadingActivity implements FilterMediaPresetFragment.SearchVideoInterface,
        FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterMediaDisplayFragment.VideoDisplayInterface {
    /**
     * Reused by addPreset and removePreset each time they write the local preset file.
     */
    FileOutputStream outputStream;
    public static final String lastFilterSettings = "last_filter_settings";
    public static final String EXTRA_PATH = "extra filter media path";
    private CopyOnWriteArrayList<Preset> presets;
    private String mediaPath;
    private FilterMediaPresetFragment videoFilterFragment;
    private MenuItem filterButton, presetButton;
    private ArrayList<MediaFilter> filters;
    /**
     * Maps each category name to its chosen values in selection order; removals can leave a
     * category with an empty list.
     */
    private HashMap<String, LinkedList<String>> filterData;
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    private boolean shouldShow = true;
    public static String EXTRA_TITLE = "submenu activity extra title";
    public final String jsonFilename = "preset.json";
    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";
    private String presetButcket;
    /**
     * Filled in loadWithNode from each new MediaFilter and read by getQueryParamForName.
     */
    private HashMap<String,String> nameToQueryParam;
    // Each screen has a display fragment of its own: one shared across screens stays attached to the
    // first and cannot be added to a second.
    private final FilterMediaDisplayFragment displayFragment = new FilterMediaDisplayFragment();

    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so the title, bucket and media path are
        // already set if the base class relies on them during its own setup.
        if(getIntent() != null) {
            Intent intent = getIntent();
            String title = intent.getStringExtra(EXTRA_TITLE);
            if(title != null) {
                this.setTitle(title);
            }
            presetButcket = intent.getStringExtra(EXTRA_PRESET_BUCKET);
            if (intent.hasExtra(EXTRA_PATH)) {
                mediaPath = intent.getStringExtra(EXTRA_PATH);
            }
        }

        super.onCreate(savedInstanceState);
        filters = new ArrayList<>();
        suggestedPresets = new CopyOnWriteArrayList<>();
        filterData = new HashMap<>();
        nameToQueryParam = new HashMap<>();

        FileInputStream fis;

        if(!Config.isAFLApp()) {
            // With no stored profile or no presets in it, the profile segment is requested, and
            // parseVideoJson runs later from onSuccess; otherwise presets are parsed at once from
            // the stored profile.
            if (BelravelAccountManager.getStoredUserProfile() == null || BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() == null || BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty()) {
                DLog.v("JSON","calling get profile seg");
                BelravelAccountManager.getProfileSegment("USER", this);
            }
            else {
                parseVideoJson(presetButcket);
            }
        }
        else {
            // A missing or unreadable preset file is caught and leaves presets null, which is
            // replaced by an empty list below.
            try {
                fis = openFileInput(jsonFilename);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                String json = sb.toString();
                Gson gson = new Gson();
                presets = gson.fromJson(json, new TypeToken<CopyOnWriteArrayList<Preset>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            // On first run the file does not exist yet, so the exception is caught and filterData
            // stays the empty map created above.
            fis = openFileInput(lastFilterSettings);
            ObjectInputStream ois = new ObjectInputStream(fis);
            filterData = (HashMap<String, LinkedList<String>>) ois.readObject();
            ois.close();
            fis.close();

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // This guarantees a non-null list for getPresets, addPreset and removePreset even while
        // the profile request is still pending.
        if (presets == null) {
            presets = new CopyOnWriteArrayList<>();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        displayFragment.setUserPresets(presets);
    }

    /**
     * Reads the bucket's array from the profile's preset JSON; when the bucket is absent,
     * getJSONArray throws, the exception is logged, and presets keep their previous value.
     */
    private void parseVideoJson(String theBucket) {
        String userPresets = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        JSONObject ob;
        try {
            ob = new JSONObject(userPresets);
             presets = new Gson().fromJson(ob.getJSONArray(theBucket).toString(), new TypeToken<CopyOnWriteArrayList<Preset>>() {
            }.getType());
            displayFragment.setUserPresets(presets);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.filter_video_activity);
        // The display fragment goes into the container that the layout set just above defines.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.filter_video_fragment_container, displayFragment).commit();
    }

    @Override
    protected String getLoadingUrl() {
        // Joins the base URL for the league override and the path extra with no separator added;
        // without a path extra no URL is returned.
        if (mediaPath == null) return null;
        return BaseConfig.getBaseUrl(this.getOverrideLeagueString()) + mediaPath;
    }

    @Override
    protected void loadWithNode(Node n) {
        super.loadWithNode(n);
        Node filterCategories = n.getChildWithName("Filters");
        List<Node> categories = filterCategories.getChildrenWithName("Filter");
        // contains relies on MediaFilter equality, so a filter seen in an earlier load is skipped
        // and keeps its first query parameter.
        for (Node category : categories) {
            MediaFilter mediaFilter = new MediaFilter(category);
            if (!filters.contains(mediaFilter)) {
                filters.add(mediaFilter);
                nameToQueryParam.put(mediaFilter.name,mediaFilter.queryParameter);
            }
        }
        Node suggestedPresetsNode = n.getChildWithName("SuggestedPresets");
        List<Node> suggestedPresetsNodes = suggestedPresetsNode.getChildrenWithName("Preset");
        for (Node presetNode : suggestedPresetsNodes) {
            // This local name hides the filters field for the rest of the loop.
            Node filters = presetNode.getChildWithName("Filters");
            Preset preset = new Preset(presetNode.getAttributeWithName("Name"), filters);
            if (!suggestedPresets.contains(preset))
                suggestedPresets.add(preset);
        }
    }

    @Override
    protected void populate() {
        super.populate();
        if (displayFragment != null) {
            search(false);
        }
        // Suggested presets are handed over after search, once loadWithNode has merged them.
        displayFragment.setSuggestedPresets(suggestedPresets);
    }

    /**
     * Builds a summary by joining each category's values with ", " and placing categories side by
     * side with no separator, in HashMap key order; for example, Team [A, B] and Type [C] give "A,
     * BC" when Team comes first.
     */
    public void search(boolean popback) {
        StringBuilder filterText = new StringBuilder();
        List<String> filterDataKeys = new ArrayList(filterData.keySet());
        for (String key : filterDataKeys) {
            int i = 1;
            for (String filterName : filterData.get(key)) {
                filterText.append(filterName);
                // i counts values from 1, so the separator goes after every value except the last
                // in that category.
                if (i < filterData.get(key).size())
                    filterText.append(", ");
                i++;
            }
        }
        displayFragment.setData(filterData, filterText.toString());
        if (popback) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * A value already chosen is removed and added again, which moves it to the end without
     * duplicating it; for example, [A, B] plus A becomes [B, A].
     */
    public void filterDataAdd(String category, String filters) {
        if (!filterData.containsKey(category)) {
            filterData.put(category,new LinkedList<>());
        }
        else if (filterData.get(category).contains(filters)) {
            filterData.get(category).remove(filters);
        }
        filterData.get(category).add(filters);
    }

    public boolean filterDataContains(String category, String filters) {
        if (!filterData.containsKey(category))
            return false;
        else
            return (filterData.get(category).contains(filters));
    }

    /**
     * An unknown category is ignored, and removing a category's last value leaves an empty list in
     * place.
     */
    public void filterDataRemove(String category, String filters) {
        if (filterData.containsKey(category))
            filterData.get(category).remove(filters);
    }

    public CopyOnWriteArrayList<Preset> getPresets() {
        return presets;
    }

    /**
     * A preset with the same name is removed first so the new one replaces it;
     * CopyOnWriteArrayList iterates over a snapshot, which allows removal inside this loop.
     */
    public void addPreset(String name) {
        for (Preset preset : presets) {
            if (preset.name.equals(name)) {
                presets.remove(preset);
            }
        }
        HashMap<String, LinkedList<String>> tempData = DeepClone.deepClone(filterData);
        // Categories with no values are dropped from the copy, so the saved preset holds only
        // categories that have values, while the live selection is left unchanged.
        Iterator<Map.Entry<String, LinkedList<String>>> iterator = tempData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedList<String>> entry = iterator.next();
            if (entry.getValue().size() == 0){
                iterator.remove();
            }
        }
        // The replacement is appended, so a resaved preset moves to the end of the list.
        presets.add(new Preset(name, tempData));
        displayFragment.setUserPresets(presets);
        // Non-AFL builds sync the full list to the profile bucket, while AFL builds overwrite the
        // local file with the whole list as JSON.
        if(!Config.isAFLApp()){
            updateJson();
        }
        else {
            String output = new Gson().toJson(presets);
            try {
                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(output.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * index must be within the list, or remove throws; the update then follows the same two paths
     * as addPreset.
     */
    public void removePreset(int index) {
        presets.remove(index);
        displayFragment.setUserPresets(presets);
        if(!Config.isAFLApp()){
            updateJson();

        }
        else {
            String output = new Gson().toJson(presets);
            try {
                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(output.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the selection is emptied, and the display keeps its old summary until search runs
     * again.
     */
    public void filterClear() {
        filterData.clear();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_video_activity, menu);
        filterButton = menu.findItem(R.id.filter_button);
        presetButton = menu.findItem(R.id.preset_button);
        Drawable filterIcon = filterButton.getIcon();
        if (filterIcon != null) {
            int filterButtonColor = ContextCompat.getColor(this, R.color.filter_bar_icon_tint);
            filterIcon = DrawableCompat.wrap(filterIcon);
            // mutate() gives this icon its own state, so the tint does not spread to other users
            // of the same drawable.
            filterIcon = filterIcon.mutate();
            DrawableCompat.setTint(filterIcon, filterButtonColor);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_button) {
            // The isAdded check keeps the same pane from being added to the container twice.
            videoFilterFragment = FilterMediaPresetFragment.getInstance(filters, filterData);
            if (!videoFilterFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                        .add(R.id.filter_video_fragment_container, videoFilterFragment)
                        .commit();
            }
            // Opening the filter pane swaps which action button is visible. onBackStackChanged
            // then sets both from the back stack depth, so the two stay in opposite states.
            filterButton.setVisible(!filterButton.isVisible());
            presetButton.setVisible(!presetButton.isVisible());
        }
        else if (item.getItemId() == R.id.preset_button) {
            // The preset button shows only while the pane is open, so videoFilterFragment has
            // already been set here; each press flips the requested bar state, starting with true.
            videoFilterFragment.hideShowPresetBar(shouldShow);
            shouldShow = !shouldShow;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.androidOnBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // This needs the menu items from onCreateOptionsMenu, since it dereferences both buttons.
        boolean paneOpen = getSupportFragmentManager().getBackStackEntryCount() > 0;
        filterButton.setVisible(!paneOpen);
        presetButton.setVisible(paneOpen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection is serialized after super.onDestroy and read back in the next onCreate;
        // HashMap and LinkedList are both Serializable.
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(lastFilterSettings, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(filterData);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the stored profile's preset JSON, or an empty object when none is stored, and
     * replaces only this screen's bucket, so other buckets are kept; for example, stored buckets a
     * and b with bucket b leave a as it was. The result arrives in onSuccess or onFailure.
     */
    public void updateJson() {
        Gson gson = new Gson();
        String presetsToShow = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        JSONObject ob;
        try {
            ob = new JSONObject(presetsToShow == null || presetsToShow.isEmpty() ? "{}" : presetsToShow);
            ob.remove(presetButcket); // when updating preset makes sure to remove old ones
            ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
            // The list is wrapped in a map and serialized by Gson, then parsed back, so the bucket
            // is stored as a JSON array and not as a quoted string.
            Map<String, CopyOnWriteArrayList<Preset>> filterPresets = new HashMap<>();
            filterPresets.put(presetButcket, presets);
            String filterPresetsJson = gson.toJson(filterPresets);
            ob.put(presetButcket, new JSONObject(filterPresetsJson).getJSONArray(presetButcket)); // lastly add in new presets based off the correct key
            // The whole edited JSONObject, holding every bucket, is sent under "filter_presets".
            keyValuePairs.add(new KeyValuePair("filter_presets", ob.toString()));
            BelravelAccountManager.updateProfileSegment("USER", keyValuePairs, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object result) {
        switch (requestType) {
            case GET_PROFILE_SEGMENT:
                // If the fetched profile still has no presets, presets stay the empty list set in
                // onCreate.
                if (BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null) {
                    parseVideoJson(presetButcket);
                }
                break;
            case UPDATE_PROFILE_SEGMENT:
                DLog.v("JSON", "It worked!");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(AccountRequestType requestType, int reason, SSOErrorResponse response) {

        switch (requestType) {
            case UPDATE_PROFILE_SEGMENT:

                break;
            case GET_PROFILE_SEGMENT:
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh(false, false);
    }

    @Override
    public String getQueryParamForName(String name) {
        // Names not seen in any loaded filter map to an empty query parameter.
        if (nameToQueryParam.containsKey(name)) {
            return nameToQueryParam.get(name);
        }
        else return "";
    }

    @Override
    protected int getAnalyticsMajorResource () { return R.string.analytics_res_major_my_feed; }

    @Override
    protected int getLoadingPath () { return R.string.LOADING_PATH_FILTER_MEDIA; }

}
