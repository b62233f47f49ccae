/*
 * Holds an ad configuration as plain public fields, with nested types for inline, full-page,
 * watermark and sponsor ads and for preroll and DFP settings. Every type is Serializable, so the
 * whole tree can be stored or passed as one object. DFP custom parameters start in config.dfp.
 * injectDFPCustomParameters points the inline and top-level ads at that same object, and the
 * override methods then swap placeholder values in its lists for values the caller supplies.
 * Injection has to run before an Ad-level override for that ad to have a mapping to rewrite.
 */
package com.belravel.common.android.ads;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdsData implements Serializable{

    public InlineAds inline_ads;
    public String expiration;
    public int bannerIndex = 0;
    public int fullPageIndex = 0;
    public Ad sponsor;
    public Ad[] ads;

    public InlineAds slideshowAds;
    public InlineAds galleryTileAds;
    public GameWatermark gameWatermarks;
    public Map<String, GameSponsor> gameSponsors;

    public FullPageAds fullPageAds;
    public Config config;

    public class Config implements Serializable{
        public PrerollConfig preroll;
        public DFP dfp;
    }

    public class DFP implements Serializable{
        public Map<String, List<String>> custom_parameters;
    }

    public class InlineAds implements Serializable{
        public int frequency;
        public int starting_index;
        public Ad[] ads;

        /**
         * A missing array counts as empty, so callers can skip the section in both cases with one
         * check.
         */
        public boolean isEmpty() {
            return ads == null || ads.length == 0;
        }

        /**
         * Delegates to each ad's own override and skips ads that never received a DFP mapping. The
         * ads array must be non-null here, since it is iterated without a check.
         */
        public void overrideDFPParameters(Map<String, String> dfpParametersValues) {
            // Replacing the default values for custom parameters with the provided values
            for (Ad ad : ads) {
                if (ad.dfpCustomParametersMapping != null) {
                    ad.overrideDFPCustomParameters(dfpParametersValues);
                }
            }
        }
    }

    public static class Ad implements Serializable {
        /**
         * Defaults: an ad starts on row 1, and -1 for height or width marks a size the data did
         * not supply.
         */
        public int start_row = 1;
        public int height = -1;
        public int width = -1;

        public String title;
        public String analytics_name;
        public String id;
        public String clickthrough_url;
        public String type;
        public String html;
        public String configuration;
        public Long duration;
        public String web_ad_url;
        public String image_url;
        public String full_page_type;
        public String[] images;
        public String position;
        public String doubleclick_id;
        public String game_id;
        public DFP dfpCustomParametersMapping;
        public boolean persistent;

        private static final String SPONSOR_POSITION_TOP = "top";
        private static final String SPONSOR_POSITION_BOTTOM = "bottom";

        public boolean isBlank() {
            return TextUtils.isEmpty(id);
        }

        /**
         * Only a strictly positive height counts, so both 0 and -1 report no height.
         */
        public boolean hasNetworkHeight() {
            return height > 0;
        }

        /**
         * Only the exact value -1 means no width here.
         */
        public boolean hasNetworkWidth() {
            return width != -1;
        }

        /**
         * Any other position, including null or "bottom", means the bar is not on top.
         */
        public boolean isSponsorBarOnTop() {
            return SPONSOR_POSITION_TOP.equals(position);
        }

        /**
         * Rebuilds each parameter's value list. Every entry that matches a key in
         * dfpParametersValues is replaced by that key's value, and all other entries are kept. For
         * example, {"pos": ["SLOT", "x"]} with {"SLOT": "home"} becomes {"pos": ["home", "x"]}.
         * The new list is put back under the existing key, so the map gains no keys during
         * iteration.
         */
        public void overrideDFPCustomParameters(Map<String, String> dfpParametersValues) {
            if (dfpCustomParametersMapping == null || dfpCustomParametersMapping.custom_parameters == null) {
                return;
            }

            // Replacing the default values for custom parameters with the provided values
            for (Map.Entry<String, List<String>> customParameter: dfpCustomParametersMapping.custom_parameters.entrySet()) {
                List<String> values = new ArrayList<>();

                for (String defaultValue: customParameter.getValue()) {
                    if (dfpParametersValues.containsKey(defaultValue)) {
                        values.add(dfpParametersValues.get(defaultValue));
                    } else {
                        values.add(defaultValue);
                    }
                }

                dfpCustomParametersMapping.custom_parameters.put(customParameter.getKey(), values);
            }
        }
    }

    public class FullPageAds implements Serializable {
        /**
         * Defaults to 60000 when the data does not set an interval.
         */
        public int interval = 60000;
        Ad[] ads;

        public int size(){
            if(ads == null){
                return 0;
            }else{
                return ads.length;
            }
        }

        /**
         * Returns null both when there are no ads and when index is at or past the end, for
         * example index 3 with 3 ads.
         */
        public Ad get(int index){
            if(ads == null){
                return null;
            }else if(ads.length <= index){
                return null;
            }else{
                return ads[index];
            }
        }
    }

    public class GameWatermark implements Serializable{
        public Ad[] ads;
    }

    public class GameSponsor implements Serializable{
        public String id;
        public String image_url;
    }

    /**
     * Needs a DFP config and both the inline and top-level ad arrays; if any of these is missing,
     * nothing is assigned. Every inline and top-level ad receives a reference to the one shared
     * DFP object, so a later change to its custom_parameters through any ad is seen by all of
     * them.
     */
    public void injectDFPCustomParameters() {
        if (config == null || config.dfp == null) {
            return;
        }

        if (inline_ads == null || inline_ads.ads == null || ads == null) {
            return;
        }

        for (Ad ad: inline_ads.ads) {
            ad.dfpCustomParametersMapping = config.dfp;
        }

        for (Ad ad: ads) {
            ad.dfpCustomParametersMapping = config.dfp;
        }
    }

    /**
     * Performs the same placeholder replacement as Ad.overrideDFPCustomParameters, but on
     * config.dfp directly. Ads that were injected share this object, so they see the new values
     * too.
     */
    public void overrideDFPCustomParameters(Map<String, String> dfpParametersValues) {
        if (config == null || config.dfp == null || config.dfp.custom_parameters == null) {
            return;
        }

        // Replacing the default values for custom parameters with the provided values
        for (Map.Entry<String, List<String>> customParameter: config.dfp.custom_parameters.entrySet()) {
            List<String> values = new ArrayList<>();

            for (String defaultValue: customParameter.getValue()) {
                if (dfpParametersValues.containsKey(defaultValue)) {
                    values.add(dfpParametersValues.get(defaultValue));
                } else {
                    values.add(defaultValue);
                }
            }

            config.dfp.custom_parameters.put(customParameter.getKey(), values);
        }
    }
}
