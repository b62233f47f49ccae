/*
 * One flag, isDefault, is all that a headline entry must expose.
 */
package com.belravel.nba.mobile.home.data;

/**
 * An entry of the home headline area: a headline item or a headline game.
 */
public interface Headline {
    boolean isDefault();
}
