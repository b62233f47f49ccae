/*
 * Read-only contract for a card's contents and presentation: its data, content type, names,
 * analytics ID, extra string data, parameters, card type, column and carousel positions, style,
 * preset, header flag and layout.
 */
package com.belravel.nba.mobile.home.cards;

import java.util.HashMap;

public interface ShadowCard {
  Object getData();

  Card.ContentType getContentType();

  String getInternalName();

  String getAnalyticsId();

  HashMap<String, String> getAdditionalCardData();

  Card.Parameters getParameters();

  Card.CardType getCardType();

  int getStartingColumnIndex();

  int getCarouselPosition();

  Style getStyle();

  String getResolvedPreset();

  Boolean hasCardHeader();

  Layout getLayout();
}
