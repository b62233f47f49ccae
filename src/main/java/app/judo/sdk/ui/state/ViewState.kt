/*
 * Base of view states, each holding its mutable laid-out pixel size and position.
 */
package app.judo.sdk.ui.state

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates

abstract class ViewState {
    abstract var sizeAndCoordinates: SizeAndCoordinates
}
