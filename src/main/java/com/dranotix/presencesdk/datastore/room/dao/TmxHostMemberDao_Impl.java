/*
 * Stores host member account records in a SQLite table through Room and reads them back as
 * objects. The constructor builds three reusable statements on the shared database handle. The
 * first is an insert-or-replace that flattens each record, including its nested country, into ten
 * columns. The second deletes by member id, and the third removes every row. Each write runs in
 * its own transaction that is marked successful only after its statement runs, so an exception
 * rolls it back. getAllMembers reads every row and turns the stored flag and country columns back
 * into object fields.
 */
package com.dranotix.presencesdk.datastore.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;

import java.util.ArrayList;
import java.util.List;

public final class TmxHostMemberDao_Impl implements TmxHostMemberDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TmxAccountDetailsResponseBody.TmxHostMemberInfo> insertionAdapterOfTmxHostMemberInfo;

  private final EntityDeletionOrUpdateAdapter<TmxAccountDetailsResponseBody.TmxHostMemberInfo> deletionAdapterOfTmxHostMemberInfo;

  private final SharedSQLiteStatement preparedStmtOfDeleteAllMembers;

  public TmxHostMemberDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Inserting a row that conflicts with an existing one on a unique or primary key replaces that
    // row rather than failing the insert.
    this.insertionAdapterOfTmxHostMemberInfo = new EntityInsertionAdapter<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TmxHostMemberInfo` (`mHostMemberId`,`mPostalCode`,`mMarket`,`mFirstName`,`mLastName`,`mPreferredLang`,`mEmail`,`mDoNotSell`,`country_mId`,`country_mStandard`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          TmxAccountDetailsResponseBody.TmxHostMemberInfo value) {
        // Placeholders are 1-based and follow the column order written in the query; each null
        // string is bound as SQL NULL rather than skipped, so every slot is filled.
        if (value.mHostMemberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mHostMemberId);
        }
        if (value.mPostalCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mPostalCode);
        }
        if (value.mMarket == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mMarket);
        }
        if (value.mFirstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mFirstName);
        }
        if (value.mLastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mLastName);
        }
        if (value.mPreferredLang == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mPreferredLang);
        }
        if (value.mEmail == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mEmail);
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0.
        final int _tmp;
        _tmp = value.mDoNotSell ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The nested country is flattened into two columns. When it is absent, both columns get
        // NULL, which getAllMembers reads back as a null country. A present country with id 7 and
        // a null standard binds 7 and NULL.
        final TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country _tmpMCountry = value.mCountry;
        if (_tmpMCountry != null) {
          stmt.bindLong(9, _tmpMCountry.mId);
          if (_tmpMCountry.mStandard == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpMCountry.mStandard);
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.deletionAdapterOfTmxHostMemberInfo = new EntityDeletionOrUpdateAdapter<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the member id identifies the row to delete. If the bound id is NULL, the comparison
        // is never true in SQL, so nothing is removed.
        return "DELETE FROM `TmxHostMemberInfo` WHERE `mHostMemberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          TmxAccountDetailsResponseBody.TmxHostMemberInfo value) {
        if (value.mHostMemberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mHostMemberId);
        }
      }
    };
    // A shared statement lets the compiled DELETE be reused, so each acquire must be paired with a
    // release.
    this.preparedStmtOfDeleteAllMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TmxHostMemberInfo";
        return _query;
      }
    };
  }

  @Override
  public void insertMember(final TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo) {
    // Fails fast when called from inside a suspending transaction, because this method blocks the
    // calling thread.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfTmxHostMemberInfo.insert(hostMemberInfo);
      // Reached only if the insert did not throw; endTransaction in the finally block then
      // commits, and otherwise it rolls back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteMember(final TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the id-keyed delete for this one entity; a record with no matching row changes
      // nothing.
      deletionAdapterOfTmxHostMemberInfo.handle(hostMemberInfo);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllMembers() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after it ends, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAllMembers.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAllMembers.release(_stmt);
    }
  }

  @Override
  public List<TmxAccountDetailsResponseBody.TmxHostMemberInfo> getAllMembers() {
    final String _sql = "SELECT * FROM TmxHostMemberInfo";
    // The query has no placeholders, so it takes zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of failing midway through the rows.
      final int _cursorIndexOfMHostMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "mHostMemberId");
      final int _cursorIndexOfMPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mPostalCode");
      final int _cursorIndexOfMMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "mMarket");
      final int _cursorIndexOfMFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "mFirstName");
      final int _cursorIndexOfMLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "mLastName");
      final int _cursorIndexOfMPreferredLang = CursorUtil.getColumnIndexOrThrow(_cursor, "mPreferredLang");
      final int _cursorIndexOfMEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "mEmail");
      final int _cursorIndexOfMDoNotSell = CursorUtil.getColumnIndexOrThrow(_cursor, "mDoNotSell");
      final int _cursorIndexOfMCountryMId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_mId");
      final int _cursorIndexOfMCountryMStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "country_mStandard");
      final List<TmxAccountDetailsResponseBody.TmxHostMemberInfo> _result = new ArrayList<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TmxAccountDetailsResponseBody.TmxHostMemberInfo itemTmxHostMemberInfo;
        final TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country _tmpMCountry;
        // A country object is rebuilt when at least one of its two columns is non-null, and only
        // both being NULL yields a null country. This mirrors the insert, which binds NULL to both
        // columns when there is no country. For example, id 7 with a NULL standard produces a
        // Country whose mStandard is null.
        if (!(_cursor.isNull(_cursorIndexOfMCountryMId) && _cursor.isNull(_cursorIndexOfMCountryMStandard))) {
          _tmpMCountry = new TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country();
          _tmpMCountry.mId = _cursor.getInt(_cursorIndexOfMCountryMId);
          _tmpMCountry.mStandard = _cursor.getString(_cursorIndexOfMCountryMStandard);
        }  else  {
          _tmpMCountry = null;
        }
        itemTmxHostMemberInfo = new TmxAccountDetailsResponseBody.TmxHostMemberInfo();
        itemTmxHostMemberInfo.mHostMemberId = _cursor.getString(_cursorIndexOfMHostMemberId);
        itemTmxHostMemberInfo.mPostalCode = _cursor.getString(_cursorIndexOfMPostalCode);
        itemTmxHostMemberInfo.mMarket = _cursor.getString(_cursorIndexOfMMarket);
        itemTmxHostMemberInfo.mFirstName = _cursor.getString(_cursorIndexOfMFirstName);
        itemTmxHostMemberInfo.mLastName = _cursor.getString(_cursorIndexOfMLastName);
        itemTmxHostMemberInfo.mPreferredLang = _cursor.getString(_cursorIndexOfMPreferredLang);
        itemTmxHostMemberInfo.mEmail = _cursor.getString(_cursorIndexOfMEmail);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDoNotSell);
        // Any nonzero stored value reads back as true, so a stored 1 becomes true and 0 becomes
        // false.
        itemTmxHostMemberInfo.mDoNotSell = _tmp != 0;
        itemTmxHostMemberInfo.mCountry = _tmpMCountry;
        _result.add(itemTmxHostMemberInfo);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query object in finally frees both even when reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
