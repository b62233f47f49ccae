/*
 * Loads data of type T over HTTP with RxJava and hands it to subclasses. A URL is built from
 * overridable observables (base URL, path, id, default and additional query parameters, optional
 * geo parameters). It is zipped with merged headers into an OkHttp Request, executed on the io
 * scheduler, converted to T through DataTypeAdapter with getClazz(), and delivered to
 * onDataAvailable on the main thread. onCreate creates the CompositeSubscription that loadData
 * adds to, and onDestroy unsubscribes it. When shouldAutoUpdate returns true, a timer reloads
 * while the fragment is resumed and visible, and it skips ticks while RxBus reports a YouTube
 * player playing.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ErrorBody;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class RxLoadingFragment<T> extends YinzSupportFragment {

    /**
     * Holds every load started by loadData; unsubscribing it in onDestroy also drops any response
     * still in flight, so onDataAvailable is not called afterwards.
     */
    private CompositeSubscription subscriptions;

    /**
     * Set by the RxBus listener registered in onResume; only the timer tick checks disableRefresh,
     * so direct loadData calls still run while a video plays.
     */
    Subscription subYoutubePlayerStateChange;
    boolean disableRefresh = false;

    /**
     * Subclasses return true to get periodic reloads; both onResume and setUserVisibleHint consult
     * it before starting the timer.
     */
    public boolean shouldAutoUpdate() {
        return false;
    }

    /**
     * When a subclass returns false, nothing loads until something calls loadData explicitly.
     */
    public boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Null or unsubscribed means no timer is running; startBackgroundRefresh checks this so
     * repeated calls from onResume and setUserVisibleHint never stack two timers.
     */
    private Subscription mRefreshSubscription;

    private void startBackgroundRefresh() {
        if (mRefreshSubscription == null || mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Starting background refresh at interval: " + AutoupdateManager.AUTOUPDATE_PERIOD);
            // interval emits its first tick only after one full period, so with a period of 60000
            // ms the first reload comes a minute after the timer starts, not immediately; up to 20
            // pending ticks are buffered if the main thread falls behind.
            mRefreshSubscription = Observable.interval(AutoupdateManager.AUTOUPDATE_PERIOD, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onBackpressureBuffer(20L)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long o) {
                            // Ticks that arrive while disableRefresh is true are dropped, not
                            // deferred until playback stops.
                            if (!disableRefresh)
                                loadData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DLog.e("Error while refreshing background data", throwable);
                        }
                    });
        }
    }

    private void stopBackgroundRefresh() {
        if (mRefreshSubscription != null && !mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Stopping background refresh");
            mRefreshSubscription.unsubscribe();
            // Clearing the reference lets the next startBackgroundRefresh create a fresh timer.
            mRefreshSubscription = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before loadData, which adds its subscription to this composite.
        subscriptions = new CompositeSubscription();

        if (shouldLoadOnCreate())
            loadData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();

        // Both checks are needed because the fragment can be resumed while not visible;
        // setUserVisibleHint handles visibility arriving after resume.
        if (shouldAutoUpdate() && getUserVisibleHint())
            startBackgroundRefresh();

        // pause auto refresh while a YouTube player is playing
        subYoutubePlayerStateChange = RxBus.getInstance().register(String.class, new Action1<String>() {
            @Override
            public void call(String data) {
                // Only these exact strings change the flag; any other String posted on the bus
                // leaves it as it was.
                if (data.equals("Youtube player playing")) {
                    disableRefresh = true;
                }
                else if (data.equals("Youtube player paused") || data.equals("Youtube player stopped")){
                    disableRefresh = false;
                }
            }
        });

    }

    @Override
    public void onPause() {
        stopBackgroundRefresh();

        super.onPause();
        // The listener is registered on every onResume and released here, so at most one is active
        // per resumed period.
        if (subYoutubePlayerStateChange != null && !subYoutubePlayerStateChange.isUnsubscribed())
            subYoutubePlayerStateChange.unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // If any of the three conditions is false, the timer stops, so hiding the fragment or
        // pausing it halts reloading.
        if (shouldAutoUpdate() && isVisibleToUser && isResumed()) {
            startBackgroundRefresh();
        } else {
            stopBackgroundRefresh();
        }
    }

    @Override
    public void onDestroy() {

        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();

        super.onDestroy();
    }

    public void loadData() {

        // The spinner is hidden in onNext or onError; each call adds a new subscription, so
        // overlapping calls both deliver results in completion order.
        showSpinner();

        subscriptions.add(
                getResponseObservable()
                        .map(new Func1<Response, T>() {
                            @Override
                            public T call(Response response) {
                                try {
                                    return DataTypeAdapter.responseToType(response, getClazz());
                                } catch (Exception e) {
                                    // Wrapping checked exceptions lets conversion failures reach
                                    // onError, which hides the spinner.
                                    throw Exceptions.propagate(e);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<T>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                hideSpinner();
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onNext(T t) {
                                hideSpinner();
                                onDataAvailable(t);
                            }
                        }));
    }

    /**
     * Requires T to have a public constructor taking a Node; otherwise getConstructor throws
     * NoSuchMethodException.
     */
    protected T nodeToType(Node node) throws IllegalAccessException, java.lang.InstantiationException, NoSuchMethodException, InvocationTargetException {
        return getClazz().getConstructor(Node.class).newInstance(node);
    }

    /**
     * Receives each converted result on the main thread, after the spinner has been hidden.
     */
    protected abstract void onDataAvailable(T data);

    private Observable<Node> getNodeObservable() {
        return
                getResponseObservable()
                        .map(new Func1<Response, Node>() {
                            @Override
                            public Node call(Response response) {

                                // A successful body is parsed into a Node, and a read failure
                                // yields an empty Node; a non-success response records its status
                                // code, shows the error title and message in a popup when a body
                                // exists, and also yields an empty Node.
                                if (response.isSuccessful()) {
                                    try {
                                        return NodeFactory.nodeFromBytes(response.body().bytes());
                                    } catch (IOException e) {
                                        return new Node();
                                    }
                                } else {
                                    new Connection().setErrorCode(response.code());

                                    if (response.body() != null) {
                                        ErrorBody error =
                                                ErrorBody.getFromXMLResponse(response);

                                        Popup.popup(getActivity(), error.getErrorTitle(), error.getErrorMessage());
                                    }

                                    return new Node();
                                }
                            }
                        });
    }

    private Observable<Response> getResponseObservable() {
        return getRequestObservable()
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {

                        // One cached client is reused for every request.
                        OkHttpClient client = OkConnectionFactory.getCachedClient();

                        Response response = null;
                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            // execute blocks until the response arrives, which is why loadData
                            // subscribes on the io scheduler.
                            response = client.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                });
    }

    protected Observable<Request> getRequestObservable() {

        return

                getFullUrlObservable()

                        .zipWith(
                                getDefaultHeadersObservable()
                                        .zipWith(getAdditionalHeadersObservable(), new Func2<Map<String, String>, Map<String, String>, Map<String, String>>() {
                                            @Override
                                            public Map<String, String> call(Map<String, String> headers, Map<String, String> headers2) {
                                                HashMap<String, String> newHeaders = new HashMap<>();
                                                // Additional headers are put last, so they override
                                                // defaults with the same key; default Accept "a"
                                                // plus additional Accept "b" gives "b".
                                                newHeaders.putAll(headers);
                                                newHeaders.putAll(headers2);
                                                return newHeaders;
                                            }
                                        }),

                                new Func2<String, Map<String, String>, Request>() {
                                    @Override
                                    public Request call(String url, Map<String, String> headers) {
                                        // The merged map is passed through validHeadersFrom before
                                        // building the request.
                                        return new Request.Builder().url(url).headers(ConnectionFactory.validHeadersFrom(headers)).build();
                                    }
                                }
                        );
    }

    protected Observable<String> getFullUrlObservable() {

        // Each source emits one item, so every zip fires once. Parts are joined by plain
        // concatenation with no separator: base "B/", path "games/" and id "12" give "B/games/12".
        // Default parameters, additional parameters and, if enabled, geo parameters are then
        // appended in that order.
        return getLoadingUrlObservable()

                .zipWith(getLoadingPathObservable(), new Func2<String, String, String>() {
                    @Override
                    public String call(String baseUrl, String path) {
                        return baseUrl + path;
                    }
                })

                .zipWith(getLoadingIdObservable(), new Func2<String, String, String>() {
                    @Override
                    public String call(String pathUrl, String idString) {
                        return pathUrl + idString;
                    }
                })

                .zipWith(getDefaultParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String idUrl, Map<String, String> queryParameters) {
                        return ConnectionFactory.addQueryParameters(idUrl, queryParameters);
                    }
                })

                .zipWith(getAdditionalParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String queryUrl, Map<String, String> queryParameters) {
                        return ConnectionFactory.addQueryParameters(queryUrl, queryParameters);
                    }
                })

                .zipWith(getShouldAddGeoParametersObservable(), new Func2<String, Boolean, String>() {
                    @Override
                    public String call(String queryUrl, Boolean shouldAddGeoParameters) {
                        return shouldAddGeoParameters ? ConnectionFactory.addQueryParameters(queryUrl, ConnectionFactory.getGeoParameters()) : queryUrl;
                    }
                });
    }

    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Runs at subscription time, on the io thread, so the league value is read when
                // the load starts rather than when the observable was built.
                return BaseConfig.getBaseUrl(resolveLeagueParam());
            }
        });
    }


    private String resolveLeagueParam(){

        // Precedence: the leagueParam field first, then the host YinzActivity's override string,
        // otherwise null.
        if (leagueParam != null)
            return leagueParam;

        if (getActivity() != null && getActivity() instanceof YinzActivity)
            return ((YinzActivity)getActivity()).getOverrideLeagueString();

        return null;
    }

    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The empty default adds nothing to the URL; subclasses override it to supply a
                // path.
                return "";
            }
        });
    }

    protected Observable<String> getLoadingIdObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return "";
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // Returns the shared DEFAULT_PARAMETERS map itself rather than a copy.
                return ConnectionFactory.DEFAULT_PARAMETERS;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return new HashMap<>();
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The defaults are copied into a new map, so changes to the returned map leave
                // DEFAULT_HEADERS untouched.
                HashMap<String, String> headers = new HashMap<>();
                headers.putAll(ConnectionFactory.DEFAULT_HEADERS);
                return headers;
            }
        });
    }

    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // With false, the geo step in getFullUrlObservable returns the URL unchanged.
                return false;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return new HashMap<>();
            }
        });
    }

    /**
     * Used by loadData's conversion and by nodeToType to build T.
     */
    protected abstract Class<T> getClazz();

    public RxLoadingFragment() {
    }

    public void showSpinner() {
        // The cast throws when the host is not a YinzMenuActivity or the fragment is detached;
        // both cases are caught and logged, so the call then does nothing.
        try {
            ((YinzMenuActivity) getActivity()).showSpinner();
        } catch (Exception e) {
            DLog.v("This Fragment is not hosted in the YinzMenuActivity class.");
        }
    }

    public void hideSpinner() {
        try {
            ((YinzMenuActivity) getActivity()).hideSpinner();
        } catch (Exception e) {
            DLog.v("This Fragment is not hosted in the YinzMenuActivity class.");
        }
    }


}
