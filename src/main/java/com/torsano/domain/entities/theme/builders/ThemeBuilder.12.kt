package com.torsano.domain.entities.theme.builders

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@UiThemeDsl
class ThemeBuilder {

    @Serializable
    @UiThemeDsl
    class InstructionsBuilder {
        /**
         * Null means not set; every property here starts null.
         */
        var show: Boolean? = null

        /**
         * Kept as an Int in code but written as a color string when serialized.
         */
        @Serializable(IntAsColorStringSerializer::class)
        var headingColor: Int? = null

        @Serializable(IntAsColorStringSerializer::class)
        var subheadingColor: Int? = null

        @Serializable(IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        /**
         * Created eagerly and never reassigned, so the icons and button blocks always edit this
         * same instance.
         */
        val icons: IconsBuilder = IconsBuilder()
        val button: ButtonBuilder = ButtonBuilder()
        /**
         * Runs the block on the existing builder instead of replacing it, so repeated calls keep
         * earlier settings.
         */
        fun button(block: ButtonBuilder.() -> Unit) {
            button.block()
        }

        fun icons(block: IconsBuilder.() -> Unit) {
            icons.block()
        }

        // Drawables are not serialized; they are set only in code.
        @Serializable
        @UiThemeDsl
        class IconsBuilder {
            @Transient
            var forward: Drawable? = null

            @Transient
            var pause: Drawable? = null

            @Transient
            var back: Drawable? = null

            @Transient
            var move: Drawable? = null
        }

        @Serializable
        @UiThemeDsl
        class ButtonBuilder {
            @Serializable(IntAsColorStringSerializer::class)
            var backgroundColor: Int? = null

            @Serializable(IntAsColorStringSerializer::class)
            var textColor: Int? = null
        }
    }
}
