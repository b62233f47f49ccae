/*
 * Immutable version-check result, read once from the node's attributes and its Message and URL
 * children.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * Answer of the version check (LOADING_PATH_HOME_VERSION): attributes UpdateAvailable,
 * UpdateRequired and PopupType (WEB shows URL in a web page, else a popup with Message).
 */
public class VersionData {

    public enum UpgradeType {
        POPUP, WEB;

        static UpgradeType fromString(String value) {
            // Only "WEB", in any case, gives WEB; null or any other value gives POPUP.
            return "WEB".equalsIgnoreCase(value) ? WEB : POPUP;
        }
    }

    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String message;
    public final String url;
    public final UpgradeType popupType;

    public VersionData(Node node) {
        this.updateAvailable = node.getBooleanAttributeWithName("UpdateAvailable");
        this.updateRequired = node.getBooleanAttributeWithName("UpdateRequired");
        this.popupType = UpgradeType.fromString(node.getAttributeWithName("PopupType"));
        this.message = node.getTextForChild("Message");
        this.url = node.getTextForChild("URL");
    }
}
