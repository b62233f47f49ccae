/*
 * Applies values read from a server Node to shared state and to listeners. It sets the wireless
 * carrier from the "Carrier" attribute. When MARKET_CHECK_VERSION is 0, it also sets the market
 * from InHomeMarket and calls onMarketStatusUpdate on each listener. Finally it passes the ad
 * source parsed from the Ads attribute to every non-null listener.
 */
package com.belravel.common.android.loading;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class YinzNodeHandler {
    
    public static final String ATTR_IN_MARK = "InHomeMarket";
    public static final String ATTR_IN_VEN = "InVenue";
    public static final String ATTR_AD_SRC = "Ads";
    public static final String ATTR_VEN_STATUS = "VenueStatus";
    
    public static final String NODE_YINZ = "YinzNode";
    
    /**
     * Wraps the single listener in a list so both overloads share one path; a null listener is
     * kept in the list and skipped later.
     */
    public static void updateNode (Node yNode, YinzNodeListener updateListener) {
        ArrayList<YinzNodeListener> listenerList = new ArrayList<YinzNodeListener>();
        listenerList.add(updateListener);
        
        updateNode (yNode, listenerList);
    }
    
    public static void updateNode (Node yNode, ArrayList<YinzNodeListener> updateListeners) {

        // A null node does nothing: the carrier and market stay as they were and no listener is
        // called.
        if (yNode == null) return;

        // set wireless carrier
        String carrier = yNode.getAttributeWithName("Carrier");
        CarrierData.setCarrier(CarrierData.WirelessCarrier.fromString(carrier));

        // set market
        if (BaseConfig.MARKET_CHECK_VERSION == 0) {
            BaseConfig.setMarket(yNode.getAttributeWithName(ATTR_IN_MARK));

            DLog.v("Sponsor", "Just set market in NodeHandler: " + BaseConfig.marketMode());

            if (updateListeners != null) {
                DLog.v("Sponsor", "Node Listener count in NodeHnadler: " + updateListeners.size());

                for (YinzNodeListener l : updateListeners) {
                    if (l != null) {
                        DLog.v("Sponsor", "Node Listener found in Node Hnalder: " + l.getClass().getName());
                        l.onMarketStatusUpdate();
                    }
                }
            }

            DLog.v("MarketCheck", "Market Determined: " + BaseConfig.marketMode());
        }
        
        // set source
        if (updateListeners != null) {
            for (YinzNodeListener l: updateListeners) {
                YinzMenuActivity.AdSource source = YinzMenuActivity.AdSource.fromString(yNode.getAttributeWithName(ATTR_AD_SRC));
                if (l != null) {
                    l.setAdSource(source);
                }
            }
        }
    }

}
