package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

@Serializable
@UiThemeDsl
public class ThemeBuilder {

    @Serializable
    @UiThemeDsl
    class ColorsBuilder {
        /**
         * Null leaves a color unset; set values are serialized as color strings through
         * IntAsColorStringSerializer.
         */
        @Serializable(with = IntAsColorStringSerializer::class)
        var primary: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var success: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var alert: Int? = null

        val white = TextColorsBuilder()

        val black = TextColorsBuilder()

        /**
         * Applies the block to the existing black instance, so repeated calls add to the same
         * settings rather than replacing them.
         */
        fun black(block: (TextColorsBuilder.() -> Unit)) {
            block(black)
        }

        fun white(block: (TextColorsBuilder.() -> Unit)) {
            block(white)
        }

        @Serializable
        @UiThemeDsl
        class TextColorsBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var primary: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var secondary: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var tertiary: Int? = null
        }
    }
}
