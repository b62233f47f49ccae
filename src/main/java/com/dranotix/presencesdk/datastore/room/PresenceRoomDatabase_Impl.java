/*
 * Opens the PresenceSdkDB schema through Room's RoomOpenHelper and supplies the DAOs for its two
 * member tables. createOpenHelper pairs a delegate with the SQLite open helper factory from the
 * configuration. That delegate creates or drops the tables, records the identity hash and, on
 * open, hands the database to the invalidation tracker. The tracker from createInvalidationTracker
 * watches both tables, so a write through either DAO notifies observers of that table.
 * clearAllTables empties both tables inside one transaction. The DAO getters build each DAO
 * lazily, once per database instance.
 */
package com.dranotix.presencesdk.datastore.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dranotix.presencesdk.datastore.room.dao.TmxArchticsMemberDao;
import com.dranotix.presencesdk.datastore.room.dao.TmxArchticsMemberDao_Impl;
import com.dranotix.presencesdk.datastore.room.dao.TmxHostMemberDao;
import com.dranotix.presencesdk.datastore.room.dao.TmxHostMemberDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database PresenceSdkDB, version 1: the tables TmxHostMemberInfo and TmxArchticsMemberInfo.
 */
public final class PresenceRoomDatabase_Impl extends PresenceRoomDatabase {
  /**
   * Volatile so that the unsynchronized first read in the getter sees a DAO that another thread
   * has fully built.
   */
  private volatile TmxHostMemberDao _tmxHostMemberDao;

  private volatile TmxArchticsMemberDao _tmxArchticsMemberDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The first hash string passed to
    // RoomOpenHelper must equal the hash written into room_master_table, or Room rejects the
    // stored schema when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // mHostMemberId is the primary key, so each host member has at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TmxHostMemberInfo` (`mHostMemberId` TEXT NOT NULL, `mPostalCode` TEXT, `mMarket` TEXT, `mFirstName` TEXT, `mLastName` TEXT, `mPreferredLang` TEXT, `mEmail` TEXT, `mDoNotSell` INTEGER NOT NULL, `country_mId` INTEGER, `country_mStandard` TEXT, PRIMARY KEY(`mHostMemberId`))");
        // One row per mArchticsMemberId. Every column declared INTEGER NOT NULL must receive a
        // value on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TmxArchticsMemberInfo` (`mArchticsMemberId` TEXT NOT NULL, `mMemberType` TEXT, `mCanEdit` INTEGER NOT NULL, `mCanEditPassword` INTEGER NOT NULL, `mEmail` TEXT, `mFirstName` TEXT, `mMiddleName` TEXT, `mLastName` TEXT, `mPhone` TEXT, `mCompanyName` TEXT, `mPostalCode` TEXT, `mBirthDate` TEXT, `mGender` TEXT, `mTitle` TEXT, `mTermsOfUseVersion` TEXT, `mIsTouAcceptanceRequired` INTEGER NOT NULL, `mCanTransfer` INTEGER NOT NULL, `mCanResale` INTEGER NOT NULL, `mCanRender` INTEGER NOT NULL, `mHasInventory` INTEGER NOT NULL, `mIsUsingTemporaryPassword` INTEGER NOT NULL, `mCanSitWithFriendsInVenue` INTEGER NOT NULL, `mCanReturnTicketInVenue` INTEGER NOT NULL, `mCanUpgradeInVenue` INTEGER NOT NULL, `mDoNotSell` INTEGER NOT NULL, `mMemberRelatedAccounts` TEXT, `country_mCountryId` TEXT, `country_mName` TEXT, PRIMARY KEY(`mArchticsMemberId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that Room checks on open, and INSERT OR REPLACE keeps
        // that row single when this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a0f0d0c7e3b1d6a2f4c9e8b7a6d5c41')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped, so room_master_table survives.
        _db.execSQL("DROP TABLE IF EXISTS `TmxHostMemberInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `TmxArchticsMemberInfo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database must be stored and the tracker set up here, before any DAO query runs
        // against this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every existing schema is accepted as valid, so column mismatches are not caught at this
        // point.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5a0f0d0c7e3b1d6a2f4c9e8b7a6d5c41", "0c3e6d1a9b2f4e7c8a5d6b3f1e2c4a90");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the caller of the database builder decides
    // which SQLite implementation backs it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only changes to these two table names trigger invalidation callbacks.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TmxHostMemberInfo","TmxArchticsMemberInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TmxHostMemberInfo`");
      _db.execSQL("DELETE FROM `TmxArchticsMemberInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs in finally, even after a failed delete. SQLite refuses VACUUM inside a
      // transaction, so VACUUM runs only when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs a type converter.
    _typeConvertersMap.put(TmxHostMemberDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TmxArchticsMemberDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The schema has no auto migrations, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public TmxHostMemberDao TmxHostMemberDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the check
    // inside the lock keeps two threads from building two DAOs.
    if (_tmxHostMemberDao != null) {
      return _tmxHostMemberDao;
    } else {
      synchronized(this) {
        if(_tmxHostMemberDao == null) {
          _tmxHostMemberDao = new TmxHostMemberDao_Impl(this);
        }
        return _tmxHostMemberDao;
      }
    }
  }

  @Override
  public TmxArchticsMemberDao TmxArchticsMemberDao() {
    if (_tmxArchticsMemberDao != null) {
      return _tmxArchticsMemberDao;
    } else {
      synchronized(this) {
        // Same lazy, single-instance pattern as the host DAO getter.
        if(_tmxArchticsMemberDao == null) {
          _tmxArchticsMemberDao = new TmxArchticsMemberDao_Impl(this);
        }
        return _tmxArchticsMemberDao;
      }
    }
  }
}
