package com.dranotix.presencesdk.datastore;

import com.dranotix.presencesdk.datastore.room.PresenceDataStoreCallback;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;

import java.util.concurrent.Future;

/**
 * Interface for storing and retrieving member data, stored in local SQLite
 * database.
 *
 */
public interface MemberDataStore {

    /**
     * Reads host member details from local storage.
     * @param callback user will get on read host member details complete.
     * @return Future object for provided TmxHostMemberDao task.
     */
    Future<?> readHostMemberInfo(PresenceDataStoreCallback<TmxAccountDetailsResponseBody.TmxHostMemberInfo> callback);

    /**
     * Stores member details in local storage.
     * @param memberInfo member details to be stored.
     * @return Future object for provided TmxHostMemberDao task.
     */
    Future<?> writeHostMemberInfo(TmxAccountDetailsResponseBody.TmxHostMemberInfo memberInfo);

    /**
     * Deletes host member details from local storage.
     * @return Future object for provided TmxHostMemberDao task.
     */
    Future<?> deleteAllHostMemberInfo();


    /**
     * Reads archtic member details from local storage.
     * @param callback user will get on read archtic member details complete.
     * @return Future object for provided TmxArchticsMemberDao task.
     */
    Future<?> readArchticsMemberInfo(PresenceDataStoreCallback<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo> callback);

    /**
     * Stores archtic member details in local storage.
     * @param memberInfo member details to be stored.
     * @return Future object for provided TmxArchticsMemberDao task.
     */
    Future<?> writeArchticsMemberInfo(final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo memberInfo);

    /**
     * Deletes archtic member details from local storage.
     * @return Future object for provided TmxArchticsMemberDao task.
     */
    Future<?> deleteAllArchticsMemberInfo();
}
