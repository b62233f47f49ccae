/*
 * Keeps one in-memory map of saved media items, keyed by item id, loaded once from the default
 * SharedPreferences as Gson JSON under a single key. getInstance lazily creates the only instance,
 * and its constructor parses the stored JSON. Storing or removing an item changes the map, writes
 * the whole map back as JSON with apply(), and then posts a ForceRefreshCardsListEvent on RxBus so
 * listeners can reload. The list and lookup methods read only the map, so they see each edit at
 * once, before the asynchronous write lands.
 */
package com.belravel.nba.mobile.media.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedMediaCache {
    private static final String TAG = "Saved Media Cache";
    private static SavedMediaCache mInstance;
    private static final String SAVED_MEDIA_ITEMS = "saved_for_later_media";
    private Map<String, MediaItem> inputMap;

    private SavedMediaCache(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mediaItemsString = sharedPreferences.getString(SAVED_MEDIA_ITEMS, null);
        inputMap = initSavedMediaItems(context);
    }

    /**
     * The instance is built under the class lock and checked again inside it, so concurrent first
     * calls create one cache; only the context of the first call is used to load it, and later
     * contexts are ignored here.
     */
    public static SavedMediaCache getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SavedMediaCache.class) {
                if (mInstance == null) {
                    mInstance = new SavedMediaCache(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * An absent key falls back to the default, which makes Gson return null, handled below;
     * malformed JSON is logged and also yields an empty map, which the next store or remove then
     * writes over the old value.
     */
    private HashMap<String, MediaItem> initSavedMediaItems(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String savedMediaItems = sharedPreferences.getString(SAVED_MEDIA_ITEMS, "");
        Gson gson = new Gson();
        HashMap<String, MediaItem> data;
        try {
            data = gson.fromJson(savedMediaItems, new TypeToken<HashMap<String, MediaItem>>() {
            }.getType());
            if (data == null) {
                data = new HashMap<>();
            }
        } catch (JsonSyntaxException e) {
            Log.e("SavedMediaCache", "Error retrieving saved media items!");
            e.printStackTrace();
            data = new HashMap<>();
        }
        return data;
    }

    /**
     * Returns a new list, so callers may change it without touching the cache; the order follows
     * HashMap iteration, not the order items were saved.
     */
    public List<MediaItem> getSavedMediaList() {
        return new ArrayList<>(inputMap.values());
    }

    /**
     * An item whose id is already present replaces the earlier entry, so ids stay unique; data
     * must be non-null because its id is read first.
     */
    public void storeSelectedMedia(MediaItem data, Context context) {
        inputMap.put(data.id, data);
        DLog.v(TAG, "Saved Media Item : " + data.id);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The whole map is reserialized on every change, and apply() commits it to disk
        // asynchronously.
        sharedPreferences.edit().putString(SAVED_MEDIA_ITEMS,  new Gson().toJson(inputMap)).apply();
        // Posted after the map is updated, so a listener that calls isMediaItemSaved during the
        // refresh already sees the new state.
        RxBus.getInstance().post(new ForceRefreshCardsListEvent());
    }

    /**
     * An id that is not present still causes a rewrite and a refresh event.
     */
    public void removeMediaItem(String id, Context context) {
        inputMap.remove(id);
        DLog.v(TAG, "Deleted Media Item : " + id);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(SAVED_MEDIA_ITEMS, new Gson().toJson(inputMap)).apply();
        RxBus.getInstance().post(new ForceRefreshCardsListEvent());
    }

    public boolean isMediaItemSaved(String id) {
        return inputMap.containsKey(id);
    }

}
