/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.request.config.utils.Size;

public final class AdRequestConfiguration {
    public final String serverUrl;
    public final String profile;
    public final Size size;
    public SiteSectionConfiguration siteSection;
    public VideoAssetConfiguration videoAsset;
    public final List<KeyValueConfiguration> keyValues = new ArrayList<>();
    public final List<TemporalSlotConfiguration> slots = new ArrayList<>();

    public AdRequestConfiguration(String serverUrl, String profile, Size size) {
        this.serverUrl = serverUrl;
        this.profile = profile;
        this.size = size;
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSection) {
        this.siteSection = siteSection;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAsset) {
        this.videoAsset = videoAsset;
    }

    public void addKeyValueConfiguration(KeyValueConfiguration keyValue) {
        keyValues.add(keyValue);
    }

    public void addSlotConfiguration(TemporalSlotConfiguration slot) {
        slots.add(slot);
    }
}
