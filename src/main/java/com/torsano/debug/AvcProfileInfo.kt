/*
 * Turns raw AVC profile, level and constraint-flag integers into readable names, and toString
 * joins them into one summary line.
 */
package com.torsano.debug

class AvcProfileInfo(profileIdc: Int, levelIdc: Int, constraintFlags: Int) {
  companion object

  val profileName = when (profileIdc) {
    44 -> "CAVLC4:4:4"
    66 -> "Baseline"
    77 -> "Main"
    88 -> "Extended"
    100 -> "High"
    244 -> "High4:4:4 predictive"
    110 -> "High10"
    122 -> "High4:2:2"
    else -> "Unknown"
  }

  /**
   * Level counts tenths, so levelIdc 31 gives "3.1".
   */
  val levelName = "%.1f".format(levelIdc / 10F)

  fun hasConstraint(flag: Int) = (flag and constraintFlags) != 0

  /**
   * Must stay above constraintLabels, because hasConstraint reads this property, which would still
   * be 0 if it were set later.
   */
  val constraintFlags = constraintFlags

  val constraintLabels = ArrayList<String>().apply {
    if (hasConstraint(0x40))
      add("Constrained")
    if (hasConstraint(0x08))
      add("Progressive")
    if (hasConstraint(0x10))
      add("Intra")
  }

  override fun toString() = "${constraintLabels.joinToString(",")} $profileName@$levelName"
}
