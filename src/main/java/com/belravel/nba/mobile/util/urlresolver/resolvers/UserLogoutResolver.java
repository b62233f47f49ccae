/*
 * For LOGOUT_USER, asks the user to confirm logging out through a popup and never returns an
 * Intent. The OK action calls BelravelAccountManager.logoutSync with the same Context, while
 * Cancel does nothing.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelrero.ads.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

public class UserLogoutResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, final Context context)
    {
        // The popup needs an Activity, so with any other Context the link has no effect at all.
        if (context instanceof Activity)
        {
            Popup.actionPopup((Activity)context,
                    "Log Out",
                    "Are you sure you want to log out?",
                    new Runnable() {
                        @Override
                        public void run() {
                            // Logout runs only when the user confirms, inside the OK Runnable.
                            BelravelAccountManager.logoutSync(context);
                        }
                    },
                    context.getString(R.string.ok),
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    },
                    context.getString(com.belravel.nba.bobcats.R.string.cancel));
        }
        // Null in every case, since the work happens through the popup rather than a new screen.
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "LOGOUT_USER" };
    }

}
