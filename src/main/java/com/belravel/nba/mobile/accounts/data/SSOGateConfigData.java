/*
 * Parses the gate settings node once, at construction. It reads the PreloadUrl child, then a
 * Settings child whose Mode attribute and LinkUrl and LoginUrl children set the settings fields.
 * All fields are final and are read only through getters.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/**
 * The SSO gate settings file (SSO_GATE_SETTINGS_CONFIG): a page to preload and how the settings
 * screen shows the account row.
 */
public class SSOGateConfigData {

    public enum SettingsMode {
        STATIC,
        DYNAMIC;

        static SettingsMode fromString(String mode) {
            // The comparison ignores case, and any value other than DYNAMIC gives STATIC. Example:
            // "dynamic" gives DYNAMIC, while null or "Static" give STATIC.
            return "DYNAMIC".equalsIgnoreCase(mode) ? DYNAMIC : STATIC;
        }
    }

    private final String preloadUrl;
    private final SettingsMode settingsMode;
    private final String settingsLinkUrl;
    private final String settingsLoginUrl;

    public SSOGateConfigData(Node node) {
        preloadUrl = node.getTextForChild("PreloadUrl");
        Node settings = node.getChildWithName("Settings");
        settingsMode = SettingsMode.fromString(settings.getAttributeWithName("Mode"));
        settingsLinkUrl = settings.getTextForChild("LinkUrl");
        settingsLoginUrl = settings.getTextForChild("LoginUrl");
    }

    public String getPreloadUrl() {
        return preloadUrl;
    }

    public SettingsMode getSettingsMode() {
        return settingsMode;
    }

    public String getSettingsLinkUrl() {
        return settingsLinkUrl;
    }

    public String getSettingsLoginUrl() {
        return settingsLoginUrl;
    }
}
