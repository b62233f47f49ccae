/*
 * setPreviewMode creates one after the stored flag has changed, carrying the new value.
 */
package com.belravel.nba.mobile.settings.events;

/**
 * Posted on the RxBus when preview mode is switched in the hidden settings, so that menus and
 * cards reload from their preview paths.
 */
public class InPreviewEvent {
    public final boolean inPreview;

    public InPreviewEvent(boolean inPreview) {
        this.inPreview = inPreview;
    }
}
