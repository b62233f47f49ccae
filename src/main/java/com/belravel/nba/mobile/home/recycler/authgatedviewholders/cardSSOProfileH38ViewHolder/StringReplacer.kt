/*
 * Fills mustache placeholders such as {{key}} or {{key:case}} in message strings and joins the
 * messages into one SpannableString with each inserted value colored. The JSON overload of
 * parseMessages reads an array of strings and hands it to the list overload. That overload has
 * parseMessage split each message into sections, concatenates the sections, then spans each
 * inserted value by its offset. getReplacementValue resolves each key, and CaseType applies the
 * optional case suffix.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders.cardSSOProfileH38ViewHolder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser
import com.belravel.common.android.ui.toTitleCase
import com.belravel.nba.bobcats.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StringReplacer{

    /**
     * start is the literal text before a placeholder and replacedValue is what was substituted.
     * end is always empty in the shown code.
     */
    private data class StringSection(val start: String, val replacedValue: String, val end: String)

    /**
     * Only the first two colon-separated parts are used, e.g. "team:UPPERCASE" gives key "team"
     * with UPPERCASE.
     */
    fun getReplacementValue(context: Context, replacement: String, replacementValues: Map<String, String>): String? {
        return if (replacement.contains(":")) {
            val replacementSplit = replacement.split(":")
            getReplacementValue(context, replacementSplit[0], CaseType.parse(replacementSplit[1]), replacementValues)
        } else {
            getReplacementValue(context, replacement, CaseType.DeFaUlT, replacementValues)
        }
    }

    /**
     * A map entry wins over the date_ and part_of_day keys. Any other key returns null.
     */
    fun getReplacementValue(context: Context, replacement: String, caseType: CaseType, replacementValues: Map<String, String>): String? {
        return if (replacementValues.containsKey(replacement)) {
            caseType.processCase(replacementValues[replacement]!!)
        } else if (replacement.startsWith("date_")) {
            // The rest of the key is the SimpleDateFormat pattern, e.g. "date_yyyy" gives the
            // current year; an invalid pattern throws.
            val dateFormat = replacement.substring(5)
            val sdf = SimpleDateFormat(dateFormat)
            caseType.processCase(sdf.format(Date()))
        } else if (replacement == "part_of_day"){
            val date = Date()
            // Local hour of the current time, 0 to 23.
            val hours = date.hours

            // Hours 3–12 give morning, 13–18 give afternoon, and 19–23 and 0–2 give evening.
            val partOfDay = when (hours) {
                in 3..12 -> context.getString(R.string.morning)
                in 13..18 -> context.getString(R.string.afternoon)
                else -> context.getString(R.string.evening)
            }
            caseType.processCase(partOfDay)
        } else {
            null
        }
    }

    /**
     * A null message yields no sections.
     */
    private fun parseMessage(context: Context, messageString: String?, replacementValues: Map<String, String>): List<StringSection> {
        var message = messageString ?: return ArrayList()

        // Matches "{{", any run without "}", then "}}"; in "Hi {{name}}!" it matches "{{name}}".
        val mustacheRegex = """\{\{[^\}]*\}\}""".toRegex()

        val strings = mutableListOf<StringSection>()
        while (mustacheRegex.containsMatchIn(message)) {
            val findResult = mustacheRegex.find(message)!!
            // Drops two braces from each side, so "{{name}}" becomes "name".
            val replacementValue = findResult.value.substring(2, findResult.value.length - 2)
            val start = message.substring(0, findResult.range.first)
            // One unresolvable placeholder drops the whole message, which then contributes nothing
            // to the output.
            val replacement = this.getReplacementValue(context, replacementValue, replacementValues) ?: return ArrayList()
            strings.add(StringSection(start, replacement, ""))
            // Scanning resumes after the match, so braces inside an inserted value are never
            // expanded.
            message = message.substring(findResult.range.last + 1)
        }
        // Trailing text, e.g. "!" in "Hi {{name}}!", becomes a section with an empty value.
        if (message.isNotEmpty()) {
            strings.add(StringSection(message, "", ""))
        }
        return strings
    }

    /**
     * Non-array JSON, a non-string element or any exception thrown while parsing is logged with
     * the raw input, and the result is then an empty SpannableString.
     */
    fun parseMessages(context: Context, messagesJson: String, replacementValues: Map<String, String>, highlightTextColor: Int): SpannableString {
        val stringsList = try {
            val jsonArray = JsonParser.parseString(messagesJson).asJsonArray
            val messages = jsonArray.mapNotNull { it.asString }
            parseMessages(context, messages, replacementValues, highlightTextColor)
        } catch (exception: Exception) { // could throw if messagesJson not an array
            FirebaseCrashlytics.getInstance().apply {
                log("original string:${messagesJson}")
                recordException(exception)
            }
            SpannableString("")
        }

        return stringsList
    }

    fun parseMessages(context: Context, messages: List<String>, replacementValues: Map<String, String>, highlightTextColor: Int): SpannableString {

        val sections = messages.mapNotNull {
            parseMessage(context, it, replacementValues)
        }.flatten()

        // Messages are joined with no separator.
        val combinedString = sections.map { "${it.start}${it.replacedValue}${it.end}" }.joinToString("")
        val outputString = SpannableString(combinedString)

        sections.forEachIndexed { index, section ->
            // iterate once more to apply highlight to the replaced value
            val allBeforeSection = sections.subList(0, index)
            // A section's offset is the total length of all earlier sections. For ("Hi ","Ann")
            // then ("!",""), "Ann" spans 3 to 6, and the trailing section gets an empty span at 7.
            val totalLength = allBeforeSection.fold(0) { acc, it ->
                acc + it.start.length + it.end.length + it.replacedValue.length
            }
            val replacementStart = totalLength + section.start.length

            val spanColorString = ForegroundColorSpan(highlightTextColor)
            // Apply the span to the substring
            outputString.setSpan(spanColorString, replacementStart, replacementStart + section.replacedValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return outputString
    }

    enum class CaseType {
        Titlecase,
        lowercase,
        UPPERCASE,
        DeFaUlT;

        /**
         * Kotlin's lowercase() and uppercase() are locale-independent.
         */
        fun processCase(inputString: String): String {
            return when(this) {
                Titlecase -> inputString.toTitleCase()
                lowercase -> inputString.lowercase()
                UPPERCASE -> inputString.uppercase()
                DeFaUlT -> inputString
            }
        }

        companion object {
            /**
             * Matching ignores case, and unknown names fall back to DeFaUlT.
             */
            fun parse(caseString: String): CaseType {
                return when(caseString.lowercase(Locale.getDefault())) {
                    "titlecase" -> Titlecase
                    "lowercase" -> lowercase
                    "uppercase" -> UPPERCASE
                    else -> DeFaUlT
                }
            }
        }
    }
}
