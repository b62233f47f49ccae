/*
 * Implements member storage over the Room database. Each read, write or delete is wrapped in a
 * Runnable and submitted through PresenceDataStoreFactory.launchTask to a shared thread pool, and
 * the caller gets back the Future. Reads deliver their rows to the caller's callback from that
 * pool thread. All operations share one lazily opened PresenceRoomDatabase instance.
 */
package com.dranotix.presencesdk.datastore.room;

import android.content.Context;

import com.dranotix.presencesdk.datastore.MemberDataStore;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;
import com.dranotix.presencesdk.util.Log;

import java.util.List;
import java.util.concurrent.Future;

/**
 * An Implementation of {@link MemberDataStore}
 *
 */
public class MemberDataStoreImpl implements MemberDataStore {

    private static final String TAG = MemberDataStoreImpl.class.getSimpleName();
    /**
     * Holds the application context passed in by the factory. When it is null, every task finishes
     * without touching the database.
     */
    Context mContext;

    /**
     * Package-private constructor; instances are created through
     * {@link PresenceDataStoreFactory#newInstance(Context)}.
     *
     * @param context context to access application resources.
     */
    MemberDataStoreImpl(Context context) {
        mContext = context;
    }

    @Override
    public Future<?> readHostMemberInfo(final PresenceDataStoreCallback<TmxAccountDetailsResponseBody.TmxHostMemberInfo> memberInfoCallback) {

        // A null callback returns null and schedules no task, so callers must null-check the
        // returned Future.
        if(memberInfoCallback == null){
            Log.e(TAG,"callback object is null.");
            return null;
        }

        // The query runs off the caller's thread, so onComplete also fires on a pool thread. UI
        // updates must be posted back by the caller.
        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    // The first task to run opens the singleton database. Later tasks reuse it
                    // until closeDatabase resets it.
                    List<TmxAccountDetailsResponseBody.TmxHostMemberInfo> results = PresenceRoomDatabase.getInstance(mContext).TmxHostMemberDao().getAllMembers();

                    if (memberInfoCallback != null) {
                        memberInfoCallback.onComplete(results);
                    }
                }
            }
        });
    }

    @Override
    public Future<?> writeHostMemberInfo(final TmxAccountDetailsResponseBody.TmxHostMemberInfo memberInfo) {
        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    PresenceRoomDatabase.getInstance(mContext).TmxHostMemberDao().insertMember(memberInfo);
                }
            }
        });
    }

    @Override
    public Future<?> deleteAllHostMemberInfo() {
        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    PresenceRoomDatabase.getInstance(mContext).TmxHostMemberDao().deleteAllMembers();
                }
            }
        });
    }

    @Override
    public Future<?> readArchticsMemberInfo(final PresenceDataStoreCallback<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo> memberInfoCallback) {

        if(memberInfoCallback == null){
            Log.e(TAG,"callback object is null.");
            return null;
        }

        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo> results = PresenceRoomDatabase.getInstance(mContext).TmxArchticsMemberDao().getAllMembers();

                    if (memberInfoCallback != null) {
                        // Receives the full list from getAllMembers in one call, not row by row.
                        memberInfoCallback.onComplete(results);
                    }
                }
            }
        });
    }

    @Override
    public Future<?> writeArchticsMemberInfo(final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo memberInfo) {
        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    PresenceRoomDatabase.getInstance(mContext).TmxArchticsMemberDao().insertMember(memberInfo);
                }
            }
        });
    }

    @Override
    public Future<?> deleteAllArchticsMemberInfo() {
        return PresenceDataStoreFactory.launchTask(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    PresenceRoomDatabase.getInstance(mContext).TmxArchticsMemberDao().deleteAllMembers();
                }
            }
        });
    }
}
