/*
 * Formats HEVC profile, tier, level and constraint bytes into a debug string, and names only
 * profile code "1".
 */
package com.torsano.debug

class HevcProfileInfo(profileCode: String, isHighTier: Boolean, levelIdc: Int, constraintBytes: List<Int>) {
  companion object

  val profileName =
    if (profileCode == "1") "Main"
    else
      "Unknow"

  val tierLevel = (if (isHighTier) "high" else "main") + " tier Lvl=%.1f".format(levelIdc / 10F)
  val constraintBytes = constraintBytes

  override fun toString(): String {
    // Bytes print in hex, so 144 becomes "90".
    return "$profileName@$tierLevel constraints=${constraintBytes.map { it.toString(16) }.joinToString(",")}"
  }
}
