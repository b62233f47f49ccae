package com.dranotix.presencesdk.datastore.room;

import android.content.Context;

import com.dranotix.presencesdk.datastore.MemberDataStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A factory class redirects calls to data store operations.
 *
 */
public final class PresenceDataStoreFactory {

    private static final String TAG = PresenceDataStoreFactory.class.getSimpleName();
    /**
     * Created lazily and never shut down; it is shared by every data store instance.
     */
    static ExecutorService mExecutorService;

    /**
     * Creates instance of {@link MemberDataStore} type, or returns {@code null}
     * if input {@link Context} context is {@code null}.
     *
     * @param context context to access application resources.
     * @return instance of MemberDataStore.
     */
    public static MemberDataStore newInstance(Context context) {
        // A null context gives a null store, which callers must check for.
        if (context == null) {
            return null;
        }

        return new MemberDataStoreImpl(context.getApplicationContext());
    }

    /**
     * Submits the provided task to a shared thread pool.
     * The pool is created on first use.
     *
     * @param task task to run on the thread pool
     * @return a Future object for provided task
     */
    public static Future<?> launchTask(Runnable task) {
        // This lazy check is not synchronized, so two threads calling at the same time may each
        // create a pool.
        if (mExecutorService == null) {
            // Sized to the CPU count at first use, so tasks run in parallel with no ordering
            // between them.
            mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }

        return mExecutorService.submit(task);
    }
}
