/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_IMPRESSION();

    String EVENT_REQUEST_CONTENT_VIDEO_PAUSE();

    String EVENT_REQUEST_CONTENT_VIDEO_RESUME();

    String EVENT_REQUEST_COMPLETE();

    String ADUNIT_PREROLL();

    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY }

    enum IdType { CUSTOM, FW, GROUP }

    enum VideoAssetDurationType { EXACT, VARIABLE }

    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED, NONE }
}
