package com.dranotix.presencesdk.util.locale

/**
 * Keys of the locale lists in WebLocale.kt; UK is matched from "en-GB" and FR from "fr-CA".
 */
enum class WebLocaleType {
    US, // Mapping for en-US
    AU, // Mapping for en-AU
    NZ, // Mapping for en-NZ
    UK, // Mapping for en-GB
    IE, // Mapping for en-IE
    MX, // Mapping for es-MX
    FR, // Mapping for fr-CA
    NONE // Unable to determine
}
