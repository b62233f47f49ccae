/*
 * Shows a list of videos narrowed by the filter values the user picks, and lets the user save
 * those choices as named presets. The loaded channel supplies the filter definitions and media
 * groups. The filter fragment edits the key-to-values selection through the interface methods, and
 * search applies that selection, sorts the matches and hands them to the display fragment. The
 * selection is written to a private file in onDestroy and read back in onCreate. Presets live in
 * the user's profile as JSON keyed by the bucket name from the intent, and each add or remove
 * saves them back through a profile-segment update.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.filter.data.DeepClone;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterVideoActivity extends LoadingActivity implements FilterVideoFilterFragment.SearchVideoInterface, FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterVideoDisplayFragment.VideoRefreshListener {

    /**
     * Intent extra naming the key under which this screen's presets sit in the profile JSON; it is
     * kept in presetButcket.
     */
    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";
    public static String EXTRA_TITLE = "submenu activity extra title";
    /**
     * Name of the private file that keeps filterData between sessions.
     */
    public static final String lastFilterSettings = "last_filter_settings";

    private MediaData data;
    private ArrayList<VideoFilter> filters;
    /**
     * Selected values per filter key; an empty list means that key does not restrict results.
     */
    private HashMap<String, LinkedList<String>> filterData;
    private ArrayList<MediaItem> filteredItems;
    private Comparator<MediaItem> comparator;
    private MenuItem filterButton;
    private MenuItem presetButton;
    private String presetButcket;
    private FilterVideoFilterFragment videoFilterFragment;
    /**
     * Named presets, each pairing a name with a snapshot of filterData.
     */
    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets;
    private boolean shouldShow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filters = new ArrayList<VideoFilter>();
        filteredItems = new ArrayList<>();
        presets = new ArrayList<>();
        filterData = new HashMap<>();

        if (getIntent() != null) {
            Intent intent = getIntent();
            String title = intent.getStringExtra(EXTRA_TITLE);
            if (title != null)
                setTitle(title);

            presetButcket = intent.getStringExtra(EXTRA_PRESET_BUCKET);
        }

        // Presets already cached in the stored profile are parsed at once. Otherwise the profile
        // segment is requested, and onSuccess parses it when it arrives.
        if (BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null && !BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty())
            parseVideoJson(presetButcket);
         else {
            DLog.v("JSON", "calling get profile seg");
            BelravelAccountManager.getProfileSegment("USER", this);
        }

        FileInputStream fis;
        // On first launch the file does not exist, so openFileInput throws; the exception is
        // caught and filterData stays the empty map made above.
        try {
            fis = openFileInput(lastFilterSettings);
            ObjectInputStream is = new ObjectInputStream(fis);
            filterData = (HashMap<String, LinkedList<String>>) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // newest items first
        comparator = new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem m1, MediaItem m2) {
                // Items without a date sort after dated ones and are equal among themselves.
                if (m1.date == null || m2.date == null)
                    return (m1.date == null ? 1 : 0) - (m2.date == null ? 1 : 0);
                return m2.dateObject.compareTo(m1.dateObject);
            }
        };
    }

    /**
     * The parameter is the bucket key, not the list. If the stored JSON has no array under that
     * key, getJSONArray throws, the exception is caught, and the presets field keeps its previous
     * value.
     */
    private void parseVideoJson(String presets) {
        ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> jsonPresets = this.presets;
        Gson gson = new Gson();
        String json = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        try {
            JSONObject jobj = new JSONObject(json);
            String presetsStr = jobj.getJSONArray(presets).toString();
            jsonPresets = gson.fromJson(presetsStr, new TypeToken<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>() {
            }.getType());
            this.presets = jsonPresets;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void populateViews() {
        super.populateViews();

        setContentView(R.layout.filter_video_activity);

        // The display fragment is a shared instance, so search below reaches this same fragment
        // through getInstance.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.filter_video_fragment_container, FilterVideoDisplayFragment.getInstance())
                .commit();
    }

    protected void loadWithNode(Node channel) {
        super.loadWithNode(channel);

        Node filters = channel.getChildWithName("Filters");

        // The list is cleared first, so a second load does not add duplicates.
        this.filters.clear();
        // Each "Filter" child of the "Filters" node becomes one VideoFilter, in document order.
        for (Node filter : filters.getChildrenWithName("Filter")) {
            this.filters.add(new VideoFilter(filter));
        }

        this.data = new MediaData(channel);
    }

    protected void populate() {
        super.populate();

        // search reads data, which loadWithNode sets, so it needs a completed load first. Passing
        // false leaves the back stack alone.
        if (FilterVideoDisplayFragment.getInstance() != null) {
            search(false);
        }
    }

    @Override
    public void search(boolean pop) {
        filteredItems.clear();

        // an item is kept when, for every non-empty filter key, it matches at least one selected value
        for (MediaGroup group : data) {
            binMediaItem:
            for (MediaItem item : group) {
                // Example: with {team: [A, B], type: []}, type is skipped. An item whose team
                // values include B is kept, and an item with no team key is dropped.
                for (String key : filterData.keySet()) {
                    if (filterData.get(key).size() == 0) continue;
                    if (!item.filterItems.containsKey(key)) continue binMediaItem;
                    boolean contains = false;
                    for (String value : filterData.get(key)) {
                        if (item.filterItems.get(key).contains(value)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) continue binMediaItem;
                }

                filteredItems.add(item);
            }
        }
        Collections.sort(filteredItems, comparator);
        String filterDescr = "";
        StringBuilder descrSB = new StringBuilder();
        // Values of one key are joined with ", ", so team [A, B] gives "A, B". When the result is
        // empty, the fragment keeps its old text.
        for (String key : filterData.keySet()) {
            int i = 1;
            for (String value : filterData.get(key)) {
                descrSB.append(value);
                if (i < filterData.get(key).size())
                    descrSB.append(", ");
                i++;
            }
        }

        filterDescr = descrSB.toString();
        FilterVideoDisplayFragment.getInstance().setData(filteredItems.toArray(new MediaItem[filteredItems.size()]), filterDescr);


        // The only back stack entry pushed here is the filter fragment from the menu, so popping
        // returns to the list.
        if (pop) {
            getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    public void filterDataAdd(String key, String value) {
        // A repeated value is removed and added again, so it appears once, at the end of the list.
        if (!filterData.containsKey(key)) {
            filterData.put(key, new LinkedList<String>());
        } else if (filterData.get(key).contains(value)) {
            filterData.get(key).remove(value);
        }
        filterData.get(key).add(value);
    }

    @Override
    public boolean filterDataContains(String key, String value) {
        if (!filterData.containsKey(key))
            return false;
        if (filterData.get(key).contains(value))
            return true;
        return false;
    }

    @Override
    public void filterDataRemove(String key, String value) {
        if (filterData.containsKey(key)) {
            filterData.get(key).remove(value);
        }
    }

    @Override
    public ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> getPresets() {
        return presets;
    }

    @Override
    public void addPreset(String name) {

        // A preset with the same name is replaced rather than duplicated.
        Iterator<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presetIter = presets.iterator();
        while (presetIter.hasNext()) {
            if (presetIter.next().getKey().equals(name))
                presetIter.remove();
        }

        // The deep copy keeps later edits of filterData from changing the saved preset. Keys with
        // no selected values are then dropped from the copy.
        HashMap<String, LinkedList<String>> clone = DeepClone.deepClone(filterData);

        Iterator<Map.Entry<String, LinkedList<String>>> iter = clone.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, LinkedList<String>> entry = iter.next();
            if (entry.getValue().size() == 0)
                iter.remove();
        }

        presets.add(new VideoKeyValuePair<>(name, clone));
        updateJson();
    }

    @Override
    public void removePreset(int position) {
        // position is an index into presets; an index out of range makes ArrayList.remove throw.
        presets.remove(position);
        updateJson();
    }

    @Override
    public void filterClear() {
        // With every key gone, the next search keeps all items.
        filterData.clear();
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.filter_video_activity, menu);

        filterButton = menu.findItem(R.id.filter_button);
        presetButton = menu.findItem(R.id.preset_button);

        SpannableString s = new SpannableString(getResources().getString(R.string.filter_video_clear));
        // The preset button shows the clear label in the team secondary color.
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.alletec.storyteller.R.color.team_secondary)), 0, s.length(), 0);
        presetButton.setTitle(s);

        Drawable d = filterButton.getIcon();

        if (d != null) {
            d = DrawableCompat.wrap(d);
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same icon resource.
            d.mutate();
            DrawableCompat.setTint(d, ContextCompat.getColor(this, com.alletec.storyteller.R.color.primary_text));
        }


        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.filter_button) {
            // The filter fragment gets the filter definitions and the current selection, and its
            // changes come back through filterDataAdd, filterDataRemove and filterClear. The
            // transaction goes on the back stack, so search(true) or Back can pop it.
            videoFilterFragment = FilterVideoFilterFragment.getInstance(filters, filterData);
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                    .add(R.id.filter_video_fragment_container, videoFilterFragment)
                    .commit();
        } else if (item.getItemId() == R.id.preset_button) {
            // videoFilterFragment is set only by the filter button branch above.
            this.videoFilterFragment.clear();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.androidOnBackPressed();
    }

    /**
     * Each back stack change flips both buttons, so pushing the filter screen and popping it swap
     * which button is visible.
     */
    public void onBackStackChanged() {

        filterButton.setVisible(!filterButton.isVisible());
        presetButton.setVisible(!presetButton.isVisible());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the selection so the next onCreate restores it; write errors are only logged.
        FileOutputStream fos;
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
     * Runs after each preset add or remove. The result is reported to onSuccess or onFailure as
     * UPDATE_PROFILE_SEGMENT.
     */
    public void updateJson() {
        Gson gson = new Gson();
        String json = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();

        try {
            // A null or empty stored string starts from an empty object.
            JSONObject jobj = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
            // The stored object, with this bucket's list replaced, goes into the "filter_presets"
            // segment.
            jobj.remove(presetButcket);
            String filt_presets = "filter_presets";
            ArrayList<KeyValuePair> segments = new ArrayList<>();

            Map<String, ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>> map = new HashMap<>();
            map.put(presetButcket, presets);
            // The segment value holds every bucket's list as {bucket: presets}, the same shape
            // parseVideoJson reads with getJSONArray(bucket).
            String s = gson.toJson(map);
            // Going through Gson and a JSONObject turns the presets list into a JSONArray that
            // jobj can hold.
            jobj.put(presetButcket, new JSONObject(s).getJSONArray(presetButcket));
            segments.add(new KeyValuePair(filt_presets, jobj.toString()));
            BelravelAccountManager.updateProfileSegment("USER", segments, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object info) {
        switch (requestType) {
            case GET_PROFILE_SEGMENT:
                // If presets are still null after the fetch, the presets list stays empty.
                if (BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null)
                    parseVideoJson(presetButcket);
                break;
            case UPDATE_PROFILE_SEGMENT:
                DLog.v("JSON", "It worked!");
                break;
        }
    }

    @Override
    public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse ssoResponse) {

        // Failures are ignored, so presets stay as they were.
        switch (requestType) {
            case GET_PROFILE_SEGMENT:
                break;
            case UPDATE_PROFILE_SEGMENT:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Called by the display fragment when its list is pulled to refresh.
        refresh(false, false);
    }

    protected int getLoadingPath() {
        return R.string.LOADING_PATH_FILTER_VIDEO;
    }

    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tagged_media;
    }
}
