/*
 * One Gson with default settings, made when the class loads and shared, since Gson instances are
 * thread-safe.
 */
package com.dranotix.voltron;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the units parse answers with.
 */
public final class GsonProvider {
    private static final Gson GSON = new GsonBuilder().create();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
