package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

/**
 * Builder that prepares UiTheme and all its components.
 */
@UiThemeDsl
@Serializable
class ThemeBuilder {

    /**
     * Builder of [UiTheme.ListsProperties].
     */
    @UiThemeDsl
    @Serializable
    class ListsBuilder {

        /**
         * Builder of [UiTheme.ListsProperties.Row].
         */
        @UiThemeDsl
        @Serializable
        class RowBuilder {
            /**
             * All fields default to null, so a builder holds only values set explicitly, and
             * kotlinx.serialization decodes missing fields as null.
             */
            var tileSpacing: Int? = null
            var startInset: Int? = null
            var endInset: Int? = null
        }

        /**
         * Builder of [UiTheme.ListsProperties.Grid].
         */
        @UiThemeDsl
        @Serializable
        class GridBuilder {
            var tileSpacing: Int? = null
            var columns: Int? = null
            var topInset: Int? = null
            var bottomInset: Int? = null
        }

        /**
         * Nested builders start empty and non-null, so their fields can be set without creating
         * the builder first.
         */
        var row: RowBuilder = RowBuilder()
        var grid: GridBuilder = GridBuilder()
    }

}
