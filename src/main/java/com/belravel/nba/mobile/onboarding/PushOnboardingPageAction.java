/*
 * Opts the device in to push through BetterC2DMManager. On registration success it sends each
 * notification tag's default preference before finishing; on failure it finishes without changing
 * any tags. Either way the completion callback runs, so onboarding continues.
 */
package com.belravel.nba.mobile.onboarding;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;

class PushOnboardingPageAction implements OnboardingPageAction {

    @Override
    public void call(final Action0 callback) {
        BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener() {
            @Override
            public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
                // Set the preference to whatever the default is for each tag
                //  with the exception of STH, which is off, if the user isn't auhorized
                DLog.v("Onboarding Notification registrion success.");
                // Tag ids and flags are built as parallel arrays by index. For example, tags A and
                // STH that both default on, with the user not authorized, give ids [A, STH] and
                // flags [true, false].
                NotificationTags tagData = BetterC2DMManager.getTagData();
                String[] tagsToUpdate = new String[tagData.size()];
                boolean[] enabledTags = new boolean[tagData.size()];
                for (int i = 0; i < tagData.size(); i++){
                    NotificationTag tag = tagData.get(i);

                    tagsToUpdate[i] = tag.tag_id;

                    //  If Season Ticket Holder notifications, make sure user is authorized
                    if (tag.tag_id.equalsIgnoreCase("STH")){
                        enabledTags[i] = tag.enabled_by_default && TicketmasterManager.isAuthorized();
                    }
                    else{
                        enabledTags[i] = tag.enabled_by_default;
                    }

                    DLog.v(tagsToUpdate[i] + ":" + enabledTags[i]);
                }

                // Passing this listener routes the settings result to the empty update handlers
                // below, and the callback runs right away without waiting for that result.
                BetterC2DMManager.updateSetting(tagsToUpdate, enabledTags, this);
                callback.call();
            }

            @Override
            public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
                DLog.v("Onbaording Failed to register for notifications. Code: " + code);
                callback.call();
            }

            @Override
            public void onSettingsUpdateSuccess() {
            }

            @Override
            public void onSettingsUpdateError() {
            }
        });
    }
}
