/*
 * Handles UPDATE_DEVICE_PROFILE links by running an asynchronous chain instead of returning an
 * Intent. It fetches the device profile for a segment, writes one key/value preference into it,
 * posts refresh events, saves it back, then fetches a new segmentation token. Each step does its
 * work on the io scheduler and reports on the main thread. resolve stores the query values in
 * fields that the later callbacks read. Success or failure goes to the Context only if it
 * implements OnProfileUpdatedListener.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.OnProfileUpdatedListener;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateDeviceProfileResolver extends AbstractYcUrlResolver {

    /**
     * These fields are set in resolve and read later inside the async callbacks. They therefore
     * hold the values of the most recent resolve call on this instance.
     */
    private String segment;
    private String profileKey;
    private String profileValue;
    /**
     * Parsed with Boolean.parseBoolean, so it is true only for "true" in any case, and false when
     * absent.
     */
    private boolean refreshSegmentationToken;

    @Override
    public String[] getFeatures() {
        return new String[]{"UPDATE_DEVICE_PROFILE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Returns null so no activity is started; the effect comes only from the chain started
        // below.
        parseYCUrl(ycUrl);

        segment = ycUrl.getQueryParameter("segment");
        profileKey = ycUrl.getQueryParameter("key");
        profileValue = ycUrl.getQueryParameter("value");
        refreshSegmentationToken = Boolean.parseBoolean(ycUrl.getQueryParameter("refreshSegmentationToken"));

        // A missing or empty segment parameter defaults to "DEFAULT".
        if (TextUtils.isEmpty(segment)) {
            segment = "DEFAULT";
        }

        getDeviceProfile(context);
        return null;
    }

    /**
     * First step of the chain: loads the profile for the stored segment, applies the preference,
     * and hands the result to updateDeviceProfile.
     */
    private void getDeviceProfile(final Context context) {
        BelravelAccountManager.getDeviceProfileSegmentObservable(segment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ProfileData>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    Log.e("YCAuth|Seg|Profile", e.toString());
                    // A failure at this or any later step reports false to the listener and ends
                    // the chain.
                    onActionCompleted(context, false);
                }

                @Override
                public void onNext(ProfileData profileData) {
                    // A null profile ends the chain silently, and the listener is never told
                    // either way.
                    if(profileData != null){
                        Log.d("YCAuth|Seg|Profile","Success getting profile");
                        // setPreferences receives profileValue, profileKey and segment in that
                        // argument order.
                        profileData.setPreferences(profileValue,profileKey,segment);
                        profileData.printToLog();
                        // Both refresh events are posted before the save is attempted, so they
                        // fire even if the update fails later.
                        RxBus.getInstance().post(new ForceRefreshNavMenuEvent());
                        RxBus.getInstance().post(new ForceRefreshCardsListEvent());

                        updateDeviceProfile(context, profileData);
                    }
                }
            });
    }

    /**
     * Second step: saves the modified profile for the same segment and, on a non-null reply, moves
     * on to the token refresh.
     */
    private void updateDeviceProfile(final Context context, ProfileData profileData) {
        BelravelAccountManager.updateDeviceProfileSegmentObservable(segment, profileData, true)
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
                    if(profileData != null) {
                        Log.d("YCAuth|Seg|Profile", "Success updating profile");
                        profileData.printToLog();
                        // A null reply from the save stops the chain without reporting to the
                        // listener.
                        updateSegmentationToken(context);
                    }
                }
        });
    }

    /**
     * Final step: fetches a segmentation token. Receiving one reports success, so true reaches the
     * listener only after all three calls have delivered a value.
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
     * Reports the result only to a Context that implements OnProfileUpdatedListener; any other
     * Context gets no signal.
     */
    private void onActionCompleted(Context context, boolean isSuccess){
        if(context instanceof OnProfileUpdatedListener){
            ((OnProfileUpdatedListener) context).onProfileUpdated(isSuccess);
        }
    }

}
