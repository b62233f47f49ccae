package com.torsano.domain.entities.theme.builders

import android.graphics.Typeface
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder {
    // Not part of the serialized form
    @Transient
    var font: Typeface? = null
    @UiThemeDsl
    @Serializable
    class PrimitivesBuilder {
        var cornerRadius: Int? = null
    }

    @UiThemeDsl
    @Serializable
    class ListsBuilder {
        @UiThemeDsl
        @Serializable
        class HomeBuilder {
            @UiThemeDsl
            @Serializable
            class HeadingBuilder {
                /**
                 * Typeface cannot be serialized; after decoding this stays null and must be set
                 * again.
                 */
                @Transient
                var font: Typeface? = null
                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null
            }
            var startInset: Int? = null
            var endInset: Int? = null
            val heading: HeadingBuilder = HeadingBuilder()
            /**
             * The block edits the existing heading in place, so repeated calls accumulate settings
             * instead of replacing them.
             */
            fun heading(block: (HeadingBuilder) -> Unit) {
                block(heading)
            }
        }
    }
}
