/*
 * Opens RedesignedSortRosterActivity for ROSTER_PAGE links.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;

public class RedesignedRosterListResolver extends AbstractYcUrlResolver {

  @Override
  public String[] getFeatures() {
    String[] FEATURES = { "ROSTER_PAGE"};
    return FEATURES;
  }

  @Override
  public Intent resolve(YCUrl ycUrl, Context context) {
    // Nothing is read from the link, so every ROSTER_PAGE link opens the same screen.
    return new Intent(context, RedesignedSortRosterActivity.class);
  }
}
