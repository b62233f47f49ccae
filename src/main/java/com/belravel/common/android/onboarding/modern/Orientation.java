/*
 * Gson maps the buttonOrientation JSON value to these constants, and each constant also accepts
 * its upper-case and capitalised spellings.
 */
package com.belravel.common.android.onboarding.modern;

import com.google.gson.annotations.SerializedName;

/**
 * How an onboarding page lays out its buttons (JSON buttonOrientation).
 */
public enum Orientation {
    @SerializedName(value = "vertical", alternate = {"VERTICAL", "Vertical"})
    VERTICAL,
    @SerializedName(value = "horizontal", alternate = {"HORIZONTAL", "Horizontal"})
    HORIZONTAL
}
