/*
 * Supplies replacement custom targeting parameters for the ads a screen shows.
 */
package com.belravel.common.android.ads;

import java.util.Map;

/**
 * A screen that replaces the custom parameters of the ads it shows; null keeps the ads' own.
 */
public interface DFPCustomParametersProvider {
    Map<String, String> getDFPOverrideParameters();
}
