package com.dranotix.presencesdk.datastore.room;

import java.util.List;

/**
 * A callback interface for asynchronous reads from local storage.
 * {@link #onComplete(List)} is called once the read operation has finished.
 *
 */
public interface PresenceDataStoreCallback<T> {

    /**
     * Callback method where user will get information on storage operation is complete.
     * @param results read result
     */
    void onComplete(List<T> results);
}
