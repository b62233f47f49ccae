package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringDef;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * <ol> <li />{@link #type} - one of the {@link BoxScoreStat.Type} values</ol>
 * <ol> <li />{@link #name} - the name of the stat</ol>
 * <ol> <li />{@link #home} - the text string representation of the home team's relevant stat.
 * see {@link #homeValue} for the numeric value</ol>
 * <ol> <li />{@link #homeValue} - the numeric value of {@link #home}, as text</ol>
 * <ol> <li />{@link #homeMax} - the max of the home team's {@link #homeValue} for the stat, as text</ol>
 * <ol> <li />{@link #away} - the text string representation of the away team's relevant stat.
 * see {@link #awayValue} for the numeric value</ol>
 * <ol> <li />{@link #awayValue} - the numeric value of {@link #away}, as text</ol>
 * <ol> <li />{@link #awayMax} - the max of the away team's {@link #awayValue} for the stat, as text</ol>
 * <ol> <li />{@link #homeDescription} - a description for the {@link #home} value</ol>
 * <ol> <li />{@link #awayDescription} - a description for the {@link #away} value</ol>
 * <ol> <li />{@link #reverse} - whether the stat is drawn in the opposite direction</ol>
 * <ol> <li />{@link #max} - the max value of the stat</ol>
 */
public class BoxScoreStat implements Serializable {

    private static final long serialVersionUID = 3482264756002192364L;
    public static final String TAG = "BoxScoreStat";

    public String type;
    public String name;
    public String home;
    public String homeValue;
    public String homeMax;
    public String away;
    public String awayValue;
    public String awayMax;
    public String homeDescription;
    public String awayDescription;
    public boolean reverse;
    public float max;

    public BoxScoreStat(Node xml) {

        this.type = xml.getAttributeWithName("Type");
        this.name = xml.getAttributeWithName("Name");
        this.home = xml.getAttributeWithName("Home");
        this.homeValue = xml.getAttributeWithName("HomeValue");
        this.homeMax = xml.getAttributeWithName("HomeMax");
        this.away = xml.getAttributeWithName("Away");
        this.awayValue = xml.getAttributeWithName("AwayValue");
        this.awayMax = xml.getAttributeWithName("AwayMax");
        this.homeDescription = xml.getAttributeWithName("HomeDescription");
        this.awayDescription = xml.getAttributeWithName("AwayDescription");
        this.reverse = xml.getBooleanAttributeWithName("Reverse");
        this.max = xml.getFloatAttributeWithName("Max");

    }

    public float getHomeValueAsFloat() {
        return getValueAsFloat(homeValue);
    }

    public float getAwayValueAsFloat() {
        return getValueAsFloat(awayValue);
    }

    public float getHomeMaxAsFloat() {
        return getValueAsFloat(homeMax);
    }

    public float getAwayMaxAsFloat() {
        return getValueAsFloat(awayMax);
    }

    /**
     * Empty, null or non-numeric text becomes 0. For example, "45.5" gives 45.5f, while "" or
     * "n/a" gives 0f, with a warning logged only for "n/a".
     */
    private float getValueAsFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }

        float floatVal;
        try {
            floatVal = Float.parseFloat(value);
        } catch (NumberFormatException numberFormatException) {
            Log.w(TAG, "Error formatting BoxScoreStat", numberFormatException);
            floatVal = 0f;
        }
        return floatVal;
    }

    /**
     * These strings must match the Type attribute values in the feed exactly. The type field is a
     * plain String, so values outside this set are still stored.
     */
    @StringDef({Type.TEXT, Type.PERCENT_CIRCLE, Type.FULL_VS_CIRCLE, Type.VS_CIRCLE, Type.FULL_BAR, Type.BAR, Type.TEXT_PAIR, Type.STAT_HEADER, Type.TEXT_HEADER})
    public @interface Type {
        String TEXT = "Text";
        String PERCENT_CIRCLE = "PercentCircle";
        String FULL_VS_CIRCLE = "FullVSCircle";
        String VS_CIRCLE = "VSCircle";
        String FULL_BAR = "FullBar";
        String BAR = "Bar";
        public static final String TEXT_PAIR = "TextPair";
        public static final String STAT_HEADER = "StatHeader";
        public static final String TEXT_HEADER = "TextHeader";
    }
}
