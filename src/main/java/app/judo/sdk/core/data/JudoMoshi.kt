/*
 * Assembles the Moshi instance used for experiences, sync lists, push registration and analytics.
 * Each polymorphic family is keyed by TYPE_LABEL, whose value must equal a subtype's simple class
 * name; enums with a code are read by that string; maximum widths and heights accept a number or a
 * string for no limit; and types without a specific adapter fall back to reflection, added last so
 * every other factory is tried first.
 */
package app.judo.sdk.core.data

import app.judo.sdk.api.analytics.AnalyticsEvent
import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.AppBar
import app.judo.sdk.api.models.Audio
import app.judo.sdk.api.models.Carousel
import app.judo.sdk.api.models.Collection
import app.judo.sdk.api.models.DataSource
import app.judo.sdk.api.models.Fill
import app.judo.sdk.api.models.Font
import app.judo.sdk.api.models.HStack
import app.judo.sdk.api.models.Icon
import app.judo.sdk.api.models.Image
import app.judo.sdk.api.models.MaxHeight
import app.judo.sdk.api.models.MaxWidth
import app.judo.sdk.api.models.MenuItem
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.PageControl
import app.judo.sdk.api.models.PageControlStyle
import app.judo.sdk.api.models.Rectangle
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.Text
import app.judo.sdk.api.models.VStack
import app.judo.sdk.api.models.Video
import app.judo.sdk.api.models.WebView
import app.judo.sdk.api.models.WebViewSource
import app.judo.sdk.api.models.ZStack
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * The key that names the concrete type of a polymorphic object (a node, action, font, fill,
 * page control style, web view source or analytics event); its value is the type's simple name.
 */
const val TYPE_LABEL = "__typeName"

/**
 * Folds the subtypes into one factory keyed on TYPE_LABEL, each under its simple name:
 * Action.OpenURL registers as "OpenURL" because simpleName drops the outer class. No default
 * subtype is set, so an unknown label fails parsing with JsonDataException.
 */
private fun <T> polymorphic(base: Class<T>, vararg subtypes: Class<out T>): PolymorphicJsonAdapterFactory<T> =
    subtypes.fold(PolymorphicJsonAdapterFactory.of(base, TYPE_LABEL)) { factory, type -> factory.withSubtype(type, type.simpleName) }

/**
 * The Moshi of the SDK: the checked-in generated adapters, the polymorphic types, enums read by
 * their `code`, and reflection for the models that have no generated adapter.
 */
fun buildMoshi(): Moshi = Moshi.Builder()
    .add(
        polymorphic(
            Node::class.java, Screen::class.java, Text::class.java, Image::class.java, Icon::class.java,
            Video::class.java, Audio::class.java, WebView::class.java, Rectangle::class.java,
            Carousel::class.java, PageControl::class.java, VStack::class.java, HStack::class.java,
            ZStack::class.java, ScrollContainer::class.java, Collection::class.java, DataSource::class.java,
            AppBar::class.java, MenuItem::class.java,
        )
    )
    .add(
        polymorphic(
            Action::class.java, Action.Close::class.java, Action.OpenURL::class.java,
            Action.PerformSegue::class.java, Action.Custom::class.java,
        )
    )
    .add(polymorphic(Font::class.java, Font.Dynamic::class.java, Font.Fixed::class.java, Font.Custom::class.java))
    .add(polymorphic(Fill::class.java, Fill.FlatFill::class.java, Fill.GradientFill::class.java))
    .add(
        polymorphic(
            PageControlStyle::class.java, PageControlStyle.DefaultPageControlStyle::class.java,
            PageControlStyle.LightPageControlStyle::class.java, PageControlStyle.DarkPageControlStyle::class.java,
            PageControlStyle.InvertedPageControlStyle::class.java, PageControlStyle.CustomPageControlStyle::class.java,
            PageControlStyle.ImagePageControlStyle::class.java,
        )
    )
    .add(polymorphic(WebViewSource::class.java, WebViewSource.URL::class.java, WebViewSource.HTML::class.java))
    .add(
        polymorphic(
            AnalyticsEvent::class.java, AnalyticsEvent.Identify::class.java, AnalyticsEvent.Register::class.java,
            AnalyticsEvent.Screen::class.java,
        )
    )
    .add(CodeEnumJsonAdapterFactory)
    .add(MaxWidth::class.java, MaxLengthAdapter({ MaxWidth.Finite(it) }, MaxWidth.Infinite) { (it as? MaxWidth.Finite)?.value }.nullSafe())
    .add(MaxHeight::class.java, MaxLengthAdapter({ MaxHeight.Finite(it) }, MaxHeight.Infinite) { (it as? MaxHeight.Finite)?.value }.nullSafe())
    .addLast(KotlinJsonAdapterFactory())
    .build()

/**
 * Reads and writes enums that carry a `code` (the JSON form, e.g. "scaleToFit").
 */
object CodeEnumJsonAdapterFactory : JsonAdapter.Factory {
    // Claims a type only if it is an enum without qualifier annotations and has a public getCode
    // method, which a Kotlin property named code provides; otherwise it returns null so Moshi asks
    // the next factory.
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val raw = Types.getRawType(type)
        if (!raw.isEnum || annotations.isNotEmpty()) return null
        val getter = try {
            raw.getMethod("getCode")
        } catch (e: NoSuchMethodException) {
            return null
        }
        // Built once per adapter: for VideoResizingMode, "scaleToFill" maps to SCALE_TO_FILL. Two
        // constants with the same code leave only the later one.
        val byCode = raw.enumConstants.associateBy { getter.invoke(it) as String }
        // nullSafe lets a JSON null read as null and a null value write null without reaching the
        // methods below.
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                val code = reader.nextString()
                // Matching is exact and case-sensitive; an unknown code fails with the accepted
                // codes and the JSON path.
                return byCode[code] ?: throw com.squareup.moshi.JsonDataException(
                    "Expected one of ${byCode.keys} but was $code at path ${reader.path}"
                )
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                // Writes the constant's code, the inverse of fromJson.
                writer.value(getter.invoke(value) as String)
            }
        }.nullSafe()
    }
}

/**
 * A maximum width or height: a number, or the string "inf" for no limit.
 */
private class MaxLengthAdapter<T>(
    private val finite: (Float) -> T,
    private val infinite: T,
    private val valueOf: (T) -> Float?,
) : JsonAdapter<T>() {
    /**
     * Any string token means no limit and its text is never checked, so "inf" and "none" both read
     * as infinite; a number becomes a finite length, narrowed from double to Float.
     */
    override fun fromJson(reader: JsonReader): T =
        if (reader.peek() == JsonReader.Token.STRING) {
            // Consumed so the reader moves past the token.
            reader.nextString()
            infinite
        } else {
            finite(reader.nextDouble().toFloat())
        }

    /**
     * valueOf gives null for the infinite value, which is written as "inf"; a finite one is
     * written as a number, so reading it back gives the same kind.
     */
    override fun toJson(writer: JsonWriter, value: T?) {
        val finiteValue = value?.let(valueOf)
        if (finiteValue == null) writer.value("inf") else writer.value(finiteValue)
    }
}
