/*
 * Runs one OkHttp request off the main thread and reports the outcome back on the Android main
 * thread through a Callback. execute builds an Rx chain that takes the shared client from
 * OkConnectionFactory, performs the blocking call on the io scheduler, and passes either the
 * Response to onResponse or the failure to onFailure. The Subscription it stores is what cancel
 * acts on, so cancel only has an effect after execute has run.
 */
package com.belravel.common.android.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Utility class to perform network calls using OkHttp and Rx.
 */
public class RxAsyncNetworkTask {

    private static final String TAG = RxAsyncNetworkTask.class.getSimpleName();
    /**
     * Set once at construction; each call to execute sends this same request.
     */
    private Request mRequest;
    /**
     * Assigned by execute and replaced if execute runs again, so cancel only reaches the most
     * recent chain.
     */
    private Subscription mSubscription;

    public RxAsyncNetworkTask(Request request) {
        mRequest = request;
    }

    /**
     * Returns this so a caller can construct, execute and keep the task for a later cancel in one
     * expression; both callback methods run on the main thread.
     */
    public RxAsyncNetworkTask execute(Callback callback) {
        mSubscription = Observable
                .fromCallable(new Callable<OkHttpClient>() {
                    @Override
                    public OkHttpClient call() throws Exception {
                        return OkConnectionFactory.getCachedClient();
                    }
                })
                .map(new Func1<OkHttpClient, Response>() {
                    @Override
                    public Response call(OkHttpClient optionalOkHttpClient) {
                        try {
                            Log.d(TAG, "Request URL: " + mRequest.url());
                            // An IOException is rethrown here as an unchecked exception. The
                            // failure then reaches onError and is wrapped in a new IOException.
                            return optionalOkHttpClient.newCall(mRequest).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() { // No op
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(new IOException(e));
                    }

                    @Override
                    public void onNext(Response response) {
                        // The Response is handed over as is, so reading and closing its body is
                        // left to the callback.
                        callback.onResponse(response);
                    }
                });

        return this;
    }

    public void cancel() {
        // The null check makes cancel harmless before execute, and the isUnsubscribed check skips
        // a chain that has already ended or been cancelled.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public interface Callback {
        void onResponse(Response response);

        void onFailure(IOException ioe);
    }
}
