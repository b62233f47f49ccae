/*
 * An immutable payload that gives analytics listeners the loaded ProfileData in one final field.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.data.ProfileData;

/**
 * Posted when the combined user profile was loaded.
 */
public class AnalyticsProfileUpdatedEvent {
    public final ProfileData profileData;

    public AnalyticsProfileUpdatedEvent(ProfileData profileData) {
        this.profileData = profileData;
    }
}
