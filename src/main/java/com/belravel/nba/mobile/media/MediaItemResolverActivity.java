/*
 * Looks up one media item by the id in the launching intent and passes it to MediaActivity for
 * playback. The activity closes itself when there is no id or no item. onCreate builds the item
 * URL from the configured base and starts a background fetch. onPostExecute either finishes the
 * activity or starts playback. Once the fetch is done, the finishedTask flag makes onResume finish
 * the activity, for example when the user comes back from playback.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.config.Config;

import java.net.HttpURLConnection;

public class MediaItemResolverActivity extends Activity {

    public static final String EXTRA_MEDIA_ID = "Media Item Resolver Media Id";

    private String id;
    /**
     * Static, so it is shared by every instance. onCreate resets it to false before each new
     * fetch.
     */
    private static boolean finishedTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishedTask = false;

        Intent intent = getIntent();

        if(intent.hasExtra(EXTRA_MEDIA_ID))
        {
            id = intent.getStringExtra(EXTRA_MEDIA_ID);
            // For id "123" the URL is the configured base followed by "/Media/Item/123".
            String baseMediaUrl = Config.getBaseUrl() + "/Media/Item/" + id;
            new GetMediaItemTask().execute(baseMediaUrl);
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After playback has been launched, coming back to this screen closes it instead of
        // showing an empty activity.
        if(finishedTask) finish();
    }

    /** ASYNC TASK - GETS ITEM XML */
    class GetMediaItemTask extends AsyncTask<String, Integer, MediaItem> {
        protected MediaItem doInBackground(String... urls) {

            MediaItem item = null;

            DLog.v("MEDIA_ITEM", "in doInBackground with url " + urls[0]);
            Connection connection = ConnectionFactory.getConnection(urls[0],
                    ConnectionFactory.RequestMethod.GET,
                    null,
                    null,
                    null,
                    true,
                    true,
                    false);

            int response = connection.code;
            // A body is parsed only when the response is HTTP 200 with data. Any other outcome
            // returns null, which onPostExecute turns into finish().
            if(response == HttpURLConnection.HTTP_OK && connection.data != null)
            {
                 MediaData data = new MediaData(NodeFactory.nodeFromBytes(connection.data));
                 // Takes the first entry of the first group in the parsed media data.
                 item = data.get(0).get(0);

            }

            return item;
        }

        protected void onPostExecute(MediaItem result) {

            if(result == null)
            {
                finishedTask = true;
                finish();
            }
            else
            {
                // The flag is set before playback starts, and the activity is not finished here.
                // It closes in onResume when the user returns.
                finishedTask = true;
                MediaActivity.playMediaItem(MediaItemResolverActivity.this, result, null);
            }
        }
    }


}
