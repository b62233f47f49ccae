/*
 * Implements the archtics member DAO on a RoomDatabase by mapping each TmxArchticsMemberInfo field
 * to a column of its table and back. The constructor builds three statements once: an
 * insert-or-replace adapter, a delete-by-id adapter and a shared delete-all statement. Each write
 * runs inside its own transaction on the calling thread. Reads walk a cursor and rebuild objects,
 * turning 0/1 integers into booleans, the JSON column into a related-account list through the
 * shared converter, and two prefixed columns into a nested Country.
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

import com.dranotix.presencesdk.datastore.room.converters.TmxArchticsMemberInfoConverter;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody.TmxArchticsMemberInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TmxArchticsMemberDao_Impl implements TmxArchticsMemberDao {
  // Database that every statement and transaction in this class runs against; it is set once in
  // the constructor.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TmxArchticsMemberInfo> __insertionAdapterOfTmxArchticsMemberInfo;

  // One converter instance is shared by the insert binding and the read loop, so both directions
  // use the same JSON mapping.
  private final TmxArchticsMemberInfoConverter __tmxArchticsMemberInfoConverter = new TmxArchticsMemberInfoConverter();

  private final EntityDeletionOrUpdateAdapter<TmxArchticsMemberInfo> __deletionAdapterOfTmxArchticsMemberInfo;

  // Reusable delete-all statement; each use must acquire it and then release it so the next call
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMembers;

  public TmxArchticsMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTmxArchticsMemberInfo = new EntityInsertionAdapter<TmxArchticsMemberInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are numbered 1 to 28 in this column order, and every bind index below must
        // match its column's position here. Adding or reordering a column means changing both
        // together.
        return "INSERT OR REPLACE INTO `TmxArchticsMemberInfo` (`mArchticsMemberId`,`mMemberType`,`mCanEdit`,`mCanEditPassword`,`mEmail`,`mFirstName`,`mMiddleName`,`mLastName`,`mPhone`,`mCompanyName`,`mPostalCode`,`mBirthDate`,`mGender`,`mTitle`,`mTermsOfUseVersion`,`mIsTouAcceptanceRequired`,`mCanTransfer`,`mCanResale`,`mCanRender`,`mHasInventory`,`mIsUsingTemporaryPassword`,`mCanSitWithFriendsInVenue`,`mCanReturnTicketInVenue`,`mCanUpgradeInVenue`,`mDoNotSell`,`mMemberRelatedAccounts`,`country_mCountryId`,`country_mName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TmxArchticsMemberInfo value) {
        // Null strings are bound as SQL NULL rather than an empty string, so getAllMembers reads
        // them back as null.
        if (value.mArchticsMemberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mArchticsMemberId);
        }
        if (value.mMemberType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mMemberType);
        }
        final int _tmp;
        // Booleans are stored as the integers 1 or 0, and the read path turns any nonzero value
        // back into true.
        _tmp = value.mCanEdit ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.mCanEditPassword ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.mEmail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mEmail);
        }
        if (value.mFirstName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mFirstName);
        }
        if (value.mMiddleName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mMiddleName);
        }
        if (value.mLastName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mLastName);
        }
        if (value.mPhone == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mPhone);
        }
        if (value.mCompanyName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mCompanyName);
        }
        if (value.mPostalCode == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.mPostalCode);
        }
        if (value.mBirthDate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mBirthDate);
        }
        if (value.mGender == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mGender);
        }
        if (value.mTitle == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.mTitle);
        }
        if (value.mTermsOfUseVersion == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.mTermsOfUseVersion);
        }
        final int _tmp_2;
        _tmp_2 = value.mIsTouAcceptanceRequired ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.mCanTransfer ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.mCanResale ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.mCanRender ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.mHasInventory ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.mIsUsingTemporaryPassword ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.mCanSitWithFriendsInVenue ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.mCanReturnTicketInVenue ? 1 : 0;
        stmt.bindLong(23, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.mCanUpgradeInVenue ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.mDoNotSell ? 1 : 0;
        stmt.bindLong(25, _tmp_11);
        final String _tmp_12;
        // The related-account list goes into one JSON text column; a null list becomes an empty
        // string through the converter.
        _tmp_12 = __tmxArchticsMemberInfoConverter.fromRelatedMemberList(value.mMemberRelatedAccounts);
        if (_tmp_12 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_12);
        }
        // The nested Country is flattened into the two prefixed columns, 27 and 28.
        final TmxArchticsMemberInfo.Country _tmpMCountry = value.mCountry;
        if (_tmpMCountry != null) {
          if (_tmpMCountry.mCountryId == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpMCountry.mCountryId);
          }
          if (_tmpMCountry.mName == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpMCountry.mName);
          }
        } else {
          // A missing Country writes NULL to both columns. getAllMembers reads back a null Country
          // only for that combination, so a Country whose two fields are both null also comes back
          // as null.
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
      }
    };
    this.__deletionAdapterOfTmxArchticsMemberInfo = new EntityDeletionOrUpdateAdapter<TmxArchticsMemberInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on mArchticsMemberId only; every other field of the passed object is
        // ignored.
        return "DELETE FROM `TmxArchticsMemberInfo` WHERE `mArchticsMemberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TmxArchticsMemberInfo value) {
        if (value.mArchticsMemberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mArchticsMemberId);
        }
      }
    };
    // Kept as a shared statement, so the SQL is reused across calls instead of being compiled on
    // each delete-all.
    this.__preparedStmtOfDeleteAllMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TmxArchticsMemberInfo";
        return _query;
      }
    };
  }

  @Override
  public void insertMember(final TmxArchticsMemberInfo archticsMemberInfo) {
    // This is Room's guard against running this blocking call inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE removes any existing row that conflicts on a unique key, then inserts
      // the new one.
      __insertionAdapterOfTmxArchticsMemberInfo.insert(archticsMemberInfo);
      // This marks the transaction for commit. If the insert throws, this line is skipped and
      // endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMember(final TmxArchticsMemberInfo archticsMemberInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the delete. Its affected-row count is not used, so deleting a
      // member with no stored row does nothing.
      __deletionAdapterOfTmxArchticsMemberInfo.handle(archticsMemberInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllMembers() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends. It therefore returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMembers.acquire();
    __db.beginTransaction();
    try {
      // This removes every row; the count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMembers.release(_stmt);
    }
  }

  @Override
  public List<TmxArchticsMemberInfo> getAllMembers() {
    final String _sql = "SELECT * FROM TmxArchticsMemberInfo";
    // The query has no placeholders, so it takes zero bind arguments. The pooled query object is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfMArchticsMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "mArchticsMemberId");
      final int _cursorIndexOfMMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "mMemberType");
      final int _cursorIndexOfMCanEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanEdit");
      final int _cursorIndexOfMCanEditPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanEditPassword");
      final int _cursorIndexOfMEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "mEmail");
      final int _cursorIndexOfMFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "mFirstName");
      final int _cursorIndexOfMMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "mMiddleName");
      final int _cursorIndexOfMLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "mLastName");
      final int _cursorIndexOfMPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "mPhone");
      final int _cursorIndexOfMCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "mCompanyName");
      final int _cursorIndexOfMPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mPostalCode");
      final int _cursorIndexOfMBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "mBirthDate");
      final int _cursorIndexOfMGender = CursorUtil.getColumnIndexOrThrow(_cursor, "mGender");
      final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
      final int _cursorIndexOfMTermsOfUseVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mTermsOfUseVersion");
      final int _cursorIndexOfMIsTouAcceptanceRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsTouAcceptanceRequired");
      final int _cursorIndexOfMCanTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanTransfer");
      final int _cursorIndexOfMCanResale = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanResale");
      final int _cursorIndexOfMCanRender = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanRender");
      final int _cursorIndexOfMHasInventory = CursorUtil.getColumnIndexOrThrow(_cursor, "mHasInventory");
      final int _cursorIndexOfMIsUsingTemporaryPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsUsingTemporaryPassword");
      final int _cursorIndexOfMCanSitWithFriendsInVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanSitWithFriendsInVenue");
      final int _cursorIndexOfMCanReturnTicketInVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanReturnTicketInVenue");
      final int _cursorIndexOfMCanUpgradeInVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "mCanUpgradeInVenue");
      final int _cursorIndexOfMDoNotSell = CursorUtil.getColumnIndexOrThrow(_cursor, "mDoNotSell");
      final int _cursorIndexOfMMemberRelatedAccounts = CursorUtil.getColumnIndexOrThrow(_cursor, "mMemberRelatedAccounts");
      final int _cursorIndexOfCountryMCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_mCountryId");
      final int _cursorIndexOfCountryMName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_mName");
      // The list is presized to the row count, and an empty table returns an empty list, never
      // null.
      final List<TmxArchticsMemberInfo> _result = new ArrayList<TmxArchticsMemberInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TmxArchticsMemberInfo.Country _tmpMCountry;
        // Country is null only when both of its columns are NULL. Otherwise a Country is built and
        // either field may be null. Example: country_mCountryId set and country_mName NULL give a
        // Country whose mName is null.
        if (_cursor.isNull(_cursorIndexOfCountryMCountryId) && _cursor.isNull(_cursorIndexOfCountryMName)) {
          _tmpMCountry = null;
        } else {
          _tmpMCountry = new TmxArchticsMemberInfo.Country();
          _tmpMCountry.mCountryId = _cursor.getString(_cursorIndexOfCountryMCountryId);
          _tmpMCountry.mName = _cursor.getString(_cursorIndexOfCountryMName);
        }
        final TmxArchticsMemberInfo _item;
        _item = new TmxArchticsMemberInfo();
        _item.mArchticsMemberId = _cursor.getString(_cursorIndexOfMArchticsMemberId);
        _item.mMemberType = _cursor.getString(_cursorIndexOfMMemberType);
        final int _tmp;
        // A NULL integer column reads as 0 and so becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfMCanEdit);
        _item.mCanEdit = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMCanEditPassword);
        _item.mCanEditPassword = _tmp_1 != 0;
        // getString returns null for a NULL column, matching how bind wrote null strings.
        _item.mEmail = _cursor.getString(_cursorIndexOfMEmail);
        _item.mFirstName = _cursor.getString(_cursorIndexOfMFirstName);
        _item.mMiddleName = _cursor.getString(_cursorIndexOfMMiddleName);
        _item.mLastName = _cursor.getString(_cursorIndexOfMLastName);
        _item.mPhone = _cursor.getString(_cursorIndexOfMPhone);
        _item.mCompanyName = _cursor.getString(_cursorIndexOfMCompanyName);
        _item.mPostalCode = _cursor.getString(_cursorIndexOfMPostalCode);
        _item.mBirthDate = _cursor.getString(_cursorIndexOfMBirthDate);
        _item.mGender = _cursor.getString(_cursorIndexOfMGender);
        _item.mTitle = _cursor.getString(_cursorIndexOfMTitle);
        _item.mTermsOfUseVersion = _cursor.getString(_cursorIndexOfMTermsOfUseVersion);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMIsTouAcceptanceRequired);
        _item.mIsTouAcceptanceRequired = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMCanTransfer);
        _item.mCanTransfer = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMCanResale);
        _item.mCanResale = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMCanRender);
        _item.mCanRender = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMHasInventory);
        _item.mHasInventory = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMIsUsingTemporaryPassword);
        _item.mIsUsingTemporaryPassword = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMCanSitWithFriendsInVenue);
        _item.mCanSitWithFriendsInVenue = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfMCanReturnTicketInVenue);
        _item.mCanReturnTicketInVenue = _tmp_9 != 0;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfMCanUpgradeInVenue);
        _item.mCanUpgradeInVenue = _tmp_10 != 0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfMDoNotSell);
        _item.mDoNotSell = _tmp_11 != 0;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfMMemberRelatedAccounts);
        // The shared converter decodes the JSON text; a NULL column gives a new empty list instead
        // of null.
        _item.mMemberRelatedAccounts = __tmxArchticsMemberInfoConverter.toRelatedMemberList(_tmp_12);
        // The Country built at the top of this loop pass is attached here.
        _item.mCountry = _tmpMCountry;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query still happen when a column lookup or
      // conversion throws.
      _cursor.close();
      _statement.release();
    }
  }
}
