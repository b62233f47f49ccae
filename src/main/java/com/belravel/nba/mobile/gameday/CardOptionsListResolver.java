/*
 * Turns a CARDS_OPTIONS link into an Intent that opens one of two screens. If a gameday type path
 * is already stored in the default shared preferences, it opens the card list for that path with
 * options turned on. Otherwise it opens the chooser, which stores that same preference key once
 * the user picks a type, so later links skip the chooser. Only non-empty link values are copied
 * across as extras.
 */
package com.belravel.nba.mobile.gameday;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

public class CardOptionsListResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[] { "CARDS_OPTIONS" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // This is called before the inherited url, title, majorResource and minorResource fields
        // are read below.
        parseYCUrl(ycUrl);
        Intent intent;
        // Only the presence of the key is checked, so a stored empty string still counts as a
        // chosen type and gives an empty LOADING_PATH.
        boolean hasGamedayGroup = PreferenceManager.getDefaultSharedPreferences(context)
                .contains(CardOptionsChooserActivity.GAMEDAY_TYPE_ID);
        if (hasGamedayGroup) {
            intent = new Intent(context, CardOptionsCardListActivity.class);
            // The empty default is not reached here, because the key is known to exist.
            intent.putExtra(CardListActivity.LOADING_PATH, PreferenceManager
                    .getDefaultSharedPreferences(context).getString(CardOptionsChooserActivity.GAMEDAY_TYPE_ID, ""));
            // These literal keys are the same strings that CardOptionsChooserActivity uses when it
            // starts the card list itself.
            intent.putExtra("cards show options", true);
            if (!TextUtils.isEmpty(url))
                intent.putExtra("card options config file location", url);
            if (!TextUtils.isEmpty(title))
                intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
            if (!TextUtils.isEmpty(majorResource))
                intent.putExtra(CardListActivity.ANALYTICS_MAJOR, majorResource);
            if (!TextUtils.isEmpty(minorResource))
                intent.putExtra(CardListActivity.ANALYTICS_MINOR, minorResource);
        } else {
            // The link's url is handed to the chooser as its config URL. After a pick, the chooser
            // forwards it under "card options config file location", so both branches give the
            // card list the same extras.
            intent = new Intent(context, CardOptionsChooserActivity.class);
            if (!TextUtils.isEmpty(url))
                intent.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, url);
            if (!TextUtils.isEmpty(title))
                intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
            if (!TextUtils.isEmpty(majorResource))
                intent.putExtra(CardListActivity.ANALYTICS_MAJOR, majorResource);
            if (!TextUtils.isEmpty(minorResource))
                intent.putExtra(CardListActivity.ANALYTICS_MINOR, minorResource);
        }
        return intent;
    }

}
