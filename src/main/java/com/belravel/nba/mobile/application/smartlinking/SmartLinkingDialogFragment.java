/*
 * Shows a dialog while the URL stored in its arguments is fetched on an IO thread, then reads one
 * response header from the result. On the main thread, a non-null header value is handed to
 * YCUrlResolver along with the host activity, and the dialog dismisses itself. The request starts
 * in onResume and its subscription is cancelled in onPause, so each return to the foreground
 * issues a fresh request. The subscriber's onError and onCompleted do nothing, so the dialog stays
 * open unless a header value arrives.
 */
package com.belravel.nba.mobile.application.smartlinking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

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
 * Dialog shown while a URL is requested; when the response carries a BelraVel URL header, that URL
 * is resolved against the host activity and the dialog closes.
 */
public class SmartLinkingDialogFragment extends DialogFragment {

    /**
     * Holds the in-flight request chain. It is set in onResume and unsubscribed in onPause so no
     * result is delivered to a paused fragment.
     */
    private Subscription mSubscription;
    /**
     * Argument key under which newInstance stores the URL, and from which the request builder
     * reads it back.
     */
    private static final String KEY_URL = "key_url";

    public SmartLinkingDialogFragment() {
        //required for fragment creation through reflection
    }

    /**
     * Puts the URL in the arguments Bundle rather than a field, so the value is still there when
     * the framework recreates the fragment with the empty constructor.
     */
    public static SmartLinkingDialogFragment newInstance(String url) {
        SmartLinkingDialogFragment instance = new SmartLinkingDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_smart_linking, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request is started on every resume. The previous one was already cancelled by
        // onPause.
        mSubscription = makeNetworkRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing is skipped if the chain already finished, or if onResume never ran.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Creates a client, performs a blocking GET, and maps the response to a single header value.
     * Creation and request run on the IO scheduler, and delivery happens on the main thread.
     */
    private Subscription makeNetworkRequest(){
        return Observable.fromCallable(new Callable<OkHttpClient>() {
            @Override
            public OkHttpClient call() throws Exception {
                return new OkHttpClient();
            }
        })
                .map(new Func1<OkHttpClient, Response>() {
                    @Override
                    public Response call(OkHttpClient okHttpClient) {
                        // Sends a fixed User-Agent value, and takes the target URL from the
                        // fragment arguments at the moment the request runs.
                        Request request = new Request.Builder().get().header("User-Agent", "mobile android").url(getArguments().getString(KEY_URL)).build();

                        try {
                            return okHttpClient.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .map(new Func1<Response, String>() {
                    @Override
                    public String call(Response response) {
                        // Yields null when the header is absent. The subscriber ignores null
                        // values, so the dialog then stays open.
                        return response.header("X-BelraVel-YCURL");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildYCUrlSubscriber());
    }

    private Subscriber<String> buildYCUrlSubscriber() {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String ycUrl) {
                // Only a present header triggers navigation. A missing header leaves the dialog
                // showing.
                if (ycUrl != null) {
                    YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                    dismiss();
                }
            }
        };
    }
}
