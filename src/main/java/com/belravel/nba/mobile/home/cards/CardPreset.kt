/*
 * Wraps a preset node's override condition, priority and text. Presets sort by ascending priority,
 * and Int.MAX_VALUE is the fallback passed for OverridePriority, so presets that use it sort last.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.xml.Node

class CardPreset(presetNode: Node) : Comparable<CardPreset> {
    val overrideCondition: String = presetNode.getAttributeWithName("OverrideCondition")
    val priority: Int = presetNode.getIntAttributeWithName("OverridePriority", Int.MAX_VALUE)
    val value: String = presetNode.text

    override fun compareTo(other: CardPreset): Int = this.priority.compareTo(other.priority)
}
