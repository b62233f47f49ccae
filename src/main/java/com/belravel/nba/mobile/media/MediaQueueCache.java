package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide queue of media items keyed by id, mirrored to default shared preferences as JSON.
 */
public class MediaQueueCache {

    private static final String TAG = "Saved Media Cache";
    private static final String QUEUED_MEDIA_ITEMS = "queued_media_items";
    private static MediaQueueCache mInstance;
    private Map<String, MediaItem> inputMap;

    /**
     * Constructs the cache and initiates the saved media from shared preferences
     *
     * @param context current application context
     */
    private MediaQueueCache(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String saved_items = sharedPreferences.getString(QUEUED_MEDIA_ITEMS, null);
        // The string read above is not used; the map is loaded by initQueuedMediaItems instead.
        inputMap = initQueuedMediaItems(context);
    }

    /**
     * Returns a singleton instance of the Media Queue Cache
     *
     * @param context current application context
     * @return singleton instance
     */
    public static MediaQueueCache getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MediaQueueCache.class) {
                if (mInstance == null) {
                    mInstance = new MediaQueueCache(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the queued media items saved in shared preferences.
     *
     * @param context current application context
     * @return map of media id to queued media item, empty if none or unreadable
     */
    private HashMap<String, MediaItem> initQueuedMediaItems(Context context) {
        HashMap<String, MediaItem> hashMap;
        // A missing value gives an empty string, which Gson turns into null, so it is replaced
        // with an empty map below.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(QUEUED_MEDIA_ITEMS, "");
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<HashMap<String, MediaItem>>() {
            }.getType();
            hashMap = gson.fromJson(value, type);
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
        } catch (JsonSyntaxException e) {
            Log.e("MediaQueueCache", "Error retrieving saved media items!");
            e.printStackTrace();
            hashMap = new HashMap<>();
        }
        return hashMap;
    }


    /**
     * Returns the queued media items as a list.
     *
     * @return list of media items in the queue
     */
    public List<MediaItem> getMediaQueueList() {
        // A copy in HashMap order, not in the order items were queued.
        return new ArrayList<>(inputMap.values());
    }

    /**
     * Adds item to the media queue
     *
     * @param item item object
     * @param context current application context
     */


    public void storeMediaQueue(MediaItem item, Context context) {

        // Flags are set on the caller's object before it is stored, so the caller sees the change
        // too.
        item.isMediaQueued = true;
        item.isPlayingNext = false;

        // Queuing an id that is already present replaces the earlier item.
        inputMap.put(item.id, item);
        DLog.v(TAG, "Queued Media Item : " + item.id);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole map is rewritten on every change; apply saves asynchronously.
        editor.putString(QUEUED_MEDIA_ITEMS, gson.toJson(inputMap));
        editor.apply();
    }

    /**
     * Removes item from media queue
     *
     * @param mediaId mediaId for the item removed
     * @param context current application context
     */
    public void removeMediaItem(String mediaId, Context context){

        // Removing an absent id still rewrites the saved map.
        inputMap.remove(mediaId);
        DLog.v(TAG, "Deleted Media Item : " + mediaId);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString(QUEUED_MEDIA_ITEMS, gson.toJson(inputMap));
        editor.apply();
    }

    /**
     * Saves an empty JSON map rather than deleting the key.
     */
    public void clearMediaQueue(Context context) {
        inputMap.clear();
        DLog.v(TAG, "Clear media queue cache ");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString(QUEUED_MEDIA_ITEMS, gson.toJson(inputMap));
        editor.apply();
    }

    /**
     * Checks if an item is in the media queue based on the mediaId
     *
     * @param id mediaId of the item
     * @return true if the media is already queued
     */
    public boolean isMediaItemQueued(String id) {
       return inputMap.containsKey(id);
    }
}
