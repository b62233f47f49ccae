/*
 * Declares the Room operations on the stored archtics member table. The insert replaces a
 * conflicting row, the single delete matches by primary key, and the delete-all and read queries
 * act on the whole table without filters.
 */
package com.dranotix.presencesdk.datastore.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody.TmxArchticsMemberInfo;

import java.util.List;

@Dao
public interface TmxArchticsMemberDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMember(TmxArchticsMemberInfo archticsMemberInfo);

    @Delete
    void deleteMember(TmxArchticsMemberInfo archticsMemberInfo);

    @Query("DELETE FROM TmxArchticsMemberInfo")
    void deleteAllMembers();

    @Query("SELECT * FROM TmxArchticsMemberInfo")
    List<TmxArchticsMemberInfo> getAllMembers();
}
