/*
 * Describes Node kinds carrying a mask path, frame, layout size and priority.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates

interface Layer : Node {
  var maskPath: MaskPath
  val frame: Frame
  var sizeAndCoordinates: SizeAndCoordinates
  fun determineLayoutPriority(): Float
}
