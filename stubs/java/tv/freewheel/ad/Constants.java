/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

final class Constants implements IConstants {
    public String EVENT_SLOT_STARTED() { return "slotStarted"; }
    public String EVENT_SLOT_ENDED() { return "slotEnded"; }
    public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
    public String EVENT_REQUEST_CONTENT_VIDEO_PAUSE() { return "requestContentVideoPause"; }
    public String EVENT_REQUEST_CONTENT_VIDEO_RESUME() { return "requestContentVideoResume"; }
    public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
    public String ADUNIT_PREROLL() { return "preroll"; }
}
