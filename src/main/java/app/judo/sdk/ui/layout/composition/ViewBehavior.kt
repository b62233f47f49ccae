/*
 * Declares two view behaviors, EXPAND_FILL and WRAP, with no attached data.
 */
package app.judo.sdk.ui.layout.composition

enum class ViewBehavior {
  EXPAND_FILL,
  WRAP
}
