/*
 * A content provider that exists only so the sync adapter has an authority to sync for. It stores
 * nothing: queries return null, inserts return null and deletes and updates report zero rows.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The authority {@code <package>.provider} the calendar sync adapter syncs for. The adapter writes
 * into the device calendar, not into this provider, so it holds no data.
 */
public class CalendarSyncProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is nothing to open.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Callers get no cursor, so they must accept null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Zero rows, as nothing is stored.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
