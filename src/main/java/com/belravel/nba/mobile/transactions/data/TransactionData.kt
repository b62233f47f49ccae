/*
 * Builds a team-transactions model from an XML node tree. The constructor reads the year filter
 * from Filters/Filter and makes one Month per Months/Month child. Each Month reads its Year, Month
 * and Label text and then makes one Day per Day child.
 */
package com.belravel.nba.mobile.transactions.data

import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.statistics.player.data.FilterData

class TransactionData(node: Node) {

    /**
     * Filled in document order during init.
     */
    val months: MutableList<Month> = mutableListOf()
    val yearFilter: FilterData.Filter

    init {
        val filterRoot = node.getChildWithName("Filters").getChildWithName("Filter")
        yearFilter = FilterData.Filter(filterRoot)

        val monthsRoot = node.getChildWithName("Months").getChildrenWithName("Month")
        monthsRoot.forEach { month ->
            months.add(Month(month))
        }
    }

    /**
     * As an inner class, each Day and Month keeps a reference to its enclosing TransactionData.
     */
    inner class Day(node: Node) {
        val date: String = node.getTextForChild("Date")
        val transaction: String = node.getTextForChild("Transaction")
    }

    inner class Month(node: Node) {
        val year: String = node.getTextForChild("Year")
        val month: String = node.getTextForChild("Month")
        val label: String = node.getTextForChild("Label")
        val days: MutableList<Day> = mutableListOf()

        init {
            node.getChildrenWithName("Day").forEach { day ->
                days.add(Day(day))
            }
        }
    }
}
