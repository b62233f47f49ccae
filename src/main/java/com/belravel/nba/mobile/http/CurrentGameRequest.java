/*
 * Fetches the current game's box score as a lazy RxJava Observable, so the request is built and
 * sent only when a subscriber subscribes, on whatever scheduler that subscription uses. The URL
 * joins the configured base URL, a path string resource and the shared default query parameters. A
 * successful response body is turned into a node tree and wrapped in BoxScoreData.
 */
package com.belravel.nba.mobile.http;

import android.content.Context;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;

public class CurrentGameRequest {
    /**
     * Used to resolve the path resource, so it must be set before call() is subscribed.
     */
    Context context;

    public CurrentGameRequest(Context c) {
        context = c;
    }

    public Observable<BoxScoreData> call() {
        return Observable.<BoxScoreData> fromCallable(new Callable<BoxScoreData>() {
            @Override
            public BoxScoreData call() throws Exception {
                // The base URL is read here, at subscription time, so a Config change made before
                // subscribing is picked up.
                String urlString = ConnectionFactory.addQueryParameters(Config.getBaseUrl() + context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE), ConnectionFactory.DEFAULT_PARAMETERS);
                Request request = new Request.Builder().url(urlString).build();
                Response response = null;
                BoxScoreData result = null;
                try {
                    DLog.v("RxLoad", "Requesting: " + request.url().toString());
                    response = OkConnectionFactory.getCachedClient().newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A thrown IOException leaves response null, and a non-2xx status skips parsing;
                // in both cases, and when reading the body throws, the callable returns null
                // rather than an error.
                if (response != null && response.isSuccessful()) {
                    try {
                        result = new BoxScoreData(NodeFactory.nodeFromBytes(response.body().bytes()));
                    } catch (IOException ignored) {
                    }
                }
                return result;
            }
        });
    }
}
