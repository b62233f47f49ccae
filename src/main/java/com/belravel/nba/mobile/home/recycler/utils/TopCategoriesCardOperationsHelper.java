/*
 * Stores and compares the categories chosen for a card. The choice is saved as JSON in a private
 * preferences file under a key built from the card's internal name, so setInternalName must come
 * before reading or caching; with the default empty name, every unnamed card shares one key. The
 * other methods are list helpers (first n categories, map by id, order-free comparison) plus an
 * in-memory flag for whether the default choice was reported, which is never saved and starts
 * false for each helper.
 */
package com.belravel.nba.mobile.home.recycler.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * The user's choice of top categories for a top-category card: kept in the app's preferences per
 * card (its internal name), with the first categories of the served list as the default.
 */
public class TopCategoriesCardOperationsHelper {

    private static final String PREFS_NAME = "top categories card selections";
    private static final String KEY_PREFIX = "selected categories ";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private String internalName = "";
    private boolean defaultCategoriesReported;

    public TopCategoriesCardOperationsHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    /** The cached choice of this card, empty when the user has made none. */
    public ArrayList<TopCategoriesCardItem> getCachedUserSelectedCategories() {
        String json = preferences.getString(KEY_PREFIX + internalName, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson reads the JSON array back through a TypeToken so the items come out as
        // TopCategoriesCardItem. Stored JSON "null" yields null, which becomes an empty list,
        // while malformed JSON makes Gson throw.
        ArrayList<TopCategoriesCardItem> items =
                gson.fromJson(json, new TypeToken<ArrayList<TopCategoriesCardItem>>() {}.getType());
        return items != null ? items : new ArrayList<TopCategoriesCardItem>();
    }

    public void cacheUserSelectedCategories(List<TopCategoriesCardItem> categories) {
        // apply writes in the background; an empty list is stored as [] and reads back empty, the
        // same as no choice.
        preferences.edit().putString(KEY_PREFIX + internalName, gson.toJson(categories)).apply();
    }

    /** The first n categories of the served list (all of them when it is shorter). */
    public ArrayList<TopCategoriesCardItem> getDefaultNCategories(List<TopCategoriesCardItem> categories, int n) {
        // For n = 3, five categories give the first three and two categories give both; the copy
        // detaches the result from the caller's list, and a negative n makes subList throw.
        return new ArrayList<>(categories.subList(0, Math.min(n, categories.size())));
    }

    public HashMap<String, TopCategoriesCardItem> constructMapFromList(List<TopCategoriesCardItem> categories) {
        HashMap<String, TopCategoriesCardItem> map = new HashMap<>();
        for (TopCategoriesCardItem item : categories) {
            // When an id repeats, the last item with that id is kept.
            map.put(item.getId(), item);
        }
        return map;
    }

    /** Whether both lists hold the same categories, whatever their order (sorted by the comparator). */
    public boolean areEqual(List<TopCategoriesCardItem> first, List<TopCategoriesCardItem> second,
                            final Function2<? super TopCategoriesCardItem, ? super TopCategoriesCardItem, Integer> comparator) {
        if (first.size() != second.size()) {
            return false;
        }
        List<TopCategoriesCardItem> a = new ArrayList<>(first);
        List<TopCategoriesCardItem> b = new ArrayList<>(second);
        // Sorting copies leaves the callers' lists in their own order. After sorting, only ids are
        // compared position by position, so [A, B] and [B, A] are equal when the comparator orders
        // by id.
        Collections.sort(a, (o1, o2) -> comparator.invoke(o1, o2));
        Collections.sort(b, (o1, o2) -> comparator.invoke(o1, o2));
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).getId().equals(b.get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    public boolean defaultCategoriesReported() {
        return defaultCategoriesReported;
    }

    public void setDefaultCategoriesReported(boolean reported) {
        this.defaultCategoriesReported = reported;
    }
}
