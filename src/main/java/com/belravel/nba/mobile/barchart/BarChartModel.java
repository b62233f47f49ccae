/*
 * Plain holder for one bar's value, colour and tag, with getters and setters and no checks.
 */
package com.belravel.nba.mobile.barchart;

/**
 * One bar of a {@link BarChart}: its value (height against the chart's maximum), its colour and an
 * optional tag.
 */
public class BarChartModel {

    /**
     * Read by BarChart on every draw and clamped there to 0..max, so any int is accepted.
     */
    private int barValue;
    /**
     * BarChart draws with the colour passed to addBar, not with this field.
     */
    private int barColor;
    private String barTag;

    public int getBarValue() {
        return barValue;
    }

    public void setBarValue(int barValue) {
        this.barValue = barValue;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public String getBarTag() {
        return barTag;
    }

    public void setBarTag(String barTag) {
        this.barTag = barTag;
    }
}
