/*
 * Persists the message centre's messages as a single Gson JSON array in a private preferences
 * file, and keeps a separate timestamp in the app's default preferences. Every write path reads
 * the whole list, changes it, sorts it with Message.compareTo (newest first) and writes it back.
 * addMessage also posts a MessageCacheChangedEvent on the RxBus after storing.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.belravel.common.android.util.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MessageCache {

    private static final String PREF_FILE = "message_prefs";
    private static final String KEY_TIMESTAMP = "key_timestamp";
    private static final String KEY_LIST_MESSAGES = "key_list_messages";

    static void sortAndStoreMessageList(Context context, List<Message> messages) {
        // Sorting on every store keeps the saved array in display order, newest receive or
        // delivery time first.
        Collections.sort(messages);
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LIST_MESSAGES, new Gson().toJson(messages))
                .apply();
    }

    public static List<Message> retrieveMessageList(Context context) {
        List<Message> messages;

        String json = context
                .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getString(KEY_LIST_MESSAGES, null);

        // The string "null" is what Gson writes for a null list; both this and a missing key yield
        // an empty, mutable list.
        if (json == null || json.equals("null")) {
            messages = new ArrayList<>();
        } else {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers such as
            // addMessage can add to.
            messages = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Message[].class)));
        }
        return messages;
    }

    /**
     * Putting null removes the key, so the next retrieveMessageList returns an empty list.
     */
    static void clearMessageList(Context context) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LIST_MESSAGES, null)
                .apply();
    }

    public static void addMessage(Context context, Message message) {
        List<Message> messages = MessageCache.retrieveMessageList(context);
        messages.add(message);
        MessageCache.sortAndStoreMessageList(context, messages);
        RxBus.getInstance().post(new MessageCacheChangedEvent());
    }

    /**
     * Stored in the default preferences file, not message_prefs, so clearMessageList leaves it in
     * place.
     */
    static void storeTimestamp(Context context, long timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(KEY_TIMESTAMP, timestamp)
                .apply();
    }

    /**
     * Returns 0 when no timestamp has been stored.
     */
    public static long retrieveTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(KEY_TIMESTAMP, 0);
    }

    static void markAsRead(Context context, Message message) {
        message.setSeen(true);
        List<Message> messages = MessageCache.retrieveMessageList(context);
        // Matching uses Message.equals, so every stored entry with the same receive time and the
        // same Rover notification is marked; the caller's instance is marked even if none match.
        for (Message msg : messages) {
            if (msg.equals(message)) {
                msg.setSeen(true);
            }
        }
        MessageCache.sortAndStoreMessageList(context, messages);
    }
}
