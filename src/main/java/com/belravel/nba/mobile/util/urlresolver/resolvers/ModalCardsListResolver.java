/*
 * Handles MODAL_CARDS links by reading the path, majorResource, minorResource, title and
 * dismissOnNavigation query parameters. It shows a CardsBottomSheetFragment built from them over
 * the calling activity. The sheet is shown as a side effect and no intent is returned.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.fragment.CardsBottomSheetFragment;

public class ModalCardsListResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        CardsBottomSheetFragment bottomSheetFragment;
        Intent result = null;
        String path = ycUrl.getQueryParameter("path");
        String majorResource = ycUrl.getQueryParameter("majorResource");
        String minorResource = ycUrl.getQueryParameter("minorResource");
        String title = ycUrl.getQueryParameter("title");
        // Only the text "true", in any letter case, sets the flag. A missing parameter or any
        // other value gives false.
        boolean scrollToTop = "true".equalsIgnoreCase(ycUrl.getQueryParameter("dismissOnNavigation"));
        // A context that is not an AppCompatActivity has no support fragment manager, so no sheet
        // is shown.
        if (context instanceof AppCompatActivity) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            bottomSheetFragment = CardsBottomSheetFragment.newInstance(path, ycUrl, majorResource, minorResource, title, scrollToTop);
            bottomSheetFragment.show(fm, "CardsBottomSheet");
        }
        // result is never assigned, so this is always null and the caller has nothing to start.
        return result;
    }

    @Override
    public String[] getFeatures() {
        // Each call builds a new array, so a caller that changes it does not affect later calls.
        String[] FEATURES = {"MODAL_CARDS"};
        return FEATURES;
    }
}
