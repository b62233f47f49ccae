package com.torsano.domain.entities.theme.builders

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder {
    @UiThemeDsl
    @Serializable
    class StoryTilesBuilder {
        @UiThemeDsl
        @Serializable
        class RectangularTileBuilder {
            @UiThemeDsl
            @Serializable
            class ChipBuilder {
                @Serializable(with = AlignmentAsStringSerializer::class)
                var alignment: Int? = null
            }

            @UiThemeDsl
            @Serializable
            class TitleBuilder {
                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null
            }

            @UiThemeDsl
            @Serializable
            class UnreadIndicatorBuilder {

                /**
                 * Colors are held as Int but written as color strings, and null leaves the value
                 * unset.
                 */
                @Serializable(with = IntAsColorStringSerializer::class)
                var color: Int? = null
                @Serializable(with = AlignmentAsStringSerializer::class)
                var alignment: Int? = null

                @Serializable(with = IntAsColorStringSerializer::class)
                var backgroundColor: Int? = null

                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null

                var textSize: Int? = null

                /**
                 * A Drawable cannot be serialized, so the image is skipped when writing and
                 * reading, and it stays null on decoded builders; it can only be set in code.
                 */
                @Transient
                var image: Drawable? = null
            }
        }
    }
}
