/*
 * Stores one location in a private preferences file; retrieve reads it back, isExpired checks its
 * age and clear wipes the file. The time key marks that an entry exists: persist always writes it,
 * and both readers test for it first.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Date;

/**
 * Keeps the last location the server confirmed (venue check) in preferences, with the time it was
 * stored, so a check within the expiry can reuse it.
 */
public class LocationCache {

    private static final String PREFS = "Yinz Location Cache";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String ACCURACY = "accuracy";
    private static final String TIME = "time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void persist(Context context, double lat, double lng, double accuracy, Date time) {
        // Latitude and longitude go in as raw long bits because preferences have no double type,
        // which keeps every bit; accuracy is narrowed to float. time must not be null.
        prefs(context).edit()
                .putLong(LAT, Double.doubleToLongBits(lat))
                .putLong(LNG, Double.doubleToLongBits(lng))
                .putFloat(ACCURACY, (float) accuracy)
                .putLong(TIME, time.getTime())
                .apply();
    }

    /**
     * The stored location, or null when none is stored.
     */
    public static Location retrieve(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains(TIME))
            return null;
        Location location = new Location("cache");
        location.setLatitude(Double.longBitsToDouble(p.getLong(LAT, 0)));
        location.setLongitude(Double.longBitsToDouble(p.getLong(LNG, 0)));
        location.setAccuracy(p.getFloat(ACCURACY, 0));
        location.setTime(p.getLong(TIME, 0));
        return location;
    }

    /**
     * True when nothing is stored or what is stored is older than maxAgeMillis.
     */
    public static boolean isExpired(Context context, long maxAgeMillis) {
        SharedPreferences p = prefs(context);
        if (!p.contains(TIME))
            return true;
        // Example: stored at 1,000 and checked at 61,000 with maxAgeMillis 60,000 gives 60,000 >
        // 60,000, which is false, so an entry exactly at the limit still counts as fresh.
        return System.currentTimeMillis() - p.getLong(TIME, 0) > maxAgeMillis;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
