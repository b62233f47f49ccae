/*
 * Groups nine color ints, three levels each for text, for tint and for text drawn on tint, as one
 * Serializable value.
 */
package com.alletec.storyteller

import java.io.Serializable

data class Theme(
  val primaryTextColor: Int,
  val secondaryTextColor: Int,
  val tertiaryTextColor: Int,

  val primaryTintColor: Int,
  val secondaryTintColor: Int,
  val tertiaryTintColor: Int,

  val primaryTintTextColor: Int,
  val secondaryTintTextColor: Int,
  val tertiaryTintTextColor: Int
) : Serializable
