/*
 * Static helpers for team imagery keyed by tri-code: logo URLs built from the server base URL,
 * logo loading through ImageCache, and primary colours read from the teams config into a shared
 * map. Until init has run, the colour lookups return only the default black. init and
 * primaryColorForTriCode are both synchronized on the class, so a lookup never sees the map half
 * filled. Tri-codes are upper-cased on both write and read, so lookups ignore case.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Locale;

/**
 * Team logos and colours by tri-code. Logos are served by the app server under
 * base URL + "/Logos/" + background type + "/" + tri-code + ".png" (LIGHT logos for light
 * backgrounds, DARK for dark ones, FLAG and ALT variants). Colours come from the league "teams"
 * config: Team@TriCode with Team@PrimaryColor (hex, no '#').
 */
public class LogoFactory {

    public enum BackgroundType {LIGHT, DARK, FLAG, ALT}

    /** Hex colour (no '#') for a team the teams config does not list. */
    private static final String DEFAULT_PRIMARY_COLOR = "000000";

    /**
     * Maps an upper-case tri-code to a hex colour without '#'. init only adds or overwrites
     * entries, so a team missing from a later config keeps its earlier colour.
     */
    private static final HashMap<String, String> primaryColors = new HashMap<>();

    /**
     * Reads the team colours from the league "teams" config (downloaded by ConfigLoader, or its
     * raw fallback). Called again on each home screen creation, so a config that arrived after
     * start-up is picked up then.
     */
    public static synchronized void init(Context context) {
        Node teams = ConfigLoader.retrieveConfig("teams");
        for (Node team : teams.getChildrenWithName("Team")) {
            String triCode = team.getAttributeWithName("TriCode");
            String color = team.getAttributeWithName("PrimaryColor");
            if (!TextUtils.isEmpty(triCode) && !TextUtils.isEmpty(color)) {
                // The '#' is stripped so that primaryColorIntForTriCode can add exactly one. A
                // team lacking either attribute is skipped.
                primaryColors.put(triCode.toUpperCase(Locale.US), color.replace("#", ""));
            }
        }
    }

    public static String logoUrl(String triCode, BackgroundType type) {
        if (TextUtils.isEmpty(triCode)) {
            return "";
        }
        // For "cha" and DARK this gives base URL + "/Logos/dark/CHA.png". An empty tri-code gives
        // "", and logoForTriCode passes that to the cache unchanged.
        return Config.getBaseUrl() + "/Logos/" + type.name().toLowerCase(Locale.US) + "/"
                + triCode.toUpperCase(Locale.US) + ".png";
    }

    /**
     * Loads the logo through the image cache; the listener gets it on the handler's thread (or at
     * once when it is cached).
     */
    public static void logoForTriCode(String triCode, BackgroundType type, Handler handler,
                                      ImageCache.ImageCacheListener listener, Object object) {
        ImageCache.retreiveImage(handler, logoUrl(triCode, type), listener, object);
    }

    /** Smooths a scaled logo: filtering and anti-aliasing on the view's bitmap. */
    public static void antiAliasLogo(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setAntiAlias(true);
            ((BitmapDrawable) drawable).setFilterBitmap(true);
        }
    }

    /** Hex colour without '#', e.g. "1D1160". */
    public static synchronized String primaryColorForTriCode(String triCode) {
        if (TextUtils.isEmpty(triCode)) {
            return DEFAULT_PRIMARY_COLOR;
        }
        String color = primaryColors.get(triCode.toUpperCase(Locale.US));
        return color != null ? color : DEFAULT_PRIMARY_COLOR;
    }

    public static int primaryColorIntForTriCode(String triCode) {
        try {
            return Color.parseColor("#" + primaryColorForTriCode(triCode));
        } catch (IllegalArgumentException e) {
            // A stored colour that is not valid hex, such as "ZZZ", makes parseColor throw, so
            // black is returned instead.
            return Color.parseColor("#" + DEFAULT_PRIMARY_COLOR);
        }
    }

    /** The team part of an app id: "NBA_CHA" gives "CHA"; an id with no '_' is returned whole. */
    public static String getTeamTricode(String appId) {
        if (appId == null) {
            return "";
        }
        int idx = appId.indexOf('_');
        // Only the first '_' splits: "NBA_CHA_X" gives "CHA_X", and "_" gives "".
        return idx != -1 ? appId.substring(idx + 1) : appId;
    }

    /** LIGHT for a light colour, DARK for a dark one (by perceived brightness). */
    public static BackgroundType backgroundTypeForColor(int color) {
        // The weights are the standard luma coefficients. Pure yellow (255,255,0) gives 0.886, so
        // LIGHT; pure blue (0,0,255) gives 0.114, so DARK; exactly 0.5 counts as DARK.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.5 ? BackgroundType.LIGHT : BackgroundType.DARK;
    }
}
