/*
 * Handles SSO_GATE links by showing an SSOGateFragment built from the URL's gateId, allowUrl,
 * denyUrl and allowOnFailure parameters. When the caller is a YinzMenuActivity, the fragment is
 * added in place and no intent is returned. From any other context, the whole URL is handed to
 * NBAHomeActivity as a browsable VIEW intent instead.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOGateFragment;
import com.belravel.nba.mobile.home.NBAHomeActivity;

public class SSOGateActionResolver extends AbstractYcUrlResolver {


    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent = null;

        parseYCUrl(url);


        String gateId = url.getQueryParameter("gateId");
        String allowUrl = url.getQueryParameter("allowUrl");
        String denyUrl = url.getQueryParameter("denyUrl");
        // parseBoolean yields true only for "true" in any case, so a missing parameter means
        // false.
        boolean allowOnFailure = Boolean.parseBoolean(url.getQueryParameter("allowOnFailure"));

        if (context instanceof YinzMenuActivity) {

            FragmentManager fragmentManager = ((YinzMenuActivity) context).getSupportFragmentManager();
            Fragment fragment = SSOGateFragment.newInstance(gateId, allowUrl, denyUrl, allowOnFailure);
            ((YinzMenuActivity) context).ssoFragment = fragment;

            fragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.sso_wrapper_container, fragment)
                    .commit();
        }
        else
        {
            intent = new Intent(context, NBAHomeActivity.class)
                    .setData(Uri.parse(url.toStringUrl()))
                    .setAction(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .addCategory(Intent.CATEGORY_BROWSABLE);
        }
        // Null here means the gate was shown directly and the caller has nothing to start.
        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"SSO_GATE"};
    }

}
