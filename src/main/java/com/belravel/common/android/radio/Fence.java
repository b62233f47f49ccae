/*
 * Reads a stream's market fence from an XML Node into serializable public fields. The InHomeMarket
 * attribute is turned into a BaseConfig.MarketMode, and the alert texts come from the Alert child.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The market fence of a stream: whether it is on (Enabled), the market status the server gave
 * (InHomeMarket: i/o/u) and the alert shown when the user is outside it (Alert/Title, Alert/Description).
 */
public class Fence implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean enabled;
    public BaseConfig.MarketMode marketStatus;
    public String alertTitle;
    public String alertDescription;

    public Fence(Node node) {
        enabled = node.getBooleanAttributeWithName("Enabled");
        try {
            // A value that fromString rejects with IllegalArgumentException becomes UNKNOWN, so
            // the rest of the fence still parses.
            marketStatus = BaseConfig.MarketMode.fromString(node.getAttributeWithName("InHomeMarket"));
        } catch (IllegalArgumentException e) {
            marketStatus = BaseConfig.MarketMode.UNKNOWN;
        }
        // Both alert texts are read from the same Alert child, which is looked up once for each
        // field.
        alertTitle = node.getChildWithName("Alert").getTextForChild("Title");
        alertDescription = node.getChildWithName("Alert").getTextForChild("Description");
    }
}
