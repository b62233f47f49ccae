/*
 * Tests how a page's YinzNode reaches its screen. A node with venue, market, ads and carrier
 * attributes is parsed and passed to YinzNodeHandler.updateNode. The listener records every
 * callback in call order, and the test expects only the ad source to arrive, with the market left
 * untouched. The second test pins AdSource.fromString's handling of an empty and an unknown code.
 */
package com.belravel.common.android.loading;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Page rules: a loaded page's YinzNode tells the screen its ad source; this app checks the market by location
 * (Config sets MARKET_CHECK_VERSION 1), so the node's InHomeMarket leaves the market as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class YinzNodeHandlerTest {

    @Test
    public void theYinzNodeSetsTheAdSourceAndLeavesTheMarketToTheLocationCheck() {
        // InHomeMarket and VenueStatus are both set, so any market or venue callback would show up
        // in calls.
        Node root = NodeFactory.nodeFromString("<Root><YinzNode InVenue=\"false\" VenueStatus=\"O\" InHomeMarket=\"I\" Ads=\"DC\" Carrier=\"\"/><Item/></Root>");
        final List<String> calls = new ArrayList<>();
        YinzNodeListener screen = new YinzNodeListener() {
            // Records the market mode at callback time, so a market update would show the mode it
            // produced.
            public void onMarketStatusUpdate() { calls.add("market " + BaseConfig.marketMode()); }
            public void onVenueStatusUpdate() { calls.add("venue"); }
            public void setAdSource(YinzMenuActivity.AdSource source) { calls.add("ads " + source); }
        };

        YinzNodeHandler.updateNode(root.getChildWithName(YinzNodeHandler.NODE_YINZ), screen);

        assertEquals(1, BaseConfig.MARKET_CHECK_VERSION);
        // UNKNOWN means the node's InHomeMarket value was not applied.
        assertEquals(BaseConfig.MarketMode.UNKNOWN, BaseConfig.marketMode());
        // The list holds a single entry, so neither the market nor the venue callback ran, and
        // Ads="DC" mapped to its AdSource.
        assertEquals("[ads DOUBLECLICK]", calls.toString());
    }

    @Test
    public void anEmptyAdsAttributeMeansTheAppsOwnAdServer() {
        // An empty Ads value selects the app's own ad source, while an unrecognised code turns ads
        // off.
        assertEquals(YinzMenuActivity.AdSource.BELRAVEL, YinzMenuActivity.AdSource.fromString(""));
        assertEquals(YinzMenuActivity.AdSource.NONE, YinzMenuActivity.AdSource.fromString("XX"));
    }
}
