package com.dranotix.presencesdk.datastore.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dranotix.presencesdk.datastore.room.dao.TmxArchticsMemberDao;
import com.dranotix.presencesdk.datastore.room.dao.TmxHostMemberDao;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;
import com.dranotix.presencesdk.util.Log;

/**
 * Class represents Presence SDK room database
 *
 */
@Database(
        entities = {
                TmxAccountDetailsResponseBody.TmxHostMemberInfo.class,
                TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.class
        },
        version = 1,
        exportSchema = false)
public abstract class PresenceRoomDatabase extends RoomDatabase {

    // One database per process, guarded by synchronized getInstance and closeDatabase.
    private static PresenceRoomDatabase INSTANCE;
    private static final String DATABASE_NAME = "PresenceSdkDB";
    private static final String TAG = PresenceRoomDatabase.class.getSimpleName();

    /**
     * Returns instance of type {@link RoomDatabase}
     *
     * @param context context to access application resources.
     * @return an instance of RoomDatabase for this SDK
     */
    public synchronized static PresenceRoomDatabase getInstance(Context context) {

        // Returns null instead of throwing, so DAO call chains such as
        // getInstance(ctx).TmxHostMemberDao() fail with a NullPointerException on a null context.
        if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }

        // Builds the database with the application context on the first call, or on the first call
        // after closeDatabase; later calls ignore the context passed in.
        if (INSTANCE == null) {
            INSTANCE =
                    Room.databaseBuilder(
                            context.getApplicationContext(),
                            PresenceRoomDatabase.class,
                            DATABASE_NAME).build();
        }

        return INSTANCE;
    }

    /**
     * Provides operations for {@link TmxAccountDetailsResponseBody.TmxHostMemberInfo}
     *
     * @return an instance of TmxHostMemberDao
     */
    public abstract TmxHostMemberDao TmxHostMemberDao();

    /**
     * Provides operations for {@link TmxAccountDetailsResponseBody.TmxArchticsMemberInfo}
     *
     * @return an instance of TmxArchticsMemberDao
     */
    public abstract TmxArchticsMemberDao TmxArchticsMemberDao();

    // Closes and clears the singleton so the next getInstance reopens the database; DAO objects
    // already handed out still point at the closed instance.
    public synchronized static void closeDatabase() {
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }
}
