/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public final class SiteSectionConfiguration {
    public final String id;
    public final IConstants.IdType idType;

    public SiteSectionConfiguration(String id, IConstants.IdType idType) {
        this.id = id;
        this.idType = idType;
    }
}
