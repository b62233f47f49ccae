/*
 * Turns resource names into ids with Resources.getIdentifier under the app's package. Each wrapper
 * fixes the resource type, and every result is cached in a process-wide map keyed by type and
 * name. retrieveBitmapResource builds on the drawable lookup to decode the image.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Looks up resource ids by name (names come from server XML and config), remembering each answer.
 * A name that is not a resource gives 0.
 */
public class ResourceCache {
    /**
     * Shared by all callers and never cleared. Misses are stored as 0 too, so a missing name costs
     * only one getIdentifier call.
     */
    private static final HashMap<String, Integer> cache = new HashMap<>();

    private static int retrieveResourceId(Context context, String name, String type) {
        // A null context or a null or empty name returns 0 without touching the cache.
        if (context == null || name == null || name.length() == 0)
            return 0;
        // The type is part of the key because one name can exist under several types, e.g.
        // drawable/logo and string/logo.
        String key = type + "/" + name;
        // getIdentifier also runs inside the lock, so each key is resolved only once even with
        // concurrent callers.
        synchronized (cache) {
            Integer id = cache.get(key);
            if (id == null) {
                id = context.getResources().getIdentifier(name, type, context.getPackageName());
                cache.put(key, id);
            }
            return id;
        }
    }

    public static int retrieveDrawableResourceId(Context context, String name) {
        return retrieveResourceId(context, name, "drawable");
    }

    public static int retrieveStringResourceId(Context context, String name) {
        return retrieveResourceId(context, name, "string");
    }

    public static int retrieveRawResourceId(Context context, String name) {
        return retrieveResourceId(context, name, "raw");
    }

    public static int retrieveLayoutResourceId(Context context, String name) {
        return retrieveResourceId(context, name, "layout");
    }

    public static int retrieveAnimationResourceId(Context context, String name) {
        return retrieveResourceId(context, name, "anim");
    }

    /**
     * The drawable of that name as a bitmap; null when there is none.
     */
    public static Bitmap retrieveBitmapResource(Context context, String name) {
        int id = retrieveDrawableResourceId(context, name);
        if (id == 0)
            return null;
        // The bitmap is decoded anew on every call; only the id is cached.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
