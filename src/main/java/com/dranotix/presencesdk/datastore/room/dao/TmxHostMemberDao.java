/*
 * Declares the Room operations on the stored host member table in the same shape as the archtics
 * member DAO. The insert replaces a conflicting row, and the delete-all and read queries act on
 * the whole table without filters.
 */
package com.dranotix.presencesdk.datastore.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody.TmxHostMemberInfo;

import java.util.List;

@Dao
public interface TmxHostMemberDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMember(TmxHostMemberInfo hostMemberInfo);

    @Delete
    void deleteMember(TmxHostMemberInfo hostMemberInfo);

    @Query("DELETE FROM TmxHostMemberInfo")
    void deleteAllMembers();

    @Query("SELECT * FROM TmxHostMemberInfo")
    List<TmxHostMemberInfo> getAllMembers();
}
