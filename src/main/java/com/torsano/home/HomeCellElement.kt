/*
 * Models the home-screen cells: story or clip collections, each laid out as a grid or a row. All
 * four variants share a cell type, title and collection id. Each also has a forceReload flag that
 * starts true and is set to false once through clearForceReload.
 */
package com.torsano.home

import com.torsano.remote.dtos.StorytellerHomeCellType

sealed class HomeCellElement(

    open val cellType: StorytellerHomeCellType,

    open val title: String,

    open val collectionId: String
) {
    data class HomeStoryGridElement(
        val id: String,
        override val cellType: StorytellerHomeCellType,
        override val title: String,
        override val collectionId: String,
        override var forceReload: Boolean = true
    ) : HomeCellElement(cellType, title, collectionId)

    data class HomeStoryRowElement(
        val id: String,
        override val cellType: StorytellerHomeCellType,
        override val title: String,
        override val collectionId: String,
        override var forceReload: Boolean = true
    ) : HomeCellElement(cellType, title, collectionId)

    data class HomeClipsGridElement(
        val id: String,
        override val cellType: StorytellerHomeCellType,
        override val title: String,
        override val collectionId: String,
        override var forceReload: Boolean = true
    ) : HomeCellElement(cellType, title, collectionId)

    data class HomeClipsRowElement(
        val id: String,
        override val cellType: StorytellerHomeCellType,
        override val title: String,
        override val collectionId: String,
        override var forceReload: Boolean = true
    ) : HomeCellElement(cellType, title, collectionId)

    /**
     * Each data class overrides this with its own constructor property, so clearForceReload writes
     * through the subclass setter rather than this backing field.
     */
    open var forceReload: Boolean = true

    /**
     * forceReload is a data-class constructor property, so clearing it changes how the element
     * compares under equals and hashCode.
     */
    fun clearForceReload() {
        forceReload = false
    }
}
