/*
 * Handles MENU_OPEN links by acting on the current screen instead of returning an Intent, and
 * returns null on every path. When the context is a YinzMenuActivity, bottom navigation triggers
 * the more tab and otherwise the left drawer opens. Any other context leaves the screen unchanged.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;

public class MenuOpenActionResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // Exceptions are logged and swallowed. For example, a screen without drawer_layout gives a
        // null layout, and the failing openDrawer call ends up here.
        try {
            if(context instanceof YinzMenuActivity) {
                YinzMenuActivity activity = ((YinzMenuActivity) context);
                // Which action runs depends on the navigation style, not on anything in the link,
                // which is never parsed.
                if(ExpandableNavigationMenu.isBottomNav()) {
                    activity.moreTabClicked();
                }
                else {
                    DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
                    layout.openDrawer(Gravity.LEFT);
                }
            }
        } catch (Exception e) {
            Log.e("Menu", "exception in menu open resolver", e);
        }
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"MENU_OPEN"};
    }
}
