/*
 * The View parameter is the cards package's own View type, not the Android widget class; container
 * is an Android ViewGroup.
 */
package com.belravel.nba.mobile.home.cards.view_extension;

import android.view.ViewGroup;

import com.belravel.nba.mobile.home.cards.View;

/**
 * Implemented by an Application that draws third-party views (e.g. Uber) of a card itself, into
 * the card's container.
 */
public interface RenderThirdPartyCard {
    void drawCard(View view, ViewGroup container);
}
