/*
 * Base activity that loads one page of data over HTTP and passes it to subclasses as type T.
 * loadData assembles the request lazily from overridable observables for base URL, path, id, query
 * parameters, geo flag and headers. It runs the request with a cached OkHttp client on the io
 * scheduler, converts the response with DataTypeAdapter using getClazz, and delivers the result to
 * onDataAvailable on the main thread. Loads start in onCreate, on each ForceRefreshDataEvent from
 * the named bus, and on a timer between onResume and onPause when shouldAutoRefresh returns true.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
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

public abstract class RxLoadingActivity<T> extends YinzMenuActivity {

    /**
     * Periodic auto-refresh timer; it is non-null only while running and is set back to null on
     * stop, so startBackgroundRefresh can create a fresh one on the next resume.
     */
    private Subscription mRefreshSubscription;
    /**
     * Bus registration for forced reloads; it lives from onCreate to onDestroy, unlike the timer,
     * which follows resume and pause.
     */
    private Subscription forceReloadSubscription;

    /**
     * Subclasses return true to reload every AUTOUPDATE_PERIOD milliseconds while resumed; this is
     * checked on each onResume.
     */
    public boolean shouldAutoRefresh() {
        return false;
    }

    private void startBackgroundRefresh(){
        // The guard stops a repeated onResume from starting a second timer while one is still
        // active.
        if (mRefreshSubscription == null || mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Starting background refresh at interval: " + AutoupdateManager.AUTOUPDATE_PERIOD);
            mRefreshSubscription =
                    Observable.interval(AutoupdateManager.AUTOUPDATE_PERIOD, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .onBackpressureBuffer(50)
                            .subscribe(new Action1<Long>() {
                                @Override public void call(Long aLong) {
                                    loadData();
                                }
                            }, new Action1<Throwable>() {
                                @Override public void call(Throwable throwable) {
                                    DLog.e("Error while refreshing background data", throwable);
                                }
                            });
        }
    }

    private void stopBackgroundRefresh(){
        if (mRefreshSubscription != null && !mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Stopping background refresh");
            mRefreshSubscription.unsubscribe();
            mRefreshSubscription = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spinner shown here is hidden by postHideSpinner whether the load completes or fails.
        showSpinner();

        loadData();

        // A ForceRefreshDataEvent posted to the MODE_UPDATE_BUS instance triggers a reload even
        // while the activity is paused, because this registration is only removed in onDestroy.
        forceReloadSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ForceRefreshDataEvent.class, new Action1<ForceRefreshDataEvent>() {
            @Override public void call(ForceRefreshDataEvent forceRefreshDataEvent) {
                loadData();
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (forceReloadSubscription != null && !forceReloadSubscription.isUnsubscribed()) {
            forceReloadSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it, so
        // a composite with no subscriptions is replaced to keep later loads alive.
        if(subscriptions == null || !subscriptions.hasSubscriptions()) {
            subscriptions = new CompositeSubscription();
        }
        if(shouldAutoRefresh()){
            startBackgroundRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer here means timed reloads never run while the activity is in the
        // background.
        stopBackgroundRefresh();
    }

    /**
     * Builds the whole chain on each call, so every reload re-reads the URL, parameters and
     * headers from the overridable observables. subscribeOn places the request and conversion on
     * the io scheduler, and observeOn delivers the results to the main thread.
     */
    protected void loadData() {
        subscriptions.add(getResponseObservable()
                .map(new Func1<Response, T>() {
                    @Override public T call(Response response) {
                        // A 2xx response is converted to T. Conversion exceptions are wrapped by
                        // Exceptions.propagate, so they end the stream in onError instead of
                        // escaping the map.
                        if (response.isSuccessful()) {
                            T data;
                            try {
                                data = DataTypeAdapter.responseToType(response, getClazz());
                            } catch (Exception e) {
                                throw Exceptions.propagate(e);
                            }
                            return data;
                        } else {
                            // For a non-2xx response, the spinner is hidden, an XML error body is
                            // shown as a popup if one is present, and the status code is reported
                            // to analytics. The stream then always fails with a "Server error"
                            // RuntimeException built from the code. For example, a 404 sets error
                            // code 404 on ycMessage.
                            postHideSpinner();

                            Connection ycMessage = new Connection();
                            ycMessage.setErrorCode(response.code());

                            try {
                                if (response.body() != null) {

                                    ErrorBody eb = ErrorBody.getFromXMLResponse(response);
                                    Popup.popup(RxLoadingActivity.this, eb.getErrorTitle(), eb.getErrorMessage());
                                }

                                AnalyticsManager.errorPageLoad(analyticsKeyPageLoad, String.valueOf(response.code()));
                                // This throw is itself caught by the catch below, which prints the
                                // stack trace and throws an equivalent exception, so every branch
                                // here ends in onError.
                                throw Exceptions.propagate(new RuntimeException("Server error: " + Connection.errorPopupMessage(ycMessage)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw Exceptions.propagate(new RuntimeException("Server error: " + Connection.errorPopupMessage(ycMessage)));
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<T>() {
                    // onNext delivers the single value before onCompleted, and both onCompleted
                    // and onError hide the spinner.
                    @Override public void onCompleted() {
                        postHideSpinner();
                    }

                    @Override public void onError(Throwable e) {
                        postHideSpinner();
                        e.printStackTrace();
                    }

                    @Override public void onNext(T data) {
                        // This runs on the main thread because of the observeOn above, so
                        // subclasses can update views directly.
                        onDataAvailable(data);
                    }
                }));
    }

    /**
     * Called once per successful load with the converted value: a Gson object, a String, a Node,
     * or a getClazz instance built from a Node.
     */
    protected abstract void onDataAvailable(T data);

    /**
     * Builds T through its public Node constructor, the same route DataTypeAdapter takes for types
     * that are neither JSON, String nor Node.
     */
    protected T nodeToType(Node node) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return getClazz().getConstructor(Node.class).newInstance(node);
    }

    /**
     * Unlike loadData, this chain never fails on a bad response: an unreadable body, or a non-2xx
     * response after the same popup and analytics steps, produces an empty Node.
     */
    private Observable<Node> getNodeObservable() {
        return getResponseObservable()
                .map(new Func1<Response, Node>() {
                    @Override public Node call(Response response) {
                        if (response.isSuccessful()) {
                            try {
                                return NodeFactory.nodeFromBytes(response.body().bytes());
                            } catch (IOException e) {
                                return new Node();
                            }
                        } else {
                            postHideSpinner();

                            Connection ycMessage = new Connection();
                            ycMessage.setErrorCode(response.code());

                            try {
                                if (response.body() != null) {

                                    ErrorBody eb = ErrorBody.getFromXMLResponse(response);
                                    Popup.popup(RxLoadingActivity.this, eb.getErrorTitle(), eb.getErrorMessage());
                                }

                                AnalyticsManager.errorPageLoad(analyticsKeyPageLoad, String.valueOf(response.code()));
                                return new Node();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return new Node();
                            }
                        }
                    }
                });
    }

    /**
     * Executes each Request synchronously on the subscribing thread using the shared cached
     * client. An IOException is printed and null is passed downstream as the response.
     */
    private Observable<Response> getResponseObservable() {
        return getRequestObservable()
                .map(new Func1<Request, Response>() {
                    @Override public Response call(Request request) {
                        Response response = null;
                        OkHttpClient okClient = OkConnectionFactory.getCachedClient();
                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            response = okClient.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }
                });
    }

    /**
     * Each source emits one value from fromCallable, so each zip produces exactly one Request. The
     * additional headers are written over the defaults, so for a key present in both, the
     * additional value wins.
     */
    protected Observable<Request> getRequestObservable() {
        return getFullUrlObservable()
                .zipWith(getDefaultHeadersObservable().zipWith(getAdditionalHeadersObservable(), new Func2<Map<String, String>, Map<String, String>, Map<String, String>>() {
                    @Override public Map<String, String> call(Map<String, String> defaultHeaders, Map<String, String> additionalHeaders) {
                        defaultHeaders.putAll(additionalHeaders);
                        return defaultHeaders;
                    }
                }), new Func2<String, Map<String, String>, Request>() {
                    @Override public Request call(String fullUrl, Map<String, String> headersMap) {
                        return new Request.Builder()
                                .url(fullUrl)
                                .headers(ConnectionFactory.validHeadersFrom(headersMap))
                                .build();
                    }
                });
    }

    /**
     * Joins base URL, path and id as plain strings with no separator added, then appends the
     * default, additional and optional geo query parameters in that order. Example: base "B/",
     * path "games/" and id "42" give "B/games/42" before any parameters are added.
     */
    protected Observable<String> getFullUrlObservable() {
        return getLoadingUrlObservable()
                .zipWith(getLoadingPathObservable(), new Func2<String, String, String>() {
                    @Override public String call(String baseUrl, String loadingPath) {
                        return baseUrl + loadingPath;
                    }
                })
                .zipWith(getLoadingIdObservable(), new Func2<String, String, String>() {
                    @Override public String call(String loadingUrlString, String loadingId) {
                        return loadingUrlString + loadingId;
                    }
                })
                .zipWith(getDefaultParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override public String call(String urlWithId, Map<String, String> defaultParameters) {
                        return ConnectionFactory.addQueryParameters(urlWithId, defaultParameters);
                    }
                })
                .zipWith(getAdditionalParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override public String call(String urlWithDefaultParams, Map<String, String> additionalParameters) {
                        return ConnectionFactory.addQueryParameters(urlWithDefaultParams, additionalParameters);
                    }
                })
                .zipWith(getShouldAddGeoParametersObservable(), new Func2<String, Boolean, String>() {
                    @Override public String call(String additionalUrl, Boolean shouldAddGeoParams) {
                        if (shouldAddGeoParams) {
                            return ConnectionFactory.addQueryParameters(additionalUrl, ConnectionFactory.getGeoParameters());
                        } else {
                            return additionalUrl;
                        }
                    }
                });
    }

    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                // fromCallable defers this lookup until subscription, so a change to
                // overrideLeague takes effect on the next loadData.
                return BaseConfig.getBaseUrl(overrideLeague);
            }
        });
    }

    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                // Subclasses override the path and id; with these empty defaults the URL is just
                // the base URL plus parameters.
                return "";
            }
        });
    }

    protected Observable<String> getLoadingIdObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                return "";
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override public Map<String, String> call() throws Exception {
                // Returns the shared DEFAULT_PARAMETERS map itself rather than a copy.
                return ConnectionFactory.DEFAULT_PARAMETERS;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override public Map<String, String> call() throws Exception {
                return new HashMap<>();
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override public Map<String, String> call() throws Exception {
                // Copied into a new map because getRequestObservable writes the additional headers
                // into it; without the copy, those writes would change DEFAULT_HEADERS for every
                // later request.
                Map<String, String> defaultHeaders = new HashMap<>();
                defaultHeaders.putAll(ConnectionFactory.DEFAULT_HEADERS);
                return defaultHeaders;
            }
        });
    }

    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                // Geo parameters are added only when a subclass overrides this to emit true.
                return false;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override public Map<String, String> call() throws Exception {
                return new HashMap<>();
            }
        });
    }

    /**
     * The runtime class for T, needed because the generic type is erased; it decides whether
     * DataTypeAdapter uses Gson, raw text, or a Node constructor.
     */
    protected abstract Class<T> getClazz();
}
