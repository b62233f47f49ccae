/*
 * Handles UPDATE_USER_PROFILE links with an asynchronous chain in place of an Intent. It loads the
 * user profile for a segment, writes the key/value into its game-day preferences and general
 * preferences, saves it, then fetches a new segmentation token. Work runs on the io scheduler with
 * callbacks on the main thread. Fields set in resolve carry the query values into those callbacks.
 * The final outcome reaches the Context only if it implements OnProfileUpdatedListener. Unlike the
 * device variant, no refresh events are posted.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.OnProfileUpdatedListener;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateUserProfileResolver extends AbstractYcUrlResolver {

    /**
     * Written by resolve and read afterwards by the callbacks, so they reflect the latest resolve
     * call on this instance.
     */
    private String segment;
    private String profileKey;
    private String profileValue;
    /**
     * Boolean.parseBoolean makes this true only for "true" ignoring case; a missing parameter
     * gives false.
     */
    private boolean refreshSegmentationToken;

    @Override
    public String[] getFeatures() {
        return new String[]{"UPDATE_USER_PROFILE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Always returns null, because the chain started here does the work rather than an
        // activity.
        parseYCUrl(ycUrl);

        segment = ycUrl.getQueryParameter("segment");
        profileKey = ycUrl.getQueryParameter("key");
        profileValue = ycUrl.getQueryParameter("value");
        refreshSegmentationToken = Boolean.parseBoolean(ycUrl.getQueryParameter("refreshSegmentationToken"));

        // An empty or missing segment defaults to "USER".
        if (TextUtils.isEmpty(segment)) {
            segment = "USER";
        }

        getUserProfile(context);
        return null;
    }

    /**
     * Step one loads the user profile segment and, if the profile is non-null, passes the edited
     * profile to updateUserProfile.
     */
    private void getUserProfile(final Context context) {
        BelravelAccountManager.getProfileSegmentObservable(segment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ProfileData>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    Log.e("YCAuth|Seg|Profile", e.toString());
                    // Any error in the chain reports false and stops the remaining steps.
                    onActionCompleted(context, false);
                }

                @Override
                public void onNext(ProfileData profileData) {
                    // A null profile stops the chain without reporting to the listener.
                    if(profileData != null){
                        Log.d("YCAuth|Seg|Profile","Success getting profile");
                        // The same value, key and segment arguments are applied to both the
                        // game-day preferences and the general preferences before the save.
                        profileData.setUserGamedayPrefs(profileValue,profileKey,segment);
                        profileData.setPreferences(profileValue,profileKey,segment);
                        profileData.setUserGamedayPrefs(profileValue,profileKey,segment);
                        profileData.printToLog();

                        updateUserProfile(context, profileData);
                    }
                }
            });
    }

    /**
     * Step two saves the edited profile for the same segment through
     * updateProfileSegmentObservable. A non-null reply leads to the token fetch.
     */
    private void updateUserProfile(final Context context, ProfileData profileData) {
        BelravelAccountManager.updateProfileSegmentObservable(segment, profileData, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ProfileData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("YCAuth|Profile|Error",e.toString());
                    onActionCompleted(context, false);
                }

                @Override
                public void onNext(ProfileData profileData) {
                    // A null reply from the save ends the chain quietly, with no success or
                    // failure callback.
                    if(profileData != null) {
                        Log.d("YCAuth|Seg|Profile", "Success updating profile");
                        profileData.printToLog();
                        updateSegmentationToken(context);
                    }
                }
        });
    }

    /**
     * Step three fetches a segmentation token. Any emitted token counts as success, so true is
     * reported only after all three calls have succeeded.
     */
    private void updateSegmentationToken(final Context context){
        BelravelAccountManager.getSegmentationTokenObservable()
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new Subscriber<SegmentationToken>() {
                 @Override
                 public void onCompleted() {

                 }

                 @Override
                 public void onError(Throwable e) {
                     Log.e("YCAuth|Seg|Profile",e.toString());
                     onActionCompleted(context, false);
                 }

                 @Override
                 public void onNext(SegmentationToken segmentationToken) {
                     Log.d("YCAuth|Seg","Success getting new token");
                     onActionCompleted(context, true);
                 }
             });
    }

    /**
     * Only a Context implementing OnProfileUpdatedListener learns the result; other contexts get
     * nothing.
     */
    private void onActionCompleted(Context context, boolean isSuccess){
        if(context instanceof OnProfileUpdatedListener){
            ((OnProfileUpdatedListener) context).onProfileUpdated(isSuccess);
        }
    }

}
