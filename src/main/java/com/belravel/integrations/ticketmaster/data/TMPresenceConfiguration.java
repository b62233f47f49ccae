/*
 * Models one configuration entry read by Gson, with credentials, host keys, flags, an experience
 * config and a list of modules. Most getters return the stored field as is, but getModules
 * substitutes an empty list for null and getLoginButton maps the raw string to an enum on each
 * call. brandingcolorInt is the only field with a setter and has no JSON key annotation.
 */
package com.belravel.integrations.ticketmaster.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TMPresenceConfiguration implements Serializable {
    @SerializedName("id")
    private String id;

    /**
     * Primitive booleans without an initializer, such as this one, read as false when the key is
     * missing.
     */
    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("hostSecret")
    private String hostSecret;

    @SerializedName("hostKeys")
    private TMPresenceHostKeys hostKeys;

    @SerializedName("logInToSSO")
    private boolean logInToSSO;

    /**
     * Gson creates the object through the implicit no-argument constructor, so this true default,
     * like those of autoLogin and quickLogin, survives when the key is absent.
     */
    @SerializedName("newAccountManager")
    private boolean newAccountManager = true;

    @SerializedName("redirectUri")
    private String redirectUri;

    @SerializedName("teamDisplayName")
    private String teamDisplayName;

    @SerializedName("uwdKey")
    private String uwdKey;

    @SerializedName("exp")
    private ExperienceConfig experienceConfig;

    @SerializedName("modules")
    private List<TMPresenceModule> modules;

    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("teamAPIKey")
    private String teamAPIKey;

    @SerializedName("teamVenueID")
    private String teamVenueID;

    @SerializedName("teamAttractionID")
    private String teamAttractionID;

    @SerializedName("allowHostLogin")
    private boolean allowHostLogin;

    @SerializedName("loginButton")
    private String loginButton;

    @SerializedName("autoLogin")
    private boolean autoLogin = true;

    @SerializedName("quickLogin")
    private boolean quickLogin = true;

    @SerializedName("brandingColor")
    private String brandingColor;

    private int brandingcolorInt;

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getClientId() {
        return clientId;
    }

    public TMPresenceHostKeys getHostKeys() {
        return hostKeys;
    }

    public boolean isLogInToSSO() {
        return logInToSSO;
    }

    public boolean isNewAccountManager() {
        return newAccountManager;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getTeamDisplayName() {
        return teamDisplayName;
    }

    public String getUwdKey() {
        return uwdKey;
    }

    public ExperienceConfig getExperienceConfig() {
        return experienceConfig;
    }

    public List<TMPresenceModule> getModules() {
        // Returns a new empty list each time the field is null, so callers need no null check, but
        // adding to that list changes nothing stored here.
        return modules != null ? modules : new ArrayList<TMPresenceModule>();
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getTeamAPIKey() {
        return teamAPIKey;
    }

    public String getTeamVenueID() {
        return teamVenueID;
    }

    public String getTeamAttractionID() {
        return teamAttractionID;
    }

    public String getHostSecret() {
        return hostSecret;
    }

    public TMPresenceLoginButton getLoginButton() {
        // Converted on every call: null or any string other than the two known values yields
        // FORGOT_PASSWORD, for example "CreateAccount" with a capital C.
        return TMPresenceLoginButton.loginButtonFromString(loginButton);
    }

    public boolean isAllowHostLogin() {
        return allowHostLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isQuickLogin() {
        return quickLogin;
    }

    public String getBrandingColor() {
        return brandingColor;
    }

    public int getBrandingColorInt() {
        return brandingcolorInt;
    }

    public void setBrandingColorInt(int brandingcolorInt) {
        this.brandingcolorInt = brandingcolorInt;
    }
}
