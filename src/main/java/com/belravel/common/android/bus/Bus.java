/*
 * Delivers posted events to registered listeners through one of two process-wide instances picked
 * by getBus: one delivers on the main thread, the other on the posting thread. Listeners live in a
 * copy-on-write list, so a listener registered or removed during a delivery does not disturb the
 * loop already running, which works on a snapshot.
 */
package com.belravel.common.android.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older event bus (the app now posts most events on RxBus too). One bus delivers on the main
 * thread, the other on the posting thread.
 */
public class Bus {

    public interface Listener {
        void onEvent(Object event);
    }

    private static final Bus MAIN_THREAD_BUS = new Bus(true);
    private static final Bus ANY_THREAD_BUS = new Bus(false);

    private final boolean mainThread;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private Bus(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public static Bus getBus(boolean mainThread) {
        return mainThread ? MAIN_THREAD_BUS : ANY_THREAD_BUS;
    }

    public void register(Listener listener) {
        // addIfAbsent keeps a listener from being registered twice, so it never receives one event
        // twice.
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(final Object event) {
        // Off the main thread, the main-thread bus queues delivery on the main looper and returns
        // at once; on the main thread it delivers synchronously.
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        } else {
            deliver(event);
        }
    }

    private void deliver(Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
