package com.dranotix.presencesdk.util

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

import java.util.Currency
import java.util.Locale

//Function to find the locale based currency symbol.
internal fun getLocaleBasedCurrencySymbol(): String {
    // Throws IllegalArgumentException when the default locale has no supported country, such as a
    // language-only locale.
    val currency = Currency.getInstance(Locale.getDefault())
    return currency.symbol
}

//Function to append String with locale based currency.
internal fun String.getFormattedPriceWithLocaleCurrency(): String {
    return "${getLocaleBasedCurrencySymbol()}${this}"
}

//Function to append String with currency based on currency code.
internal fun String.getFormattedPriceWithCurrencyByLocale(currencyCode: String?): String {
    // A null or unknown code throws a RuntimeException subtype; the price then gets no prefix.
    val currency = try {
        Currency.getInstance(currencyCode).symbol
    } catch (e: RuntimeException) {
        ""
    }
    return "${currency}${this}"
}

//Function to find currency from the priceBreakdown from different API responses.
internal fun getCurrencyFromPriceBreakdown(priceBreakdown: List<TmxEventTicketsResponseBody.BreakdownPrice>?): String {
    // Only the first breakdown's currency is used; a null or empty list gives "".
    return priceBreakdown?.firstOrNull()?.currency ?: ""
}
