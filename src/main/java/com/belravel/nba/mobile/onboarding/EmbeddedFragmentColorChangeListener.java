/*
 * A single callback that hands the host a background colour and a foreground colour as int values.
 */
package com.belravel.nba.mobile.onboarding;

/**
 * A host whose chrome takes the colours an embedded fragment asks for.
 */
public interface EmbeddedFragmentColorChangeListener {
    void changeColorTo(int backgroundColor, int foregroundColor);
}
