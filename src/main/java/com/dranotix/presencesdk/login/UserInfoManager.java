/*
 * Fetches and caches the signed-in member of one backend at a time. requestUserInfo reads the
 * backend's access token from TokenManager and sends a GET through the shared request queue, with
 * the token in a backend-specific header. It parses the body and, on success, stores the member in
 * memory, in preferences and in the Room store before reporting to the caller and then to the
 * login listeners. clearMemberInfo empties all three stores.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Consumer;

import com.android.volley.Request;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.datastore.MemberDataStore;
import com.dranotix.presencesdk.datastore.room.PresenceDataStoreFactory;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the signed-in member of a backend (GET member.json with the backend's access token), keeps it in
 * the Room store and tells the login listeners.
 */
public class UserInfoManager {

    private static final String PREFERENCES = "PresenceSdkMember";
    private static final String MEMBER_ID = "member_id";

    private static UserInfoManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * The last member loaded per backend, lost with the process; nothing in this class reads the
     * Room rows back into it.
     */
    private final Map<TMLoginApi.BackendName, MemberInfo> mMembers = new HashMap<>();

    private UserInfoManager(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserInfoManager(context);
        }
        return sInstance;
    }

    /**
     * The member id of the last member loaded, "" when none is.
     */
    public String getMemberId() {
        // Holds a single id for both backends, so it belongs to whichever backend loaded last.
        return mPreferences.getString(MEMBER_ID, "");
    }

    public MemberInfo getMemberInfo(TMLoginApi.BackendName backendName) {
        // Null until requestUserInfo has succeeded for that backend in this process, and null
        // again after clearMemberInfo.
        return mMembers.get(backendName);
    }

    public void requestUserInfo(final TMLoginApi.BackendName backendName, final Consumer<Boolean> consumer) {
        // The token is read once, when the request is built. A signed-out backend sends "" as its
        // header value.
        final String token = TokenManager.getInstance(mContext).getAccessToken(backendName);
        String url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member.json";
        TmxNetworkRequestListener listener = new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                // A body that fails to parse, or lacks the part for this backend, counts as
                // failure: the consumer gets false and nothing is stored or announced.
                TmxAccountDetailsResponseBody body = TmxAccountDetailsResponseBody.fromJson(response);
                MemberInfo memberInfo = body == null ? null : MemberInfo.from(backendName, body);
                if (memberInfo == null) {
                    consumer.accept(false);
                    return;
                }
                // Storing comes first, so the consumer and the listeners can already read the
                // member through getMemberInfo.
                storeMember(backendName, body, memberInfo);
                consumer.accept(true);
                // Listeners hear only on success, and after the consumer.
                TmxLoginNotifier.getInstance().notifyMemberUpdated(backendName, memberInfo);
            }

            @Override
            public void onError(int statusCode, String error) {
                // Any HTTP error or failure to connect reports false; the status code is not
                // looked at.
                consumer.accept(false);
            }
        };
        // The body is empty, so getBody returns null and the request goes out as a plain GET.
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                new TmxNetworkResponseListener(listener), new TmxNetworkResponseErrorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // HOST sends Access-Token-Host, and every other backend, that is ARCHTICS, sends
                // Access-Token-Archtics. This override replaces the base class headers, which are
                // empty.
                headers.put(backendName == TMLoginApi.BackendName.HOST ? "Access-Token-Host" : "Access-Token-Archtics", token);
                return headers;
            }
        };
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    /**
     * Writes only the part that matches backendName; the other backend's part of the same body is
     * ignored even when present.
     */
    private void storeMember(TMLoginApi.BackendName backendName, TmxAccountDetailsResponseBody body, MemberInfo memberInfo) {
        mMembers.put(backendName, memberInfo);
        mPreferences.edit().putString(MEMBER_ID, memberInfo.getMemberId()).apply();
        MemberDataStore dataStore = PresenceDataStoreFactory.newInstance(mContext);
        if (backendName == TMLoginApi.BackendName.HOST) {
            dataStore.writeHostMemberInfo(body.hostMember);
        } else {
            dataStore.writeArchticsMemberInfo(body.archticsMember);
        }
    }

    /**
     * Forgets the members, in memory, in preferences and in the Room store.
     */
    public void clearMemberInfo() {
        mMembers.clear();
        mPreferences.edit().remove(MEMBER_ID).apply();
        // Both tables are emptied in full, not just the rows of one backend.
        MemberDataStore dataStore = PresenceDataStoreFactory.newInstance(mContext);
        dataStore.deleteAllHostMemberInfo();
        dataStore.deleteAllArchticsMemberInfo();
    }

    /**
     * A backend-neutral view of a member. Fields the other backend lacks stay at their defaults: a
     * HOST member has canTransfer false and a null archticsCountry, and an Archtics member has a
     * null preferredLanguage.
     */
    public static class MemberInfo {
        private String memberId = "";
        private String email = "";
        private String firstName;
        private String lastName;
        private String postCode;
        private String preferredLanguage;
        private String hmacId;
        private boolean doNotSell;
        private boolean canTransfer;
        private boolean canResell;
        private TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country hostCountry;
        private TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country archticsCountry;

        /**
         * Returns null when the body lacks the part for backendName. Otherwise it copies that
         * part, turning a null email into "" while other strings may stay null.
         */
        static MemberInfo from(TMLoginApi.BackendName backendName, TmxAccountDetailsResponseBody body) {
            MemberInfo info = new MemberInfo();
            if (backendName == TMLoginApi.BackendName.HOST) {
                TmxAccountDetailsResponseBody.TmxHostMemberInfo host = body.hostMember;
                if (host == null) {
                    return null;
                }
                info.memberId = host.mHostMemberId;
                info.email = host.mEmail == null ? "" : host.mEmail;
                info.firstName = host.mFirstName;
                info.lastName = host.mLastName;
                info.postCode = host.mPostalCode;
                info.preferredLanguage = host.mPreferredLang;
                info.doNotSell = host.mDoNotSell;
                info.hostCountry = host.mCountry;
            } else {
                TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archtics = body.archticsMember;
                if (archtics == null) {
                    return null;
                }
                info.memberId = archtics.mArchticsMemberId;
                info.email = archtics.mEmail == null ? "" : archtics.mEmail;
                info.firstName = archtics.mFirstName;
                info.lastName = archtics.mLastName;
                info.postCode = archtics.mPostalCode;
                info.doNotSell = archtics.mDoNotSell;
                info.canTransfer = archtics.mCanTransfer;
                info.canResell = archtics.mCanResale;
                info.archticsCountry = archtics.mCountry;
            }
            info.hmacId = body.hmacId;
            return info;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getPreferredLanguage() {
            return preferredLanguage;
        }

        public String getHmacId() {
            return hmacId;
        }

        public boolean doNotSellFlag() {
            return doNotSell;
        }

        public boolean canTransfer() {
            return canTransfer;
        }

        public boolean canResell() {
            return canResell;
        }

        public TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country getHostCountry() {
            return hostCountry;
        }

        public TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country getArchticsCountry() {
            return archticsCountry;
        }
    }
}
