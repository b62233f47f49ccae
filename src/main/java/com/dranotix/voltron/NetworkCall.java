/*
 * Wraps one NetworkExecutor. Either execution path returns the executor's ResponseHolder, and
 * cancel passes straight to it.
 */
package com.dranotix.voltron;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request ready to run: execute() runs it on the calling thread, enqueue() on a background thread
 * with the answer handed to the main thread.
 */
public class NetworkCall<D> {

    /**
     * One cached pool shared by every call: idle threads are reused, and new ones are made when
     * all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final NetworkExecutor<?, D> executor;

    public interface Callback<D> {
        void onResponse(ResponseHolder<D> responseHolder);
    }

    public NetworkCall(NetworkExecutor<?, D> executor) {
        this.executor = executor;
    }

    /**
     * Blocks until the request and mapping finish, so this must not run on the main thread.
     */
    public ResponseHolder<D> execute() {
        return executor.onExecute();
    }

    public void enqueue(final Callback<D> callback) {
        // Bound to the main looper, so the callback always runs on the main thread, whatever
        // thread called enqueue.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final ResponseHolder<D> holder = executor.onExecute();
            handler.post(() -> callback.onResponse(holder));
        });
    }

    public void cancel() {
        executor.cancel();
    }
}
