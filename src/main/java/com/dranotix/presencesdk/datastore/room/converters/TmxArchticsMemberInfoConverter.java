/*
 * Converts a member's list of related accounts to and from a JSON string with Gson, so the list
 * fits in one text column. The DAO implementation calls the first method when binding an insert
 * and the second when reading each row. A null list is written as an empty string, and a null
 * stored value is read back as a new empty list.
 */
package com.dranotix.presencesdk.datastore.room.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TmxArchticsMemberInfoConverter {

    @TypeConverter
    public String fromRelatedMemberList(List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> relatedMemberList) {
        if (relatedMemberList == null) {
            return "";
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson writes and
        // rebuilds MemberRelatedAccount items instead of untyped maps.
        Type type = new TypeToken<List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>>() {
        }.getType();
        return gson.toJson(relatedMemberList, type);
    }

    @TypeConverter
    public List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> toRelatedMemberList(String relatedMemberListInString) {
        if (relatedMemberListInString == null) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>>() {
        }.getType();
        return gson.fromJson(relatedMemberListInString, type);
    }
}
