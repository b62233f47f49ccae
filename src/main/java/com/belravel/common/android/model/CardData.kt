/*
 * Reads a card's clickthrough URL and its override-condition strings from an XML Node at
 * construction; Serializable so it can be stored or passed in serialized form.
 */
package com.belravel.common.android.model

import com.belravel.common.android.xml.Node
import java.io.Serializable

class CardData(sourceNode: Node): Serializable {
    interface CardDataProvider {
        fun getCardData() : CardData
    }

    val clickthroughURL: String
    /**
     * Because this is a HashSet, duplicate condition texts are kept only once.
     */
    val overrideConditions = HashSet<String>()

    init {
        clickthroughURL = sourceNode.getTextForChild("ClickthroughURL")
        val conditionsNode: Node = sourceNode.getChildWithName("OverrideConditions")
        // Each OverrideCondition child contributes its text. If there are no such children, the
        // set stays empty.
        for (i in conditionsNode.getChildrenWithName("OverrideCondition")) {
            overrideConditions.add(i.text)
        }
    }
}
