/*
 * Looks up, on a background thread, whether the media id passed as the first execute argument has
 * a row in the viewed-media table, then shows or hides the given read overlay on the UI thread.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.util.config.Config;

public class IsItemReadTask extends AsyncTask<String, Void, Boolean>
{

    private View readOverlay;
    private final Context mContext;

    public IsItemReadTask(View readOverlay, Context mContext)
    {
        this.readOverlay = readOverlay;
        this.mContext = mContext;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        // Without a context there is no database to ask, so the item counts as unread and the
        // overlay is hidden.
        if(mContext == null) return false;

        ViewedMediaDbHelper viewedMediaDbHelper;
        SQLiteDatabase database;
        Cursor cursor;

        viewedMediaDbHelper = new ViewedMediaDbHelper(mContext);
        database = viewedMediaDbHelper.getWritableDatabase();

        // The id is bound as a query parameter rather than joined into the SQL text.
        cursor = database.rawQuery(
                "Select * from entry where mediaid = ?",
                new String[]{String.valueOf(params[0])});

        /**
         * Should only be count == 1, but we'll test for > 0 anyway.
         */
        if(cursor.getCount() > 0)
        {
            cursor.close();
            database.close();
            return true;
        }

        cursor.close();
        database.close();
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isInDatabase)
    {
        if(readOverlay != null)
        {
            // Even a recorded item keeps the overlay hidden in the AFL app and when the app id
            // equals "AHL_LV", ignoring case.
            if(isInDatabase && !Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV"))
            {
                readOverlay.setVisibility(View.VISIBLE);
            }
            else
            {
                readOverlay.setVisibility(View.GONE);
            }
        }
    }
}
