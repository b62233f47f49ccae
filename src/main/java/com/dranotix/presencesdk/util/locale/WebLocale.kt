/*
 * Holds the supported locale list for each web region and parses a locale string into a
 * WebLocaleType. Each list's first entry is the default GetLocale falls back to.
 */
package com.dranotix.presencesdk.util.locale

import java.util.Locale

/**
 * The Locale constructor upper-cases these country codes, so they compare equal to device locales.
 */
val US_LOCALES = listOf(
        Locale("en", "us"),
        Locale("en", "ca"),
        Locale("fr", "ca"),
        Locale("es", "us")
)

val AU_LOCALES = listOf(
        Locale("en", "au"),
        Locale("en", "nz")
)

val NZ_LOCALES = listOf(
        Locale("en", "nz"),
        Locale("en", "au")
)

val UK_LOCALES = listOf(
        Locale("en", "gb")
)

val IE_LOCALES = listOf(
        Locale("en", "ie")
)

val MX_LOCALES = listOf(
        Locale("es", "mx"),
        Locale("en", "mx")
)

val FR_LOCALES = listOf(
        Locale("fr", "ca"),
        Locale("en", "ca")
)

val FALLBACK_LOCALE = Locale("en-us")

fun String.getWebLocale(): WebLocaleType {
    // Matching ignores case, so "EN-us" maps to US, but any other form, such as an underscore
    // separator, gives NONE.
    return when {
        this.equals("en-US", true) -> WebLocaleType.US
        this.equals("en-AU", true) -> WebLocaleType.AU
        this.equals("en-NZ", true) -> WebLocaleType.NZ
        this.equals("en-GB", true) -> WebLocaleType.UK
        this.equals("en-IE", true) -> WebLocaleType.IE
        this.equals("es-MX", true) -> WebLocaleType.MX
        this.equals("fr-CA", true) -> WebLocaleType.FR
        else -> WebLocaleType.NONE
    }
}
