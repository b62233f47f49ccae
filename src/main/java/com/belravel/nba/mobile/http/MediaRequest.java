/*
 * Loads one Media item from a path relative to the configured base URL, wrapped in a lazy RxJava
 * Observable so the blocking connection runs only on subscription. A bad status or a missing body
 * becomes a NetworkException, delivered as onError; otherwise the bytes become a node tree handed
 * to the Media constructor.
 */
package com.belravel.nba.mobile.http;

import android.util.Log;

import com.belravel.common.android.model.Media;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.NetworkException;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.concurrent.Callable;

import rx.Observable;

public class MediaRequest {

    public static final String TAG = "MediaRequest";

    private final String mRelativeUrl;

    public MediaRequest(String relativeUrl) {
        mRelativeUrl = relativeUrl;
    }

    public Observable<Media> call() {
        return Observable.<Media> fromCallable(new Callable<Media>() {
            @Override
            public Media call() throws Exception {
                Log.d(TAG, "Calling " + Config.getBaseUrl() + mRelativeUrl);
                Connection connection = ConnectionFactory.getConnection(Config.getBaseUrl() + mRelativeUrl,
                        ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                // Accepts 2xx and 3xx codes only: a 404, or a 200 with null data, both throw,
                // passing along the connection's code and exception.
                if (connection.code < 200 || connection.code >= 400 || connection.data == null) {
                    throw new NetworkException(connection.code, connection.exception);
                } else {
                    Node node = NodeFactory.nodeFromBytes(connection.data);
                    Log.d(TAG, node.toNetworkString());
                    return new Media(node);
                }
            }
        });
    }
}
