/*
 * Holds one selectable app mode: its id, display name, server base URLs, league, title bar logo
 * and theme colours. An instance is built either from a parsed XML node or from explicit
 * arguments, and ModeManager stores it as JSON with Gson so a chosen mode can be restored later.
 * The app-server and ads URL getters fill in an empty URL from BaseConfig on first use and write
 * the result back into the field, so later calls return it without another lookup.
 */
package com.belravel.common.android.mode;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Mode implements Serializable {

    /**
     * A fixed value keeps instances written with Java serialization readable while the class
     * changes; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -7839906739008542723L;

    /**
     * Gson reads and writes these public fields directly by reflection, so renaming one changes
     * the stored JSON key and a mode stored earlier comes back with that field unset.
     */
    public String id;
    public String name;
    public String appserverBaseUrl;
    public String cardsBaseUrl;
    public String adsBaseUrl;
    public boolean isDefault;
    public boolean resetOnSelect;
    public String league;
    public String titlebarLogoUrl;

    public String primaryColor;
    public String secondaryColor;
    public String alternateColor;
    public String primaryTextColor;
    public String arrowColor;

    /**
     * Id, Name, IsDefault and League are read as attributes, everything else as child element
     * text; ResetOnSelect is a child element parsed as a boolean, unlike IsDefault. Colours stay
     * raw strings and are not parsed here.
     */
    public Mode(Node node) {
        super();

        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        isDefault = node.getBooleanAttributeWithName("IsDefault");
        resetOnSelect = node.getBooleanChildWithName("ResetOnSelect");
        appserverBaseUrl = node.getTextForChild("AppServerBaseUrl");
        cardsBaseUrl = node.getTextForChild("CardsBaseUrl");
        adsBaseUrl = node.getTextForChild("AdsBaseUrl");
        titlebarLogoUrl = node.getTextForChild("TitlebarLogo");
        league = node.getAttributeWithName("League");

        primaryColor = node.getTextForChild("PrimaryColor");
        secondaryColor = node.getTextForChild("SecondaryColor");
        alternateColor = node.getTextForChild("AlternateColor");
        primaryTextColor = node.getTextForChild("PrimaryTextColor");
        arrowColor = node.getTextForChild("DirectionArrowColor");
        Log.w("Mode", "Create mode from node object, mode name: " + name + " mode league: " + league + " mode titlebar logo url: " + titlebarLogoUrl +
        " mode appserver: " + appserverBaseUrl + " mode cardsserverurl: " + cardsBaseUrl + " primary color: " + primaryColor + " secondary color: " + secondaryColor + " alternate color: " + alternateColor);
    }

    public Mode(String id, String name, String appserverBaseUrl, String cardsBaseUrl, String adsBaseUrl,
                String titlebarLogoUrl, boolean isDefault, boolean resetOnSelect) {
        // Leaves league and all five colours null, so getAdsBaseUrl can only return a URL passed
        // in here and otherwise returns "".
        this(id, name, appserverBaseUrl, cardsBaseUrl, adsBaseUrl,
            titlebarLogoUrl, isDefault, resetOnSelect,
            null, null, null,
            null, null, null);
    }

    /**
     * Every argument is stored as given, with no checks, so null ids or URLs pass straight
     * through.
     */
    public Mode(String id, String name, String appserverBaseUrl, String cardsBaseUrl, String adsBaseUrl,
                String titlebarLogoUrl, boolean isDefault, boolean resetOnSelect,
                String league,
                String primaryColor,
                String secondaryColor,
                String alternateColor,
                String primaryTextColor,
                String arrowColor) {
        super();
        Log.w("Mode", "Static mode created");
        this.id = id;
        this.name = name;
        this.appserverBaseUrl = appserverBaseUrl;
        this.cardsBaseUrl = cardsBaseUrl;
        this.adsBaseUrl = adsBaseUrl;
        this.titlebarLogoUrl = titlebarLogoUrl;
        this.isDefault = isDefault;
        this.resetOnSelect = resetOnSelect;
        this.league = league;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.alternateColor = alternateColor;
        this.primaryTextColor = primaryTextColor;
        this.arrowColor = arrowColor;

    }

    public String getId() {
        return id;
    }

    /**
     * Used as the display text for the mode; it is never null, giving "" when the name is null or
     * empty.
     */
    @Override
    public String toString() {

        if (!TextUtils.isEmpty(name))
            return name;

        return "";
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns the stored URL when it is non-empty; otherwise, for a non-empty type, it looks the
     * URL up with BaseConfig.getBaseUrl(type) and stores it. For example, with the field null and
     * type "X", the lookup result is kept and every later call returns it whatever type is passed.
     * With an empty type it returns "" and leaves the field unchanged; if the lookup itself yields
     * an empty value, the next call looks it up again.
     */
    public String getAppserverBaseUrl(String type) {
        Log.w("Mode", "Returning app server base url" + appserverBaseUrl);
        if(!TextUtils.isEmpty(appserverBaseUrl)) {
            return appserverBaseUrl;
        }

        if (!TextUtils.isEmpty(type))
            appserverBaseUrl = BaseConfig.getBaseUrl(type);
        else
            return "";

        return appserverBaseUrl;
    }

    public void setAppserverBaseUrl(String appserverBaseUrl) {
        this.appserverBaseUrl = appserverBaseUrl;
    }


    /**
     * Unlike the app-server and ads getters there is no fallback here, so this can return null.
     */
    public String getCardsBaseUrl() {
        Log.w("Mode", "Returning cards base url" + cardsBaseUrl);
        return cardsBaseUrl;
    }

    public void setCardsBaseUrl(String cardsBaseUrl) {
        this.cardsBaseUrl = cardsBaseUrl;

    }

    /**
     * When no ads URL is set, the lookup key is built from the league, e.g. league "L1" gives key
     * "L1_ADS", and the result is cached in the field. Without a league it returns "" and leaves
     * the field as it is.
     */
    public String getAdsBaseUrl() {
        Log.w("Mode", "Returning ads server base url" + adsBaseUrl);

        if(!TextUtils.isEmpty(adsBaseUrl)) {
            return adsBaseUrl;
        }

        if (!TextUtils.isEmpty(league))
            adsBaseUrl = BaseConfig.getAdsBaseUrl(league + "_ADS");
        else
            return "";

        return adsBaseUrl;
    }


    public boolean isDefault() {
        return isDefault;
    }


    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isResetOnSelect() {
        return resetOnSelect;
    }

    public void setResetOnSelect(boolean resetOnSelect) {
        this.resetOnSelect = resetOnSelect;
    }

    public String getTitlebarLogoUrl() {
        return titlebarLogoUrl;
    }

    public void setTitlebarLogoUrl(String titlebarLogoUrl) {
        this.titlebarLogoUrl = titlebarLogoUrl;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getAlternateColor() {
        return alternateColor;
    }

    public void setAlternateColor(String alternateColor) {
        this.alternateColor = alternateColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }
}
